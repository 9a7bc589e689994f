/*
 * Dispatches clicks for the numeric keypad. When mAction is 0, mTarget is treated as a
 * KeyboardItemView key. When mAction is 1, mTarget is treated as the NumericKeypadView for
 * backspace. Any other value does nothing. Both paths change the keypad's inputKeys list, then
 * refresh its password display from getPinText and update its buttons, so the display and the list
 * stay in step.
 */
package lockscreen.numeric;

import android.view.View;

import com.xiaomi.trustservice.lockscreenui.numeric.KeyboardItemView;
import com.xiaomi.trustservice.lockscreenui.numeric.NumericKeypadView;

import auth.AuthInputCompleteAdapter;
import com.xiaomi.trustservice.lockscreenui.AbstractAuthInputView.IAuthInputCompleteListener;

public final class OnClickDispatcher implements View.OnClickListener {
    /**
     * 0 means a key press and 1 means backspace; the value decides how mTarget is cast.
     */
    public final int mAction;
    public final Object mTarget;

    public OnClickDispatcher(int i, Object obj) {
        this.mAction = i;
        this.mTarget = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mAction) {
            case 0:
                // A key was pressed: append it and report once the password is complete.
                KeyboardItemView keyboardItemView = (KeyboardItemView) this.mTarget;
                KeypadListener keyClickListener = keyboardItemView.itemClickListener;
                if (keyClickListener != null) {
                    KeyLabels keyLabels = keyboardItemView.numKeyItem;
                    // The key's item listener is taken to be the keypad itself; any other listener
                    // type throws ClassCastException here.
                    NumericKeypadView numericKeypadView = (NumericKeypadView) keyClickListener;
                    if (numericKeypadView.isEnabled()) {
                        if (numericKeypadView.inputKeys.size() < numericKeypadView.pinLength) {
                            numericKeypadView.inputKeys.add(keyLabels);
                            numericKeypadView.passwordView.setPassword(numericKeypadView.getPinText());
                            numericKeypadView.updateButtons();
                        }
                        // Completion is checked even when nothing was added. With pinLength 4, a
                        // fifth press adds no key but reports the same four-digit text again.
                        if (numericKeypadView.inputKeys.size() >= numericKeypadView.pinLength) {
                            String password = numericKeypadView.getPinText();
                            IAuthInputCompleteListener authInputCompleteListener = numericKeypadView.completeListener;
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
                // An empty list makes backspace a no-op, with no display refresh.
                if (!keypadView.inputKeys.isEmpty()) {
                    keypadView.inputKeys.remove(keypadView.inputKeys.size() - 1);
                    keypadView.passwordView.setPassword(keypadView.getPinText());
                    keypadView.updateButtons();
                }
                break;
        }
    }
}
