/*
 * Carries an auth result code, message and optional extra bundle, either built directly or read
 * from a response bundle using fixed keys.
 */
package auth;

import android.os.Bundle;

public final class AuthResult {
    public final int code;
    public final String message;

    public final Bundle extraBundle;

    public AuthResult(int result_code, String s, Bundle bundle) {
        this.code = result_code;
        this.message = s;
        this.extraBundle = bundle;
    }

    public static AuthResult fromBundle(Bundle bundle) {
        if (bundle == null) {
            // A null response becomes code -100 rather than null, so callers always receive a
            // result object.
            return new AuthResult(-100, "Empty object.", null);
        }
        int code = bundle.getInt("result_code");
        String message = bundle.getString("result_msg");
        Bundle extraBundle = bundle.getBundle("result_extra_bundle");
        return new AuthResult(code, message, extraBundle);
    }

    @Override
    public final String toString() {
        return "AuthResult{code=" + this.code + ", message='" + this.message + "', extraBundle=" + this.extraBundle + "}";
    }
}
