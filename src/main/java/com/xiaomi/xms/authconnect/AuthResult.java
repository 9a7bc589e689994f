/*
 * Immutable outcome of a blocking auth call. It is built either from the service's result bundle
 * or locally for a connect error or a timeout, with a code, a message and an optional extra
 * bundle. isSuccess compares the code to RESULT_CODE_SUCCESS.
 */
package com.xiaomi.xms.authconnect;

import android.os.Bundle;

public class AuthResult {
    private final int code;
    private final String message;
    private final Bundle extraBundle;

    private AuthResult(int code, String message, Bundle extraBundle) {
        this.code = code;
        this.message = message;
        this.extraBundle = extraBundle;
    }

    public boolean isSuccess() {
        return this.code == Constants.RESULT_CODE_SUCCESS;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Bundle getExtraBundle() {
        return extraBundle;
    }

    /**
     * A null bundle becomes a connect error with the message "Empty object.". A bundle without a
     * result code yields code 0 and therefore counts as success.
     */
    static AuthResult normalResult(Bundle resultBundle) {
        if (resultBundle == null) {
            return new AuthResult(Constants.RESULT_CODE_ERROR_CONNECT, "Empty object.", null);
        }
        final int code = resultBundle.getInt(Constants.RESULT_CODE);
        final String message = resultBundle.getString(Constants.RESULT_MESSAGE);
        final Bundle extraBundle = resultBundle.getBundle(Constants.RESULT_EXTRA_BUNDLE);
        return new AuthResult(code, message, extraBundle);
    }

    static AuthResult connectErrorResult(String message){
        return connectErrorResult(message, null);
    }

    /**
     * On a failed sync connect, extraBundle carries the error bundle, which includes the origin
     * code and message keys.
     */
    static AuthResult connectErrorResult(String message, Bundle extraBundle){
        return new AuthResult(Constants.RESULT_CODE_ERROR_CONNECT, message, extraBundle);
    }

    static AuthResult timeoutResult(String message){
        return new AuthResult(Constants.RESULT_CODE_ERROR_TIMEOUT, message, null);
    }


    @Override
    public String toString() {
        return "AuthResult{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", extraBundle=" + extraBundle +
                '}';
    }
}
