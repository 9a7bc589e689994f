/*
 * Service that hands bound clients, from onBind, a binder built around this service.
 * isCallerAllowed decides whether the process behind the current incoming binder call may use it.
 * The check goes from the calling pid to a process name, then to an entry in allowedPackages, then
 * to the calling uid's packages. Last, it compares the package's signing certificate digest.
 * Because it reads Binder.getCallingPid and getCallingUid, it describes the remote caller only
 * while a transaction is being handled on a binder thread.
 */
package com.xiaomi.trustservice.face;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.face.FaceManager;
import android.os.Binder;
import android.os.CancellationSignal;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.util.Slog;

import app.util.ToolUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class FaceManagerProxyImpl extends Service {

    @Override
	public final IBinder onBind(Intent paramIntent) {
        Slog.v(TAG, "FaceManagerProxyImpl onBind");
        return this.binder;
    }

    @Override
    public final void onCreate() {
        Slog.v(TAG, "FaceManagerProxyImpl OnCreate");
        super.onCreate();
    }

    @Override
    public final void onDestroy() {
        Slog.d(TAG, "Task FaceManagerProxy destroy");
    }

    private static final String TAG = "MiTrustService/FaceManagerProxy";
	/**
	 * Keys are package names matched against the caller's process name. Values are TrustedPackage
	 * entries whose packageName, enabled flag and signatureHash the check reads.
	 */
	public static final HashMap allowedPackages = new HashMap();
	public final FaceManagerReflectionStub binder = new FaceManagerReflectionStub(this);

    public FaceManager faceManager;
    public FaceAuthenticationCallback helper;
    public CancellationSignal cancellationSignal;

    static {
        allowedPackages.put("com.mi.car.mobile", new TrustedPackage(0));
        allowedPackages.put("com.xiaomi.subscreencenter", new TrustedPackage());
    }

    /**
     * Returns true only after the process name, the allowlist entry, the uid ownership and the
     * signature digest all match. Each failure returns false, except a missing Settings package,
     * which surfaces as a RuntimeException.
     */
    public static boolean isCallerAllowed(FaceManagerProxyImpl service) {
        String packageName = null;
        ActivityManager am = service.getSystemService(ActivityManager.class);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = am.getRunningAppProcesses();
        // The process names from getRunningAppProcesses are matched against this pid; if none
        // matches, packageName stays null and the check fails.
        int pid = Binder.getCallingPid();
        if (runningAppProcessInfos != null) {
            for (ActivityManager.RunningAppProcessInfo process : runningAppProcessInfos) {
                if (process.pid == pid) {
                    packageName = process.processName;
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(packageName)) {
            Slog.i(TAG, "received request check. packageName: " + packageName + ", pid: " + pid);
            if (!allowedPackages.containsKey(packageName)) {
                // A sub-process name such as "pkg:svc" is cut at the first colon to "pkg" and
                // looked up again. An absent name with no colon fails at once.
                if (packageName.contains(":")) {
                    packageName = packageName.split(":")[0];
                    if (!allowedPackages.containsKey(packageName)) {
                        return false;
                    }
                } else {
                    return false;
                }
            }
            TrustedPackage trustedPkg = (TrustedPackage) allowedPackages.get(packageName);
            Objects.requireNonNull(trustedPkg);
            PackageManager packageManager = service.getPackageManager();
            String targetSignatureSha256 = trustedPkg.packageName;
            // The entry's own packageName field must also equal the looked-up name.
            if (!targetSignatureSha256.equals(packageName)) {
                return false;
            }
            // The calling uid must own the looked-up package.
            String[] callerPackages = packageManager.getPackagesForUid(Binder.getCallingUid());
            if (callerPackages == null || !Arrays.asList(callerPackages).contains(packageName)) {
                return false;
            }
            try {
                targetSignatureSha256 = ToolUtils.signatureSha256Hex(packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES));
                Log.i(TAG, "pkg: " + packageName + ", signatureSha256: " + targetSignatureSha256);
                // With the flag off, the digest must equal the entry's stored hash, ignoring case.
                // With the flag on, it must equal the Settings package's digest instead.
                if (!trustedPkg.enabled) {
                    String str = trustedPkg.signatureHash;
                    Objects.requireNonNull(str);
                    return str.equalsIgnoreCase(targetSignatureSha256);
                }
                // The caller must be signed with the same key as the Settings app.
                try {
                    return ToolUtils.signatureSha256Hex(packageManager.getPackageInfo("com.android.settings", PackageManager.GET_SIGNING_CERTIFICATES)).equalsIgnoreCase(targetSignatureSha256);
                } catch (PackageManager.NameNotFoundException e) {
                    throw new RuntimeException(e);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // At this point the variable still holds the entry's package name, so the log
                // shows the package that could not be found.
                Slog.w(TAG, "the specified package name could not be found. packageName: " + targetSignatureSha256);
                return false;
            }
        } else {
            Slog.w(TAG, "unable to obtain packageName from specified PID(" + pid + ")");
            return false;
        }
    }
}
