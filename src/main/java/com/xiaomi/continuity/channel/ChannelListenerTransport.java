/*
 * Wraps a local ChannelInnerListener in a binder stub so that channel events from the remote side
 * are forwarded to it one-for-one. The transport also acts as a service listener, and turns a
 * binder death into onException(502) on the same listener. The trust level is only stored with the
 * transport and read back through its getter. After a created-channel event is forwarded, the
 * transport key inside the ChannelInfo is wiped.
 */
package com.xiaomi.continuity.channel;

import com.xiaomi.continuity.ContinuityServiceListener;
import com.xiaomi.continuity.ServiceName;

import java.util.Objects;

class ChannelListenerTransport extends IChannelInnerListener.Stub implements ContinuityServiceListener {
    /**
     * Not used by any forwarding method here; it is only returned by getTrustLevel.
     */
    private final int mTrustLevel;

    private final ChannelInnerListener mChannelInnerListener;

    public ChannelListenerTransport(int trustLevel, ChannelInnerListener listener) {
        // A null listener fails here with a NullPointerException, so no forwarding method has to
        // check it.
        Objects.requireNonNull(listener, "invalid null lListener");
        mTrustLevel = trustLevel;
        mChannelInnerListener = listener;
    }

    public ChannelInnerListener getListener() {
        return mChannelInnerListener;
    }

    public int getTrustLevel() {
        return mTrustLevel;
    }

    @Override
    public void onBinderDied() {
        // This only fires after registerBinderDeathListener has added this transport to a
        // connection manager.
        mChannelInnerListener.onException(502);
    }

    @Override
    public void onChannelConfirm(String from, ServiceName serviceName, int channelId, ConfirmInfo confirmInfo) {
        mChannelInnerListener.onChannelConfirm(from, serviceName, channelId, confirmInfo);
    }

    @Override
    public void onChannelCreateFailed(String from, ServiceName serviceName, int channelId, int errorCode) {
        mChannelInnerListener.onChannelCreateFailed(from, serviceName, channelId, errorCode);
    }

    @Override
    public void onChannelCreated(String from, ServiceName serviceName, ChannelInfo channelInfo) {
        // The listener has to use the key within this call, because the wipe runs right after it
        // returns; if the listener throws, the wipe does not run.
        mChannelInnerListener.onChannelCreated(from, serviceName, channelInfo);

        // 回调后销毁channelInfo中的transKey
        channelInfo.WipeTransKey();
    }

    @Override
    public void onChannelRelease(int channelId, int errorCode) {
        mChannelInnerListener.onChannelRelease(channelId, errorCode);
    }

    @Override
    public void onReceived(int channelId, byte[] buffer, int bufferLength) {
        mChannelInnerListener.onReceived(channelId, buffer, bufferLength);
    }

    @Override
    public void onRequestSocketPort(String from, ServiceName serviceName, int channelId) {
        mChannelInnerListener.onRequestSocketPort(from, serviceName, channelId);
    }

    @Override
    public void onServerRegisterStatus(ServiceName serviceName, int status) {
        mChannelInnerListener.onServerRegisterStatus(serviceName, status);
    }

    /**
     * Pair this with unregisterBinderDeathListener on the same manager, or the manager keeps this
     * transport and its listener reachable.
     */
    public void registerBinderDeathListener(ContinuityConnectionManager connectionManager) {
        connectionManager.addServiceListener(this);
    }

    public void unregisterBinderDeathListener(ContinuityConnectionManager connectionManager) {
        connectionManager.removeServiceListener(this);
    }
}
