/*
 * Handles the exit button of three input views. It picks the view's close listener by kind and
 * does nothing if none is set. Otherwise it reports a user cancel through
 * NumericKeypadConfirmListener.userCancel. For the error tip view it first stops the countdown and
 * shows the dock again.
 */
package app.ui.widget;

import android.view.View;

import com.xiaomi.trustservice.lockscreenui.AbstractAuthInputView.IAuthInputCloseListener;
import com.xiaomi.trustservice.lockscreenui.ErrorTipView;
import com.xiaomi.trustservice.lockscreenui.gesture.GestureDrawingView;
import com.xiaomi.trustservice.lockscreenui.keypad.AlphanumericKeypadView;
import com.xiaomi.trustservice.remoteservice.locksettings.LockScreenUIActivity;

import lockscreen.numeric.NumericKeypadConfirmListener;

/**
 * The exit button of an input view: the user cancels. kind 3 is the ErrorTipView (its countdown
 * stops too), 4 the GestureDrawingView, 5 the AlphanumericKeypadView. The cancel itself is
 * NumericKeypadConfirmListener's.
 */
public final class ExitButtonClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ExitButtonClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        IAuthInputCloseListener closeListener;
        // Any kind other than 3 or 4 is cast to AlphanumericKeypadView, so a target of another
        // type throws ClassCastException.
        switch (kind) {
            case 3:
                closeListener = ((ErrorTipView) target).closeListener;
                break;
            case 4:
                closeListener = ((GestureDrawingView) target).closeListener;
                break;
            default:
                closeListener = ((AlphanumericKeypadView) target).closeListener;
                break;
        }
        // With no listener the click is ignored, and an error tip countdown keeps running.
        if (closeListener == null) {
            return;
        }
        if (kind == 3) {
            ErrorTipView errorTipView = (ErrorTipView) target;
            // countdownTimer is null when no countdown was started; otherwise it is cancelled
            // before the cancel is reported.
            if (errorTipView.countdownTimer != null) {
                errorTipView.countdownTimer.cancel();
            }
            // The countdown hid the dock again; nothing else on this path shows it.
            LockScreenUIActivity.instance.notifyDockVisible();
        }
        NumericKeypadConfirmListener.userCancel(closeListener, "MiTrustService/LockScreenUIActivity");
    }
}
