/*
 * Holder whose kind decides how target is treated. Kind 0 forwards close events to another
 * listener, the String constructor gives kind 5 with a Handler on a new thread, and the Context
 * constructor gives kind 7 with the application context. For any kind other than 0,
 * onCloseManually treats target as a LockScreenUIActivity, and postAction treats it as an
 * AuthInputCompleteAdapter.
 */
package app.lockscreen;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;
import android.util.Slog;
import android.view.View;

import com.xiaomi.trustservice.lockscreenui.AbstractAuthInputView.IAuthInputCloseListener;
import com.xiaomi.trustservice.remoteservice.locksettings.LockScreenUIActivity;

import auth.AuthInputCompleteAdapter;

public class LockScreenHelper implements IAuthInputCloseListener {
    public final int kind;
    public final Object target;

    public LockScreenHelper(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public LockScreenHelper(String str) {
        kind = 5;
        // The thread must be started first, because getLooper waits for the started thread to
        // create its looper.
        HandlerThread handlerThread = new HandlerThread(str);
        handlerThread.start();
        target = new Handler(handlerThread.getLooper());
    }

    public LockScreenHelper(Context context) {
        kind = 7;
        target = context.getApplicationContext();
    }

    @Override
    public void onCloseManually() {
        switch (this.kind) {
            case 0:
                // A null target makes kind 0 a no-op.
                IAuthInputCloseListener closeListener = (IAuthInputCloseListener) this.target;
                if (closeListener != null) {
                    closeListener.onCloseManually();
                    return;
                }
                return;
            // Valid only when target is a LockScreenUIActivity; for kinds 5 and 7 the target is a
            // Handler or a Context and this cast would throw.
            default:
                // Hides the input view, reports dock visibility, clears
                // authActive, releases the wake lock and finishes, in that order.
                LockScreenUIActivity lockScreenUIActivity = (LockScreenUIActivity) this.target;
                lockScreenUIActivity.authInputView.setVisibility(View.GONE);
                String deviceId = LockScreenUIActivity.deviceId;
                Slog.i("MiTrustService/LockScreenUIActivity", "finish activity");
                lockScreenUIActivity.notifyDockVisible();
                LockScreenUIActivity.authActive = false;
                PowerManager.WakeLock wakeLock = lockScreenUIActivity.wakeLock;
                // The isHeld check avoids releasing a lock that is not held, which Android rejects
                // with an exception.
                if (wakeLock != null && wakeLock.isHeld()) {
                    lockScreenUIActivity.wakeLock.release();
                }
                lockScreenUIActivity.finish();
                return;
        }
    }

    /**
     * Runs the DelayedAction on the input view's queue rather than immediately, and hands it this
     * helper so it can reach the adapter again.
     */
    public void postAction(int action) {
        AuthInputCompleteAdapter handler = (AuthInputCompleteAdapter) this.target;
        handler.inputView.currentView.post(new DelayedAction(this, action));
    }

    /**
     * Handles no action and always returns false.
     */
    public boolean performAction(int opid, int viewId, Bundle extras) {
        return false;
    }

}
