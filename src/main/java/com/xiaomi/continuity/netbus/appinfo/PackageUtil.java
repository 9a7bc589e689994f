/*
 * Builds AppInfo records for Android packages by pairing a package name with the SHA-256
 * fingerprint of its first signing certificate. generateAppInfo resolves the package, either from
 * a calling uid or as given, and getSignature loads signing info from PackageManager.
 * getSha256FingerData then parses the signer bytes as an X.509 certificate and digests it, and
 * byte2HexFormatted renders the digest. Lookup or parsing failures end as null or an empty
 * Optional instead of an exception.
 */
package com.xiaomi.continuity.netbus.appinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.text.TextUtils;

import com.xiaomi.continuity.netbus.utils.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Locale;
import java.util.Optional;

public class PackageUtil {
    private static final String TAG = PackageUtil.class.getSimpleName();

    private static final int UID_ERROR_CODE = -1;
    private static final int PID_ERROR_CODE = -1;

    /**
     * Platform type written into every AppInfo built here.
     */
    private static final int PLATFORMTYPE_ANDROID = 1;

    /**
     * Returns invokePkg only if it is among the packages PackageManager lists for uid; an unknown
     * uid, or a package that does not belong to that uid, yields null.
     */
    public static String getCallingPackage(Context context, int uid, String invokePkg) {
        PackageManager packageManager = context.getPackageManager();
        String[] packages = packageManager.getPackagesForUid(uid);
        if (packages == null) {
            return null;
        }
        Log.d(TAG, "getCallingPackage size : " + packages.length);
        for (String pkg : packages) {
            if (pkg.equals(invokePkg)) {
                return pkg;
            }
        }
        return null;
    }

    /**
     * Renders each byte as two uppercase hex digits joined by colons, e.g. {0x0A, -1} gives
     * "0A:FF". Integer.toHexString sign-extends negative bytes to eight digits, so -1 becomes
     * "ffffffff" and only the last two are kept, while single-digit results get a leading zero. An
     * empty array gives an empty string.
     */
    private static Optional<String> byte2HexFormatted(byte[] arr) {
        if (arr == null) {
            return Optional.empty();
        }
        StringBuilder str = new StringBuilder(arr.length * 2);
        for (int i = 0; i < arr.length; i++) {
            String h = Integer.toHexString(arr[i]);
            int l = h.length();
            if (l == 1) {
                h = "0" + h;
            } else if (l > 2) {
                h = h.substring(l - 2, l);
            }
            str.append(h.toUpperCase(Locale.ENGLISH));
            if (i < (arr.length - 1)) {
                str.append(':');
            }
        }
        return Optional.ofNullable(str.toString());
    }

    /**
     * Resolves the caller's package: invokePkg when it belongs to uid, otherwise
     * PackageManager.getNameForUid. A mismatching invokePkg is only logged, and the resolved name,
     * not invokePkg, becomes the appId. Returns null when context is null or no signature can be
     * read; pid is never read.
     */
    public static AppInfo generateAppInfo(Context context, int uid, int pid, String invokePkg) {
        if (context == null) {
            Log.e(TAG, "generateAppInfo context null");
            return null;
        }
        String callingAppPackageName = getCallingPackage(context, uid, invokePkg);
        if (TextUtils.isEmpty(callingAppPackageName)) {
            Context contextApp = context.getApplicationContext();
            callingAppPackageName = contextApp.getPackageManager().getNameForUid(uid);
        }
        String callingAppSignature = null;
        String appId = null;
        Log.i(TAG, "callingAppPackageName : " + callingAppPackageName + ", invokePackage : " + invokePkg);
        if (!TextUtils.isEmpty(invokePkg) && !invokePkg.equals(callingAppPackageName)) {
            Log.e(TAG, "invokePackage does not belong to calling uid, use calling package");
        }
        appId = callingAppPackageName;
        callingAppSignature = getSignature(context, callingAppPackageName);
        if (callingAppSignature == null) {
            Log.e(TAG, "can not get calling app signature");
            return null;
        } else {
            Log.d(TAG, "callingAppSignature : " + callingAppSignature);
        }
        AppInfo appInfo = new AppInfo.Builder()
                .setAppId(appId)
                .setSignature(callingAppSignature)
                .setPlatformType(PLATFORMTYPE_ANDROID)
                .build();
        return appInfo;
    }

    /**
     * Variant for an already known package name, with no uid check; an empty name or a missing
     * signature yields an empty Optional.
     */
    public static Optional<AppInfo> generateAppInfo(Context context, String businessServicePkg) {
        if (context == null) {
            Log.e(TAG, "generateAppInfo context null");
            return Optional.empty();
        }
        if (TextUtils.isEmpty(businessServicePkg)) {
            Log.e(TAG, "generateAppInfo businessServicePkg null");
            return Optional.empty();
        }
        String businessServiceSignature = getSignature(context, businessServicePkg);
        if (TextUtils.isEmpty(businessServiceSignature)) {
            Log.e(TAG, "generateAppInfo businessServiceSignature null");
            return Optional.empty();
        }
        return Optional.ofNullable(
                new AppInfo.Builder()
                .setAppId(businessServicePkg)
                .setSignature(businessServiceSignature)
                .setPlatformType(PLATFORMTYPE_ANDROID)
                .build());
    }
    /**
     * Treats the signer bytes as an encoded X.509 certificate and hashes its re-encoded form with
     * SHA-256, so the result is the certificate fingerprint rather than a hash of the raw input.
     * Parse or algorithm errors give an empty Optional.
     */
    private static Optional<String> getSha256FingerData(byte[] sigData) {
        String FINGER_ALGORITHM_SHA256 = "SHA-256";
        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X509");
            InputStream in = new ByteArrayInputStream(sigData);
            Certificate certificate = certFactory.generateCertificate(in);
            if (!(certificate instanceof X509Certificate)) {
                return Optional.empty();
            }
            X509Certificate x509Cert = (X509Certificate) certificate;
            MessageDigest digest = MessageDigest.getInstance(FINGER_ALGORITHM_SHA256);
            byte[] fingerData = digest.digest(x509Cert.getEncoded());
            return byte2HexFormatted(fingerData);
        } catch (CertificateException e) {
            Log.e(TAG, "getSha256FingerData: CertificateException");
            return Optional.ofNullable(null);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "getSha256FingerData: NoSuchAlgorithmException");
            return Optional.ofNullable(null);
        }
    }

    /**
     * Returns the colon-separated SHA-256 fingerprint of the first APK content signer, or null if
     * the package is unknown, has no signing info, or its certificate cannot be parsed. Only
     * signArr[0] is used, so any further signers are ignored.
     */
    public static String getSignature(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            // API 33 and later take the PackageInfoFlags overload and older releases the int-flag
            // overload; both ask for signing certificates.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.PackageInfoFlags.of(PackageManager.GET_SIGNING_CERTIFICATES));
            } else {
                packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNING_CERTIFICATES);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        if (packageInfo == null || packageInfo.signingInfo == null) {
            return null;
        }
        Signature[] signArr = packageInfo.signingInfo.getApkContentsSigners();

        if (signArr == null || signArr.length <= 0) {
            return null;
        }
        Signature sign = signArr[0];

        if (sign == null) {
            return null;
        }
        byte[] signatureData = sign.toByteArray();
        Optional<String> sha256SignOptional = getSha256FingerData(signatureData);
        if (sha256SignOptional.isPresent()) {
            return sha256SignOptional.get();
        } else {
            Log.e(TAG, "getSignature sha256SignOptional null");
            return null;
        }
    }

    /**
     * Looks up the uid installed for invokePkg, returning UID_ERROR_CODE (-1) when the package is
     * not found.
     */
    private static int getUidByInvokePkg(Context context, String invokePkg) {
        int uid = UID_ERROR_CODE;
        try {
            uid = context.getPackageManager().getApplicationInfo(invokePkg, PackageManager.GET_ACTIVITIES).uid;
        } catch (PackageManager.NameNotFoundException e) {
            return uid;
        }
        return uid;
    }
}
