/*
 * Turns the text the user finished typing into a LockscreenCredential and checks it on a new
 * thread. onInputComplete hides the input view, maps authType to a credential type and builds the
 * credential through LockSettingUtils. It then starts a CredentialVerifyTask with the challenge
 * and bind mode of LockSettingUtils. The LockScreenHelper(1, this) handed to the task carries this
 * adapter to the result path.
 */
package auth;

import app.lockscreen.LockScreenHelper;
import app.trust.lock.CredentialVerifyTask;
import app.trust.lock.LockSettingUtils;

import android.util.Slog;

import com.android.internal.widget.LockPatternUtils;
import com.android.internal.widget.LockscreenCredential;
import com.xiaomi.trustservice.lockscreenui.AbstractAuthInputView.IAuthInputCloseListener;
import com.xiaomi.trustservice.lockscreenui.AbstractAuthInputView.IAuthInputCompleteListener;
import com.xiaomi.trustservice.lockscreenui.AuthInputView;

/**
 * Takes what the user entered in the shown input view and verifies it off the main thread. The
 * LockScreenHelper handed to the task posts the result back to the input view (DelayedAction).
 */
public final class AuthInputCompleteAdapter implements IAuthInputCompleteListener {
    /**
     * The view that is hidden before verifying and that supplies the Context for LockSettingUtils.
     */
    public final AuthInputView inputView;
    public final int authType;
    public final IAuthInputCloseListener closeListener;

    public AuthInputCompleteAdapter(AuthInputView inputView, int authType, IAuthInputCloseListener closeListener) {
        this.inputView = inputView;
        this.authType = authType;
        this.closeListener = closeListener;
    }

    @Override
    public void onInputComplete(String auth) {
        // No further input until the result is back: DelayedAction shows the view again on -1.
        inputView.currentView.hide();
        // Input mode to credential type: 1 numeric → PIN (3), 2 gesture → pattern (1), 3 keypad →
        // password (4).
        int credentialType;
        switch (authType) {
            case 1:
                credentialType = LockPatternUtils.CREDENTIAL_TYPE_PIN;
                break;
            case 2:
                credentialType = LockPatternUtils.CREDENTIAL_TYPE_PATTERN;
                break;
            case 3:
                credentialType = LockPatternUtils.CREDENTIAL_TYPE_PASSWORD;
                break;
            default:
                // Any other authType is logged and dropped, which leaves the view hidden with no
                // verification running.
                Slog.d("MiTrustService/LockScreenUIActivity", "no credential for input " + authType);
                return;
        }
        LockSettingUtils lockSettingUtils = LockSettingUtils.getInstance(inputView.getContext());
        LockscreenCredential credential = lockSettingUtils.createCredential(credentialType, auth);
        // One new thread per input keeps the check off the calling thread; mChallenge and
        // mBindMode are read now, when the task is built.
        new Thread(new CredentialVerifyTask(lockSettingUtils, credential, new LockScreenHelper(1, this),
                lockSettingUtils.mChallenge, LockSettingUtils.mBindMode)).start();
    }
}
