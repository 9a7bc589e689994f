/*
 * A Runnable, started on a new thread by unregisterScreenReceiver, that unregisters the activity's
 * ScreenReceiver and does nothing if no receiver was created.
 */
package com.xiaomi.trustservice.remoteservice.locksettings;

import android.util.Slog;

public final class UnregisterScreenReceiverTask implements Runnable {
    public final LockScreenUIActivity activity;

    public UnregisterScreenReceiverTask(LockScreenUIActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.screenReceiver != null) {
            Slog.e("MiTrustService/LockScreenUIActivity", "unregisterScreenReceiver");
            activity.unregisterReceiver(activity.screenReceiver);
        }
    }
}
