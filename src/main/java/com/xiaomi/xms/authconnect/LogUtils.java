/*
 * Thin wrappers over android.util.Log that prepend a fixed marker to every message. The marker
 * carries the same SDK version string that AuthParams sends to the service, so log lines can be
 * matched to requests. The overloads taking a Throwable pass it through so the stack trace is
 * logged.
 */
package com.xiaomi.xms.authconnect;

import android.util.Log;

public class LogUtils {

    private static final String PREFIX = "[XMS][SDK_AUTH_VERSION: 1.0.2] ";

    public static void v(String tag, String msg) {
        Log.v(tag, PREFIX + msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, PREFIX + msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        Log.i(tag, PREFIX + msg, tr);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, PREFIX + msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag, PREFIX + msg, tr);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, PREFIX + msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, PREFIX + msg, tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, PREFIX + msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, PREFIX + msg, tr);
    }
}
