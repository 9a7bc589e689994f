package com.xiaomi.continuity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import json.JsonArray;
import json.JsonObject;

@RunWith(RobolectricTestRunner.class)
public class ParcelUtilsTest {

    private static void install(Application app, String pkg, int uid, String... granted) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        info.requestedPermissions = granted;
        info.requestedPermissionsFlags = new int[granted.length];
        java.util.Arrays.fill(info.requestedPermissionsFlags, PackageInfo.REQUESTED_PERMISSION_GRANTED);
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The services' permission gate: calling uid to package, then the package's grant. */
    @Test
    public void checkPermissionFollowsTheCallingUidsPackage() {
        Application app = RuntimeEnvironment.getApplication();
        install(app, "com.example.granted", 10123, "miui.permission.REMOTE_AUTH");
        install(app, "com.example.other", 10124);

        String granted = ParcelUtils.resolveUid(10123);
        assertEquals("com.example.granted", granted);
        assertEquals(PackageManager.PERMISSION_GRANTED,
                ParcelUtils.checkPermission(granted, "miui.permission.REMOTE_AUTH"));
        assertEquals(PackageManager.PERMISSION_DENIED,
                ParcelUtils.checkPermission(ParcelUtils.getPackageNameForUid(10124), "miui.permission.REMOTE_AUTH"));
        assertNull(ParcelUtils.getPackageNameForUid(10999));
        assertEquals(PackageManager.PERMISSION_DENIED,
                ParcelUtils.checkPermission(ParcelUtils.getPackageNameForUid(10999), "android.permission.CAMERA"));
    }

    /** The host's API feature answer is the {"features":[...]} JSON; null or bad text lists none. */
    @Test
    public void hasFeatureReadsTheFeatureJson() {
        JsonObject answer = new JsonObject();
        answer.put(new JsonArray(java.util.Arrays.asList("channel.CONFIRM_WITH_USER_DATA")), "features");
        assertTrue(ParcelUtils.hasFeature(answer.toString(), "channel.CONFIRM_WITH_USER_DATA"));
        assertFalse(ParcelUtils.hasFeature(answer.toString(), "channel.SUPPORT_SHARE_MEMORY"));
        assertFalse(ParcelUtils.hasFeature(null, "channel.CONFIRM_WITH_USER_DATA"));
        assertFalse(ParcelUtils.hasFeature("{}", "channel.CONFIRM_WITH_USER_DATA"));
    }

    /** The signature result carries the fields the client-side verifier requires. */
    @Test
    public void signResultCarriesTheVerifiedFields() {
        JsonObject extra = new JsonObject("{\"k\":\"v\"}");
        JsonObject result = new JsonObject(ParcelUtils.signResult(1, "n", "f", "p", extra, "s",
                new String[] {"c1", "c2"}));
        assertEquals("success", result.getString("status"));
        assertEquals("v", result.getJsonObject("extra").getString("k"));
        assertEquals("c2", result.getJsonArray("cert_chain").getString(1));
        assertEquals("NONCE_IS_NULL", new JsonObject(ParcelUtils.errorResult("NONCE_IS_NULL")).getString("status"));
    }
}
