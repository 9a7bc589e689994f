/*
 * Calls resetService and resetApiFeature on a ContinuityConnectionManager and clears its server
 * channel listeners. It does this both when the connection is made and when it drops.
 */
package com.xiaomi.continuity.channel;

import com.xiaomi.continuity.ServiceCallbacks;
import com.xiaomi.continuity.netbus.utils.Log;

public final class ConnectionManagerDeathListener implements ServiceCallbacks {
    public final ContinuityConnectionManager connectionManager;

    public ConnectionManagerDeathListener(ContinuityConnectionManager connectionManager) {
        this.connectionManager = connectionManager;
    }

    @Override
    public final void onConnect() {
        // onConnect and disconnect do the same work, so state left over from an earlier connection
        // is dropped either way.
        synchronized (connectionManager) {
            ContinuityConnectionManager.resetService(connectionManager);
            ContinuityConnectionManager.resetApiFeature(connectionManager);
        }
        // The resets run under the manager's lock, while the listener collection is cleared under
        // its own lock. Code that synchronizes on either object therefore waits for the matching
        // step.
        synchronized (ContinuityConnectionManager.getServerChannelListeners(connectionManager)) {
            ContinuityConnectionManager.getServerChannelListeners(connectionManager).clear();
        }
    }

    @Override
    public final void disconnect() {
        Log.i("ContinuityConnection.Manager", "onBinderDied.");
        synchronized (connectionManager) {
            ContinuityConnectionManager.resetService(connectionManager);
            ContinuityConnectionManager.resetApiFeature(connectionManager);
        }
        synchronized (ContinuityConnectionManager.getServerChannelListeners(connectionManager)) {
            ContinuityConnectionManager.getServerChannelListeners(connectionManager).clear();
        }
    }
}
