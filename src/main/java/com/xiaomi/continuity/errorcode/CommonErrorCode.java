/*
 * Holds the shared error-code scheme: a common base of 1000000, offsets, module bases that the
 * other error classes add to, and a few common codes. getErrorCodeMap returns a Bundle that maps
 * each listed code, as a decimal string, to its message.
 */
package com.xiaomi.continuity.errorcode;

import android.os.Bundle;

/**
 * 公共的错误码定义
 *
 */
public class CommonErrorCode {

    /**
     * All common and runtime-internal codes here are built on this value.
     */
    private static final int BASE = 1000000;

    // 运行态：序列化等公共错误码
    public static final int ERR_CODE_MODULE_COMMON     = BASE;           // 序列化
    /**
     * Has the same value as ERR_CODE_MODULE_COMMON, so both names refer to one code and one map
     * entry.
     */
    public static final int ERR_CODE_COMMON_ERROR      = BASE;           // 普通错误
    public static final String ERR_MSG_COMMON_ERROR = "common failed";

    // 模块内错误码间隔
    public static final int ERR_CODE_INCREMENT = 1000;
    /**
     * Offset added to BASE for the runtime-internal codes below: 1000000 + 10000 + 1 gives 1010001
     * for the timeout code, and so on up to 1010004.
     */
    public static final int ERR_CODE_MODULE_NATIVE = 10000;
    public static final int ERR_CODE_MODULE_SDK_TRANS = 1100000;            // Channel通道管理
    public static final int ERR_CODE_MODULE_SDK_MULTI_PUBLISHER = 1200000;  // MultiPublisher
    public static final int ERR_CODE_MODULE_SDK_NETWORKING = 1300000;       // Networking
    public static final int ERR_CODE_MODULE_SDK_L1 = 1400000;               // Ble,BT,Wifi
    public static final int ERR_CODE_MODULE_SDK_BOND = 1500000;             // Bond

    public static final int ERR_CODE_MODULE_RUNTIME_TRANS = 3000000;
    public static final int ERR_CODE_MODULE_RUNTIME_MULTI_PUBLISHER = 3100000;
    public static final int ERR_CODE_MODULE_RUNTIME_NETWORKING = 3200000;
    public static final int ERR_CODE_MODULE_RUNTIME_DEVICE = 3300000;
    public static final int ERR_CODE_MODULE_RUNTIME_NETBUS = 3400000;

    // runtime内部错误码
    public static final int ERR_CODE_RUNTIMR_TIMROUT = BASE + ERR_CODE_MODULE_NATIVE + 1;
    public static final int ERR_CODE_RUNTIMR_NOT_FOUND =  BASE + ERR_CODE_MODULE_NATIVE + 2;
    public static final int ERR_CODE_RUNTIMR_EXCEPTION =  BASE + ERR_CODE_MODULE_NATIVE + 3;
    /**
     * 1000000 + 1000 × 30 = 1030000, and the trust-level code below is one increment higher at
     * 1031000.
     */
    public static final int ERR_CODE_PKG_ERROR = BASE + ERR_CODE_INCREMENT * 30;
    public static final int ERR_CODE_TRUST_LEVEL_TOO_LOW = ERR_CODE_PKG_ERROR + ERR_CODE_INCREMENT;

    public static final String ERR_MSG_RUNTIMR_TIMROUT = "runtime timeout";
    public static final String ERR_MSG_RUNTIMR_NOT_FOUND = "runtime not found";
    public static final String ERR_MSG_RUNTIMR_EXCEPTION = "runtime exception";

    public static final int ERR_CODE_APPINFO_ERROR = BASE + ERR_CODE_MODULE_NATIVE + 4;               // 应用信息错误
    public static final String ERR_MSG_PKG_ERROR = "pkg is null";
    public static final String ERR_MSG_APPINFO_ERROR = "appInfo is null";
    public static final String ERR_MSG_TRUST_LEVEL_TOO_LOW = "trust level is too low";

    public static Bundle getErrorCodeMap() {
        Bundle retBundle = new Bundle();
        // Keys are String.valueOf the code, so a lookup must use the decimal text, for example
        // "1010004" for the app-info error.
        retBundle.putString(String.valueOf(ERR_CODE_APPINFO_ERROR), ERR_MSG_APPINFO_ERROR);
        retBundle.putString(String.valueOf(ERR_CODE_COMMON_ERROR), ERR_MSG_COMMON_ERROR);

        retBundle.putString(String.valueOf(ERR_CODE_RUNTIMR_TIMROUT), ERR_MSG_RUNTIMR_TIMROUT);
        retBundle.putString(String.valueOf(ERR_CODE_RUNTIMR_NOT_FOUND), ERR_MSG_RUNTIMR_NOT_FOUND);
        retBundle.putString(String.valueOf(ERR_CODE_RUNTIMR_EXCEPTION), ERR_MSG_RUNTIMR_EXCEPTION);
        retBundle.putString(String.valueOf(ERR_CODE_PKG_ERROR), ERR_MSG_PKG_ERROR);
        retBundle.putString(String.valueOf(ERR_CODE_TRUST_LEVEL_TOO_LOW), ERR_MSG_TRUST_LEVEL_TOO_LOW);
        return retBundle;
    }
}
