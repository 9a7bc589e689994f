/*
 * run casts owner without a check, so owner must match the type its kind expects. A mismatch
 * throws ClassCastException on the timer thread. Both auth timeouts act only if their handler is
 * still in the waiting state, checked under that handler's lock, so a timeout that fires after the
 * state has moved on does nothing.
 */
package trust.comm;

import app.remoteauth.RemoteAuthManager;
import app.remoteauth.SharedAuthHandler;
import app.trust.lock.LockSettingUtils;

import android.os.PowerManager;
import android.os.RemoteException;
import android.util.Slog;

import com.xiaomi.trustservice.common.CommService;
import com.xiaomi.trustservice.remoteservice.locksettings.LockScreenUIActivity;

import java.util.Iterator;
import java.util.TimerTask;

/**
 * Timer task whose action depends on {@code kind}: 0 clears the channels of a CommHandle,
 * 1 and 2 time out authentication handlers, anything else closes a LockScreenUIActivity.
 */
public final class TimeoutTask extends TimerTask {
    /**
     * Chooses the action in run and is fixed at construction.
     */
    public final int kind;
    public final Object owner;

    public TimeoutTask(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Destroys every tracked channel through CommService and empties the list under
                // channelLock, the lock ChannelEventListener uses to add and remove ids.
                // channelByDevice is left unchanged here.
                CommHandle commHandle = (CommHandle) this.owner;
                synchronized (commHandle.channelLock) {
                    Iterator iterator = commHandle.channelIds.iterator();
                    while (iterator.hasNext()) {
                        int i = ((Integer) iterator.next()).intValue();
                        CommService commService = commHandle.commService;
                        Slog.d("MiTrustService/CommService", "destoryChannel:" + i);
                        commService.channelManager.destroyChannel(i);
                    }
                    commHandle.channelIds.clear();
                    Slog.d("MiTrustService/CommHandle", "All channel cleared");
                }
                return;
            case 1:
                RemoteAuthManager remoteAuthManager = (RemoteAuthManager) this.owner;
                synchronized (remoteAuthManager.lock) {
                    // Acts only while the state is still 1, so a response that already moved the
                    // state on is not cancelled. Otherwise the state is reset to 0 and the
                    // callback receives onCancel with code 15.
                    if (RemoteAuthManager.state == 1) {
                        Slog.d("MiTrustService/authEventHandle", "remote device timeout");
                        remoteAuthManager.setState(0, 0L, null);
                        try {
                            remoteAuthManager.authCallback.onCancel(15);
                        } catch (RemoteException e) {
                            Slog.d("MiTrustService/authEventHandle", "callback error");
                        }
                    }
                }
                return;
            case 2:
                SharedAuthHandler sharedAuthHandler = (SharedAuthHandler) this.owner;
                synchronized (sharedAuthHandler.lock) {
                    // Acts only while stage is still 52: it resets to 256 and reports bind result
                    // 47 to the callback.
                    if (SharedAuthHandler.stage == 52) {
                        Slog.d("MiTrustService/sharedAuthEventHandle", "wait for lock setting A timeout");
                        sharedAuthHandler.setState(256, 0L, null);
                        sharedAuthHandler.callback.onBindResult(47);
                    }
                }
                return;
            default:
                String str = LockScreenUIActivity.deviceId;
                Slog.e("MiTrustService/LockScreenUIActivity", "time is over userAuthenticationTimeout");
                try {
                    // CommHandle.instance must be non-null here. The timeout reaches
                    // LockSettingUtils only when that handle's sharedAuthHandler is present.
                    CommHandle commHandle2 = CommHandle.instance;
                    if (commHandle2.sharedAuthHandler == null) {
                        Slog.e("MiTrustService/LockScreenUIActivity", "CommHandle.instance.mSharedAuthEventHandle == null");
                    } else {
                        LockSettingUtils.getInstance(commHandle2.context).onAuthTimeout();
                    }
                } catch (RemoteException e) {
                    Slog.e("MiTrustService/LockScreenUIActivity", "RemoteException : " + e);
                }
                // Cleanup runs whether or not the report above succeeded: restore dock visibility,
                // stop screen broadcasts, cancel the shared timer, clear authActive, release a
                // held wake lock, then finish the activity.
                LockScreenUIActivity lockScreenUIActivity = (LockScreenUIActivity) this.owner;
                lockScreenUIActivity.notifyDockVisible();
                lockScreenUIActivity.unregisterScreenReceiver();
                LockScreenUIActivity.cancelTimer();
                LockScreenUIActivity.authActive = false;
                PowerManager.WakeLock wakeLock = lockScreenUIActivity.wakeLock;
                if (wakeLock != null && wakeLock.isHeld()) {
                    lockScreenUIActivity.wakeLock.release();
                }
                lockScreenUIActivity.finish();
        }
    }
}
