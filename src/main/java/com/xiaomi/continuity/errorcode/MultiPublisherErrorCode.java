/*
 * Error codes for the multi-publisher module, built on the SDK base 1200000 and the runtime base
 * 3100000 from CommonErrorCode in steps of 1000. getErrorCodeMap returns a Bundle from each code,
 * as a decimal string, to its message.
 */
package com.xiaomi.continuity.errorcode;

import android.os.Bundle;

public class MultiPublisherErrorCode {

    private static final int SDK_BASE = CommonErrorCode.ERR_CODE_MODULE_SDK_MULTI_PUBLISHER;
    private static final int RUNTIME_BASE = CommonErrorCode.ERR_CODE_MODULE_RUNTIME_MULTI_PUBLISHER;

    /**
     * sdk一级错误码
     */
    public static final int ERR_CODE_BIND_SERVICE_FAILED  = SDK_BASE + 1000;
    /**
     * 1200000 + 2000 = 1202000.
     */
    public static final int ERR_CODE_SERVICE_EXCEPTION = SDK_BASE + 2000;

    /**
     * The messages are private, so callers can reach them only through getErrorCodeMap.
     */
    private static final String ERR_MSG_BIND_SERVICE_FAILED = "bindService failed";
    private static final String ERR_MSG_SERVICE_EXCEPTION = "runtime service exception";

    /**
     * runtime一级错误码
     */
    public static final int ERR_CODE_INVOKE_AUTH_FAILED = RUNTIME_BASE + 1000;
    /**
     * 3100000 + 2000 = 3102000; the remove-subscribe code below is 3103000.
     */
    public static final int ERR_CODE_SUBSCRIBE_DUP = RUNTIME_BASE + 2000;
    public static final int ERR_CODE_REMOVE_SUBSCRIBE_FAILE = RUNTIME_BASE + 3000;

    private static final String ERR_MSG_INVOKE_AUTH_FAILED = "No permission to call this method";
    private static final String ERR_MSG_SUBSCRIBE_DUP = "Subscribe duplicate registration";
    private static final String ERR_MSG_REMOVE_SUBSCRIBE_FAILE = "Please subscribe before you can unsubscribe";


    /**
     * Each call builds a new Bundle with the five codes listed above.
     */
    public static Bundle getErrorCodeMap() {
        Bundle retBundle = new Bundle();
        retBundle.putString(String.valueOf(ERR_CODE_BIND_SERVICE_FAILED), ERR_MSG_BIND_SERVICE_FAILED);
        retBundle.putString(String.valueOf(ERR_CODE_SERVICE_EXCEPTION), ERR_MSG_SERVICE_EXCEPTION);
        retBundle.putString(String.valueOf(ERR_CODE_INVOKE_AUTH_FAILED), ERR_MSG_INVOKE_AUTH_FAILED);
        retBundle.putString(String.valueOf(ERR_CODE_SUBSCRIBE_DUP), ERR_MSG_SUBSCRIBE_DUP);
        retBundle.putString(String.valueOf(ERR_CODE_REMOVE_SUBSCRIBE_FAILE), ERR_MSG_REMOVE_SUBSCRIBE_FAILE);
        return retBundle;
    }
}
