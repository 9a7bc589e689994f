/*
 * Calls two hidden static platform methods through reflection and returns fixed fallbacks when
 * reflection or the call fails.
 */
package com.zenletra.seccam;

import android.app.ActivityManager;
import android.content.pm.PackageManager;
import android.os.UserHandle;

import java.lang.reflect.Method;

public class ReflectUtils {
    private static final String TAG = "IFAASecCamService";

    /**
     * The method is looked up by name and (String, int) signature and invoked with a null receiver
     * because it is static; setAccessible lets a non-public method be called.
     */
    public static int checkUidPermission(String str, int i) {
        try {
            Class cls = ActivityManager.class;
            Method method = cls.getDeclaredMethod("checkUidPermission", new Class[]{String.class, Integer.TYPE});
            method.setAccessible(true);
            return ((Integer) method.invoke(null, new Object[]{str, Integer.valueOf(i)})).intValue();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a missing method, reads as PackageManager.PERMISSION_DENIED,
            // so callers treat it as a refusal.
            return PackageManager.PERMISSION_DENIED;
        }
    }

    /**
     * Invokes the static getAppId(int) on UserHandle the same way; on any exception it prints the
     * stack trace and returns 0.
     */
    public static int getAppId(int i) {
        try {
            Class cls = UserHandle.class;
            Method method = cls.getDeclaredMethod("getAppId", new Class[]{Integer.TYPE});
            method.setAccessible(true);
            return ((Integer) method.invoke(null, new Object[]{Integer.valueOf(i)})).intValue();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
