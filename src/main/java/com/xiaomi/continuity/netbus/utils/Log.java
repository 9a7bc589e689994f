/*
 * Sends tagged log messages to android.util.Log, filtered by a process-wide minimum level that can
 * be set directly, parsed from a level name, or read from a system setting. Every public logging
 * call goes through printLog, which applies the filter, formats the message with String.format,
 * and picks the Android call by level number and by whether a Throwable is attached. init stores
 * the application context and registers a content observer on the setting key.
 * registerLogSettingObserver reads that setting through the stored context, so it needs init to
 * have run first. Debug mode bypasses the level filter.
 */
package com.xiaomi.continuity.netbus.utils;

import log.LogCallback;
import log.LogConfigObserver;
import log.SettingObserver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.IllegalFormatException;
import java.util.Objects;

import util.StringUtils;

public final class Log {
    /**
     * Settings.System key that registerLogSettingObserver reads and that the content observer
     * watches.
     */
    private static final String KEY = "com.xiaomi.continuity.log";
    @SuppressLint({"StaticFieldLeak"})
    private static Context sContext;
    /**
     * When true, printLog ignores sLogLevel and printMethod produces output.
     */
    private static boolean sIsDebug;
    private static LogCallback sLogCallback;
    /**
     * Minimum level in android.util.Log numbering (2 verbose through 6 error); the default 4 drops
     * debug and verbose messages unless debug mode is on.
     */
    private static int sLogLevel = 4;
    @SuppressLint({"StaticFieldLeak"})
    private static LogConfigObserver sLogSettingContentObserver;
    private static SettingObserver sLogSettingObserver;

    public static void e(String str, String str2, Throwable th, Object... objArr) {
        printLog(6, str, th, str2, objArr);
    }

    public static void w(String str, String str2, Object... objArr) {
        printLog(5, str, null, str2, objArr);
    }

    public static void e(String str, String str2, Object... objArr) {
        e(str, str2, null, objArr);
    }

    /**
     * The template is null, so formatString gives an empty message and only the throwable carries
     * detail.
     */
    public static void w(String str, Throwable th) {
        printLog(5, str, th, null);
    }

    private Log() {
    }

    public static void setLogLevel(int i) {
        sLogLevel = i;
    }

    public static String readSystemSetting(Context context, String str) {
        return getSystemSetting(context, str);
    }

    public static int parseLogLevel(String str) {
        return toLogLevel(str);
    }

    public static void d(String str, String str2, Object... objArr) {
        printLog(3, str, null, str2, objArr);
    }

    public static void debugEnabled(boolean z) {
        sIsDebug = z;
    }

    /**
     * A null template becomes "", and a template with no arguments is returned untouched, so a
     * literal "%" survives. A bad pattern or mismatched arguments fall back to the raw template
     * instead of throwing.
     */
    private static String formatString(String str, Object... objArr) {
        if (str == null) {
            return "";
        }
        if (objArr == null || objArr.length == 0) {
            return str;
        }
        try {
            return String.format(str, objArr);
        } catch (IllegalFormatException unused) {
            return str;
        }
    }

    private static String getSystemSetting(Context context, String str) {
        Objects.requireNonNull(context);
        Objects.requireNonNull(str);
        return Settings.System.getString(context.getContentResolver(), str);
    }

    public static void i(String str, String str2, Object... objArr) {
        printLog(4, str, null, str2, objArr);
    }

    public static void init(Context context) {
        Objects.requireNonNull(context);
        // Keeps the application context rather than the caller's, so the static field does not pin
        // a short-lived context.
        sContext = context.getApplicationContext();
        registerSettingsObserver(sContext);
    }

    public static boolean isDebug() {
        return sIsDebug;
    }

    /**
     * A message passes when debug mode is on or its level is at least sLogLevel. For example, with
     * sLogLevel 4 a d() call (level 3) is dropped, and the same call prints once
     * debugEnabled(true) has been set.
     */
    public static void printLog(int i, String str, Throwable th, String str2, Object... objArr) {
        if (sIsDebug || i >= sLogLevel) {
            if (str == null) {
                str = "";
            }
            String formatString = formatString(str2, objArr);
            // Levels 2 to 6 map to v, d, i, w and e. Any other number returns silently, even in
            // debug mode.
            if (i != 2) {
                if (i != 3) {
                    if (i != 4) {
                        if (i != 5) {
                            if (i != 6) {
                                return;
                            }
                            if (th == null) {
                                android.util.Log.e(str, formatString);
                            } else {
                                android.util.Log.e(str, formatString, th);
                            }
                        } else if (th == null) {
                            android.util.Log.w(str, formatString);
                        } else {
                            android.util.Log.w(str, formatString, th);
                        }
                    } else if (th == null) {
                        android.util.Log.i(str, formatString);
                    } else {
                        android.util.Log.i(str, formatString, th);
                    }
                } else if (th == null) {
                    android.util.Log.d(str, formatString);
                } else {
                    android.util.Log.d(str, formatString, th);
                }
            } else if (th == null) {
                android.util.Log.v(str, formatString);
            } else {
                android.util.Log.v(str, formatString, th);
            }
        }
    }

    public static void printMethod(String str) {
        if (isDebug()) {
            // Index 1 of a fresh stack trace is the method that called printMethod, so a call from
            // onCreate logs "onCreate()" at debug level under the given tag.
            d(str, StringUtils.concat(new Throwable().getStackTrace()[1].getMethodName(), "()"));
        }
    }

    public static void registerLogCallback(LogCallback logCallback) {
    }

    /**
     * The observer is used only in the null check. A non-null one causes a single read of the
     * setting into sLogLevel, and an empty or missing value leaves the level unchanged.
     */
    public static void registerLogSettingObserver(SettingObserver settingObserver) {
        if (settingObserver != null) {
            String systemSetting = getSystemSetting(sContext, KEY);
            if (!TextUtils.isEmpty(systemSetting)) {
                sLogLevel = toLogLevel(systemSetting);
            }
        }
    }

    /**
     * Watches only the exact key URI (descendants flag false). Repeated init calls reuse the
     * existing observer object.
     */
    private static void registerSettingsObserver(Context context) {
        if (sLogSettingContentObserver == null) {
            sLogSettingContentObserver = new LogConfigObserver(context);
        }
        context.getContentResolver().registerContentObserver(Settings.System.getUriFor(KEY), false, sLogSettingContentObserver);
    }

    /**
     * Matching ignores case. For example, "WARN" gives 5 and "Debug" gives 3, while an empty value
     * or an unknown name such as "trace" falls back to 4.
     */
    private static int toLogLevel(String str) {
        if (TextUtils.isEmpty(str)) {
            return 4;
        }
        switch (str.toLowerCase()) {
            case "warn":
                return 5;
            case "debug":
                return 3;
            case "error":
                return 6;
            case "verbose":
                return 2;
            default:
                return 4;
        }
    }

    public static void unInit(Context context) {
        Objects.requireNonNull(context);
        unRegisterSettingsObserver(context);
    }

    /**
     * The null check makes a second call a no-op.
     */
    private static void unRegisterSettingsObserver(Context context) {
        if (sLogSettingContentObserver != null) {
            context.getContentResolver().unregisterContentObserver(sLogSettingContentObserver);
            sLogSettingContentObserver = null;
        }
    }

    public static void v(String str, String str2, Object... objArr) {
        printLog(2, str, null, str2, objArr);
    }
}
