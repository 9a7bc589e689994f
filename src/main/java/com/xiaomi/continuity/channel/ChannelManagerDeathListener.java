/*
 * Restarts the channel manager's retry task on its main handler 100 ms after the remote service
 * dies.
 */
package com.xiaomi.continuity.channel;

import com.xiaomi.continuity.ServiceCallbacks;
import com.xiaomi.continuity.netbus.utils.Log;

public final class ChannelManagerDeathListener implements ServiceCallbacks {
    public final ChannelManager manager;

    public ChannelManagerDeathListener(ChannelManager manager) {
        this.manager = manager;
    }

    @Override
    public final void disconnect() {
        Log.i("ContinuityChannel.Manager", "onBinderDied.");
        // Removing any pending copy first keeps repeated death notices from queuing the retry more
        // than once.
        manager.handler.removeCallbacks(manager.retryTask);
        manager.handler.postDelayed(manager.retryTask, 100L);
    }
}
