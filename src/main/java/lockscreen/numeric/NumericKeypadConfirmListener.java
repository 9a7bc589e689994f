/*
 * Handles the numeric keypad's close click by cancelling authentication through userCancel,
 * passing the keypad's log tag. userCancel does nothing when no close listener is given. Otherwise
 * it turns off the screen receiver's auto close, tells lock settings the user cancelled, stops the
 * timer, closes the input through the listener and unregisters the screen receiver, in that order.
 */
package lockscreen.numeric;

import android.os.RemoteException;
import android.util.Slog;
import android.view.View;

import com.xiaomi.trustservice.lockscreenui.AbstractAuthInputView.IAuthInputCloseListener;
import com.xiaomi.trustservice.lockscreenui.numeric.NumericKeypadView;
import com.xiaomi.trustservice.remoteservice.locksettings.LockScreenUIActivity;

import trust.comm.CommHandle;
import app.trust.lock.LockSettingUtils;

public final class NumericKeypadConfirmListener implements View.OnClickListener {
    public final NumericKeypadView mKeypad;

    public NumericKeypadConfirmListener(NumericKeypadView numericKeypadView) {
        this.mKeypad = numericKeypadView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(final View view) {
        userCancel(this.mKeypad.closeListener, "MiTrustService/NumericKeypadView");
    }

    /**
     * The user cancels the input, from this close button or another view's exit button
     * (ExitButtonClickListener). Errors are logged under tag.
     */
    public static void userCancel(IAuthInputCloseListener closeListener, String tag) {
        if (closeListener != null) {
            LockScreenUIActivity lockScreenUIActivity = LockScreenUIActivity.instance;
            LockScreenUIActivity.ScreenReceiver screenReceiver = lockScreenUIActivity.screenReceiver;
            if (screenReceiver != null) {
                screenReceiver.disableAutoClose();
            }
            try {
                CommHandle commHandle = CommHandle.instance;
                // Without the shared auth handler the cancel notice is skipped and logged, but the
                // timer, close and unregister steps below still run.
                if (commHandle.sharedAuthHandler == null) {
                    Slog.e(tag, "CommHandle.instance.mSharedAuthEventHandle == null");
                } else {
                    LockSettingUtils.getInstance(commHandle.context).onUserCancel();
                }
            } catch (RemoteException e) {
                // A failed remote cancel is only logged; the close sequence below continues
                // regardless.
                Slog.e(tag, "RemoteException : " + e);
            }
            LockScreenUIActivity.cancelTimer();
            closeListener.onCloseManually();
            lockScreenUIActivity.unregisterScreenReceiver();
        }
    }
}
