/*
 * Supplies binding settings for the target service package. The bind flags and the
 * test-environment check depend on log-tag switches read once at class load, while the version
 * values are fixed constants.
 */
package com.xiaomi.continuity.netbus;

import android.content.Context;
import android.util.Log;

public final class NetBusUtils {
    /**
     * Read during class initialization; later changes to the log property are not seen by this
     * process.
     */
    private static final boolean mIsTestEnv = Log.isLoggable("lyra.l1.demo", Log.DEBUG);
    private static final boolean mDisableBindImportant = Log.isLoggable("lyra.no_bind_important", Log.DEBUG);

    public static int getBindServiceFlags() {
        // ServiceExecutor ORs this with BIND_AUTO_CREATE when binding.
        return mDisableBindImportant ? 0 : Context.BIND_IMPORTANT;
    }

    public static String getServicePackageName() {
        return "com.xiaomi.mi_connect_service";
    }

    public static int getVersionCode(Context context) {
        // Ignores the context and returns a constant.
        return 3001390;
    }

    public static String getVersionName(Context context) {
        return "3.1.390.10.0922187";
    }

    public static boolean isTestEnv(Context context) {
        String packageName = context.getPackageName();
        // Both the log switch and one of the listed package names are required.
        return mIsTestEnv && (packageName.equals("com.xiaomi.continuity.sample")
                || packageName.equals("com.lyra.l1manual")
                || packageName.equals("com.lyra.l1automatic"));
    }
}
