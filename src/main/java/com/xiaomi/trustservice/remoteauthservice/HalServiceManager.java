/*
 * Process-wide singleton that caches two vendor HAL interfaces. Each is fetched lazily from the
 * service manager under its descriptor plus the "/default" instance suffix. The two init methods
 * report in opposite senses: initSharedAuthServiceFailed returns true on failure, while
 * initCpaceService returns true on success. The fields are public, so a caller can clear one and
 * the next init call looks it up again.
 */
package com.xiaomi.trustservice.remoteauthservice;

import android.os.IBinder;
import android.os.ServiceManager;
import android.util.Slog;

import vendor.xiaomi.hardware.misauth.IMiSharedAuth;
import vendor.xiaomi.hardware.miweaver.ICpaceService;

/**
 * Holds the vendor HAL handles of the quick-auth and remote-password V2 handlers. A handle is
 * looked up again after a caller clears it (on a binder error).
 */
public final class HalServiceManager {
    private static final String TAG = "MiTrustService/HalServiceManager";
    private static HalServiceManager instance;
    public IMiSharedAuth sharedAuthService;
    public ICpaceService cpaceService;

    /**
     * Synchronized on the class so two first callers can't create two instances.
     */
    public static synchronized HalServiceManager getInstance() {
        if (instance == null) {
            instance = new HalServiceManager();
        }
        return instance;
    }

    /** Looks the shared-auth HAL up if needed; true when it can't be had. */
    public final boolean initSharedAuthServiceFailed() {
        if (sharedAuthService == null) {
            Slog.d(TAG, "try init IMiSharedAuth Service");
            // waitForService blocks the calling thread while it waits for the service. A null
            // result leaves the field null, and the method then reports failure.
            IBinder binder = ServiceManager.waitForService(IMiSharedAuth.DESCRIPTOR + "/default");
            sharedAuthService = IMiSharedAuth.Stub.asInterface(binder);
        }
        if (sharedAuthService == null) {
            Slog.d(TAG, "fail to get SharedAuthService");
            return true;
        }
        return false;
    }

    /** Returns true when the CPace HAL is there. */
    public final boolean initCpaceService() {
        if (cpaceService == null) {
            Slog.d(TAG, "try init ICpaceService");
            IBinder binder = ServiceManager.waitForService(ICpaceService.DESCRIPTOR + "/default");
            cpaceService = ICpaceService.Stub.asInterface(binder);
        }
        if (cpaceService == null) {
            Slog.d(TAG, "fail to get ICpaceService");
            return false;
        }
        return true;
    }
}
