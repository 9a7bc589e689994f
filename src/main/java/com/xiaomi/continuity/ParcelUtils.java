/*
 * Static helpers that answer four kinds of question. hasFeature parses the host's feature JSON.
 * The uid and permission lookups all go through packageManager. errorResult and signResult build
 * the JSON result strings. The log methods only forward to LogUtils, some under a second name or a
 * fixed tag.
 */
package com.xiaomi.continuity;

import android.app.ActivityThread;
import android.app.Application;
import android.content.pm.PackageManager;

import com.xiaomi.xms.authconnect.LogUtils;

import java.util.HashSet;

import json.JsonArray;
import json.JsonException;
import json.JsonObject;

/**
 * Helpers shared by the continuity SDK, the XMS bridge and the app's services: API feature
 * lookup, calling-package permission checks, signature result JSON and XMS log lines. The parcel
 * helpers live in app.util.ToolUtils.
 */
public class ParcelUtils {

    /** Features this SDK supports; built once by ChannelInnerListenerWrapper. */
    public static HashSet<String> features;

    public ParcelUtils() {
    }

    /**
     * Whether the host's API feature JSON ({"features":[...]}) lists the feature. A null or
     * unreadable answer lists none.
     */
    public static boolean hasFeature(String apiFeatures, String feature) {
        // Example: '{"features":["a","b"]}' with feature "b" gives true, and with "c" gives false.
        if (apiFeatures == null) {
            return false;
        }
        try {
            return new JsonObject(apiFeatures).getJsonArray("features").values.contains(feature);
        } catch (JsonException e) {
            return false;
        }
    }

    /** The first package of the uid, or null when the uid has none. */
    public static String getPackageNameForUid(int uid) {
        // A uid shared by several packages returns only the first one that PackageManager lists.
        String[] packages = packageManager().getPackagesForUid(uid);
        return packages == null || packages.length == 0 ? null : packages[0];
    }

    /** The calling package's package name, resolved from its uid. */
    public static String resolveUid(int uid) {
        return getPackageNameForUid(uid);
    }

    /**
     * PackageManager.PERMISSION_GRANTED when the package holds the permission, else
     * PERMISSION_DENIED (also for a null package).
     */
    public static int checkPermission(String packageName, String permission) {
        if (packageName == null) {
            return PackageManager.PERMISSION_DENIED;
        }
        // PackageManager takes the permission first and the package second, the reverse of this
        // method's parameters.
        return packageManager().checkPermission(permission, packageName);
    }

    /**
     * Callers must run after the process's Application exists, because the PackageManager is taken
     * from it.
     */
    private static PackageManager packageManager() {
        Application app = ActivityThread.currentApplication();
        return app.getPackageManager();
    }

    /** The signature result for a failed request: {"status": status}. */
    public static String errorResult(String status) {
        JsonObject json = new JsonObject();
        // JsonObject.put takes the value first and the key second, so this writes the key
        // "status".
        json.put(status, "status");
        return json.toString();
    }

    /**
     * The signature result handed to the client: the device's signature fields and certificate
     * chain, with status "success".
     */
    public static String signResult(int version, String nonce, String fid, String packageName,
            JsonObject extra, String signature, String[] certChain) {
        JsonObject json = new JsonObject();
        json.put("success", "status");
        json.put(version, "version");
        json.put(nonce, "nonce");
        json.put(fid, "fid");
        json.put(packageName, "package_name");
        json.put(extra, "extra");
        json.put(signature, "signature");
        // certChain must not be null, because Arrays.asList needs an array to wrap; an empty chain
        // gives an empty "cert_chain" array.
        json.put(new JsonArray(java.util.Arrays.asList(certChain)), "cert_chain");
        return json.toString();
    }

    public static void debug(String tag, String msg) {
        LogUtils.d(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        LogUtils.i(tag, msg);
    }

    /**
     * Always logs under the fixed tag "AuthConnectManager".
     */
    public static void logInfo(String msg) {
        info("AuthConnectManager", msg);
    }

    public static void warn(String tag, String msg, Throwable t) {
        LogUtils.w(tag, msg, t);
    }

    public static void error(String tag, String msg) {
        LogUtils.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        LogUtils.e(tag, msg, t);
    }

    public static void logError(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }
}
