/*
 * Error codes for channel transport, built on the SDK base 1100000 in steps of 1000, plus three
 * small negative codes for channel creation. getErrorCodeMap returns a Bundle that maps every
 * listed code, as a decimal string, to its message.
 */
package com.xiaomi.continuity.errorcode;

import android.os.Bundle;

public class TransErrorCode {

    private static final int SDK_BASE = CommonErrorCode.ERR_CODE_MODULE_SDK_TRANS;
    private static final int RUNTIME_BASE = CommonErrorCode.ERR_CODE_MODULE_RUNTIME_TRANS;
    
    /**
     * sdk一级错误码
     */
    public static final int ERR_CODE_NOT_BIND_SERVICE  = SDK_BASE + 1000;
    /**
     * 1100000 + 2000 = 1102000; despite being listed as an error code, its message reports a
     * normal destroy.
     */
    public static final int ERR_CODE_DESTROY_CHANNEL_NORMAL = SDK_BASE + 2000;
    public static final int ERR_CODE_NEVER_REGISTERED = SDK_BASE + 3000;
    /**
     * 1100000 + 4000 = 1104000.
     */
    public static final int ERR_CODE_REGISTER_CHANNEL_MIUI_ERROR =  SDK_BASE + 4000;

    /**
     * These negative values lie outside every module base range, so they cannot collide with the
     * module codes; in the map they appear as "-1", "-2" and "-3".
     */
    public static final int ERR_CODE_CREATE_CHANNEL_PARAM_ERROR        = -1;
    public static final int ERR_CODE_CREATE_CHANNEL_APPINFO_ERROR      = -2;
    public static final int ERR_CODE_CREATE_CHANNEL_SERVICE_DIED       = -3;

    private static final String ERR_MSG_NOT_BIND_SERVICE = "bind lyra service";
    private static final String ERR_MSG_DESTROY_CHANNEL_NORMAL = "destroy channel success";
    private static final String ERR_MSG_NEVER_REGISTERED = "never registered";
    private static final String ERR_MSG_MIUI_ERROR = "miui opt not enable";
    private static final String ERR_MSG_CREATE_CHANNEL_PARAM_ERROR = "parameter error";
    private static final String ERR_MSG_APPINFO_ERROR = "app info is null";
    private static final String ERR_MSG_SERVICE_DIED = "service died";

    /**
     * Each call builds a new Bundle holding all seven codes, both SDK and negative.
     */
    public static Bundle getErrorCodeMap() {
        Bundle retBundle = new Bundle();
        retBundle.putString(String.valueOf(ERR_CODE_NOT_BIND_SERVICE), ERR_MSG_NOT_BIND_SERVICE);
        retBundle.putString(String.valueOf(ERR_CODE_DESTROY_CHANNEL_NORMAL), ERR_MSG_DESTROY_CHANNEL_NORMAL);
        retBundle.putString(String.valueOf(ERR_CODE_NEVER_REGISTERED), ERR_MSG_NEVER_REGISTERED);
        retBundle.putString(String.valueOf(ERR_CODE_REGISTER_CHANNEL_MIUI_ERROR), ERR_MSG_MIUI_ERROR);
        retBundle.putString(String.valueOf(ERR_CODE_CREATE_CHANNEL_PARAM_ERROR), ERR_MSG_CREATE_CHANNEL_PARAM_ERROR);
        retBundle.putString(String.valueOf(ERR_CODE_CREATE_CHANNEL_APPINFO_ERROR), ERR_MSG_APPINFO_ERROR);
        retBundle.putString(String.valueOf(ERR_CODE_CREATE_CHANNEL_SERVICE_DIED), ERR_MSG_SERVICE_DIED);
        return retBundle;
    }
}
