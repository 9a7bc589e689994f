/*
 * Wraps a channel listener so that it detaches itself from the connection manager after a terminal
 * event. A create failure, a release or a service disconnect is first delivered to the wrapped
 * listener through the superclass. The wrapper then removes itself as a service listener, so it
 * gets no further disconnect notices. In each method, the two mode branches run the same steps in
 * the same order.
 */
package com.xiaomi.continuity.channel;

import com.xiaomi.continuity.ServiceName;

public final class OneShotChannelListener extends ChannelInnerListenerWrapper {
    public final int mode;
    public final ContinuityConnectionManager connectionManager;

    public OneShotChannelListener(ContinuityConnectionManager connectionManager, ChannelInnerListener listener, int mode) {
        super(listener);
        this.mode = mode;
        this.connectionManager = connectionManager;
    }

    @Override
    public final void onChannelCreateFailed(String peerDeviceId, ServiceName serviceName, int errorCode, int reason) {
        switch (this.mode){
            case 0:
                super.onChannelCreateFailed(peerDeviceId, serviceName, errorCode, reason);
                // Removal comes after delivery, so the listener sees the event before this wrapper
                // is unregistered.
                this.connectionManager.removeServiceListener(this);
                return;
            default:
                super.onChannelCreateFailed(peerDeviceId, serviceName, errorCode, reason);
                this.connectionManager.removeServiceListener(this);
                return;
        }
    }

    @Override
    public final void onChannelRelease(int errorCode, int reason) {
        switch (mode){
            case 0:
                super.onChannelRelease(errorCode, reason);
                this.connectionManager.removeServiceListener(this);
                return;
            default:
                super.onChannelRelease(errorCode, reason);
                this.connectionManager.removeServiceListener(this);
                return;
        }
    }

    @Override
    public final void disconnect() {
        switch (mode){
            case 0:
                super.disconnect();
                this.connectionManager.removeServiceListener(this);
                return;
            default:
                super.disconnect();
                this.connectionManager.removeServiceListener(this);
                return;
        }
    }
}
