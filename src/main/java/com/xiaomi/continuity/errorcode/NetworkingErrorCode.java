/*
 * Error codes for the networking module, built on the SDK base 1300000 in steps of 1000.
 * getErrorCodeMap returns a Bundle that maps each code, as a decimal string, to its message.
 */
package com.xiaomi.continuity.errorcode;

import android.os.Bundle;

/**
 *                FEATURE	一级模块	二级模块	错误码	错误解释
 *                Networking	SDK	L1	1301000	networking listener has been added
 *
 *                Networking	SDK	L1	1302000	networking service exception
 *                Networking	SDK	L1	1303000	networking executor exception
 * */

public class NetworkingErrorCode {


    private static final int SDK_BASE = CommonErrorCode.ERR_CODE_MODULE_SDK_NETWORKING;
    private static final int RUNTIME_BASE = CommonErrorCode.ERR_CODE_MODULE_RUNTIME_NETWORKING;

    /**
     * sdk一级错误码
     */
    public static final int ERR_CODE_LISTENER_EXIST  = SDK_BASE + 1000;
    /**
     * 1300000 + 2000 = 1302000, which matches the table in the header comment.
     */
    public static final int ERR_CODE_SERVICE_EXCEPTION = SDK_BASE + 2000;
    /**
     * 1300000 + 3000 = 1303000.
     */
    public static final int ERR_CODE_EXECUTOR_EXCEPTION = SDK_BASE + 3000;

    private static final String ERR_MSG_LISTENER_EXIST = "networking listener has been added";
    private static final String ERR_MSG_SERVICE_EXCEPTION = "networking service exception";
    private static final String ERR_MSG_EXECUTOR_EXCEPTION = "networking executor exception";


    /**
     * Each call builds a new Bundle holding the three SDK codes.
     */
    public static Bundle getErrorCodeMap() {
        Bundle retBundle = new Bundle();
        retBundle.putString(String.valueOf(ERR_CODE_LISTENER_EXIST), ERR_MSG_LISTENER_EXIST);
        retBundle.putString(String.valueOf(ERR_CODE_SERVICE_EXCEPTION), ERR_MSG_SERVICE_EXCEPTION);
        retBundle.putString(String.valueOf(ERR_CODE_EXECUTOR_EXCEPTION), ERR_MSG_EXECUTOR_EXCEPTION);
        return retBundle;
    }
}
