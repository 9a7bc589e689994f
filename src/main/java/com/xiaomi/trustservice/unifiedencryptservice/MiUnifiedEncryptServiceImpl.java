/*
 * Server implementation of the key-bag calls. Each call resolves the caller's package from the
 * Binder calling pid, refuses packages outside the allowlist with -16, and then works on a
 * per-package storage prefix. genAesKeyBag makes sure a keystore KEK named after the package
 * exists before it creates a wrapped app key. getAesKeyBag unwraps a stored key into slot 0 of the
 * caller's array, and deleteAesKeyBag blanks the stored record. Checked crypto and I/O exceptions
 * are logged and turned into -1000.
 */
package com.xiaomi.trustservice.unifiedencryptservice;

import android.os.Binder;
import android.util.Slog;

import app.util.ToolUtils;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class MiUnifiedEncryptServiceImpl extends IMiUnifiedEncryptService.Stub {
    public final unifiedEncryptService service;

    public MiUnifiedEncryptServiceImpl(final unifiedEncryptService service) {
        this.service = service;
    }

    @Override
    public String getVersion() {
        return "1.0.3.2025.06.30";
    }

    @Override
    public int genAesKeyBag(AesKeyBag aesKeyBag) {
        try {
            if (aesKeyBag == null) {
                Slog.e("unifiedEncryptService", "aesKeyBag is null, cannot gen AesKeyBag");
                return -1000;
            }

            // The caller's identity comes from the Binder pid, not from anything in the request,
            // so a client can reach only its own KEK and its own files.
            int callingPid = Binder.getCallingPid();
            final String packageName = ToolUtils.getPackageNameForPid(service, callingPid);
            if (packageName == null) {
                Slog.e("unifiedEncryptService", "packageName is null, cannot gen AesKeyBag");
                return -1000;
            }

            if (!unifiedEncryptService.isAllowedPackage(packageName)) {
                return -16;
            }

            // The package name is used as the KEK alias here and as the unwrap alias in
            // getAesKeyBag; the kekAlias field inside the bag is stored but never used to look up
            // a key.
            unifiedEncryptService.ensureKek(packageName);

            // Each record lives under this prefix plus the key alias, and readSystemData and
            // writeSystemData refuse aliases containing a slash.
            final String APP_KEY_FILE_PREFIX = "/data/system/unifiedencrypt_" + packageName + "_";
            return unifiedEncryptService.genAppKey(service, APP_KEY_FILE_PREFIX, aesKeyBag, packageName);
        } catch (KeyStoreException | IOException | NoSuchAlgorithmException | CertificateException |
                 UnrecoverableKeyException | NoSuchPaddingException | InvalidKeyException |
                 BadPaddingException | IllegalBlockSizeException | NoSuchProviderException |
                 InvalidAlgorithmParameterException e) {
            Slog.e("unifiedEncryptService", "genAesKeyBag error: " + e.toString());
            return -1000;
        }
    }

    @Override
    public int getAesKeyBag(String key, AesKeyBag[] aesKeyBag) {
        try {
            // At least one slot is required, because getAppKey writes its result only to index 0.
            if (aesKeyBag == null || aesKeyBag.length <= 0) {
                Slog.e("unifiedEncryptService", "key is null, cannot get AesKeyBag");
                return -1000;
            }

            int callingPid = Binder.getCallingPid();
            final String packageName = ToolUtils.getPackageNameForPid(service, callingPid);
            if (packageName == null) {
                Slog.e("unifiedEncryptService", "packageName is null, cannot get AesKeyBag");
                return -1000;
            }

            if (!unifiedEncryptService.isAllowedPackage(packageName)) {
                return -16;
            }

            final String APP_KEY_FILE_PREFIX = "/data/system/unifiedencrypt_" + packageName + "_";
            // Returns 0 with slot 0 filled, -1 when no record exists, -3 for a null alias, or
            // -1000 when unwrapping fails.
            return unifiedEncryptService.getAppKey(service, APP_KEY_FILE_PREFIX, key, packageName, aesKeyBag);
        } catch (KeyStoreException | IOException | NoSuchAlgorithmException | CertificateException |
                 UnrecoverableKeyException | NoSuchPaddingException | InvalidKeyException |
                 BadPaddingException | IllegalBlockSizeException | InvalidAlgorithmParameterException e) {
            Slog.e("unifiedEncryptService", "getAesKeyBag error: " + e.toString());
            return -1000;
        }
    }

    @Override
    public int deleteAesKeyBag(String key) {
        if (key == null || key.isEmpty()) {
            Slog.e("unifiedEncryptService", "alias is null, cannot delete AesKeyBag");
            return -1000;
        }

        int callingPid = Binder.getCallingPid();
        final String packageName = ToolUtils.getPackageNameForPid(service, callingPid);
        if (packageName == null) {
            Slog.e("unifiedEncryptService", "packageName is null, cannot get AesKeyBag");
            return -1000;
        }

        if (!unifiedEncryptService.isAllowedPackage(packageName)) {
            return -16;
        }

        final String APP_KEY_FILE_PREFIX = "/data/system/unifiedencrypt_" + packageName + "_";

        int ret = 0;
        if (APP_KEY_FILE_PREFIX == null) {
            Slog.e("unifiedEncryptService", "invalid parameter, cannot delete app key");
            ret = -3;
        } else {
            // A record counts as existing only when either the main copy or the backup copy has
            // non-empty content.
            String keyTmp = service.readSystemData(APP_KEY_FILE_PREFIX, key);
            if (keyTmp == null || keyTmp.isEmpty()) {
                Slog.d("unifiedEncryptService", "app key " + key + " is not exists");
                ret = -1;
            } else if (!service.writeSystemData(APP_KEY_FILE_PREFIX, key, "")) {
                ret = -1000;
            }
        }

        return ret;
    }
}
