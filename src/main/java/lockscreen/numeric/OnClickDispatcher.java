package lockscreen.numeric;

import android.os.Message;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.datepicker.l_2;
import com.google.android.material.datepicker.n_2;
import com.xiaomi.trustservice.lockscreenui.numeric.KeyboardItemView;
import com.xiaomi.trustservice.lockscreenui.numeric.NumericKeypadView;

import alert.AlertController;
import auth.AuthInputCompleteAdapter;
import dialog.DialogController;
import app.lockscreen.AuthInputCompleteListener;
import menu.MenuItemImpl;
import mode.ContextualMode;
import widget.ExpandedActionViewMenuPresenter;

/**
 * mAction selects both the handler and the required type of mTarget. A mismatch fails with
 * ClassCastException.
 */
public final class OnClickDispatcher implements View.OnClickListener {
    public final int mAction;
    public final Object mTarget;

    public OnClickDispatcher(int i, Object obj) {
        this.mAction = i;
        this.mTarget = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Message message;
        switch (this.mAction) {
            case 0:
                // A key was pressed: append it and report once the password is complete.
                KeyboardItemView keyboardItemView = (KeyboardItemView) this.mTarget;
                KeyClickListener keyClickListener = keyboardItemView.keyClickListener;
                // With no listener, the key press is ignored.
                if (keyClickListener != null) {
                    KeyLabels keyLabels = keyboardItemView.labels;
                    // The listener must be a NumericKeypadView.
                    NumericKeypadView numericKeypadView = (NumericKeypadView) keyClickListener;
                    if (numericKeypadView.isEnabled()) {
                        // Keys beyond maxLength are dropped.
                        if (numericKeypadView.enteredKeys.size() < numericKeypadView.maxLength) {
                            numericKeypadView.enteredKeys.add(keyLabels);
                            numericKeypadView.passwordView.setPassword(numericKeypadView.buildPassword());
                            numericKeypadView.onPasswordChanged();
                        }
                        // Checked after the add so the press that fills the field reports. Every
                        // further press while full reports the same password again.
                        if (numericKeypadView.enteredKeys.size() >= numericKeypadView.maxLength) {
                            String password = numericKeypadView.buildPassword();
                            AuthInputCompleteListener authInputCompleteListener = numericKeypadView.inputCompleteListener;
                            if (authInputCompleteListener != null) {
                                ((AuthInputCompleteAdapter) authInputCompleteListener).onInputComplete(password);
                            }
                        }
                    }
                }
                break;
            case 1:
                // Backspace: drop the last entered key.
                NumericKeypadView keypadView = (NumericKeypadView) this.mTarget;
                // Nothing happens when no keys have been entered.
                if (!keypadView.enteredKeys.isEmpty()) {
                    keypadView.enteredKeys.remove(keypadView.enteredKeys.size() - 1);
                    keypadView.passwordView.setPassword(keypadView.buildPassword());
                    keypadView.onPasswordChanged();
                }
                break;
            case 2:
                DialogController controller = (DialogController) this.mTarget;
                // Buttons are compared by identity. A view that is none of the three sends no
                // message copy.
                if (view != controller.positiveButton) {
                    if (view != controller.negativeButton) {
                        if (view != controller.neutralButton) {
                            message = null;
                        } else {
                            Message neutralMessage = controller.neutralMessage;
                            // A copy is sent because a Message can be sent only once, which keeps
                            // the stored one reusable.
                            message = neutralMessage != null ? Message.obtain(neutralMessage) : null;
                        }
                    } else {
                        Message negativeMessage = controller.negativeMessage;
                        message = negativeMessage != null ? Message.obtain(negativeMessage) : null;
                    }
                } else {
                    Message positiveMessage = controller.positiveMessage;
                    message = positiveMessage != null ? Message.obtain(positiveMessage) : null;
                }
                if (message != null) {
                    message.sendToTarget();
                }
                // Sent on every click, including when no button message was sent.
                controller.handler.sendEmptyMessage(-1651327837);
                break;
            case 3:
                l_2 picker = (l_2) this.mTarget;
                int i = picker.V;
                if (i == 2) {
                    picker.E(1);
                    break;
                } else if (i == 1) {
                    picker.E(2);
                    break;
                }
                break;
            case 4:
                n_2 target = (n_2) this.mTarget;
                Button button = target.v0;
                target.E();
                throw null;
            case 5:
                AlertController alertController = (AlertController) this.mTarget;
                Button button2 = alertController.button;
                // Sends what 1 with the dialog as obj.
                alertController.handler.obtainMessage(1, alertController.dialog).sendToTarget();
                break;
            case 6:
                ((ContextualMode) this.mTarget).finish();
                break;
            default:
                final Toolbar toolbar = (Toolbar) this.mTarget;
                ExpandedActionViewMenuPresenter presenter = toolbar.mExpandedMenuPresenter;
                // There is nothing to collapse when the presenter or its expanded item is null.
                MenuItemImpl menuItem = presenter == null ? null : presenter.mCurrentExpandedItem;
                if (menuItem != null) {
                    menuItem.collapseActionView();
                    break;
                }
                break;
        }
    }
}
