/*
 * Hands back the Application Robolectric built after installing each area's services into it,
 * continuity first. It also holds one random key that LockScreenPart and RemoteAuthPart both pass
 * to their HAT objects, so tokens signed on one side verify on the other.
 */
package com.xiaomi.trustservice.start;

import android.app.Application;

import java.security.SecureRandom;

import org.robolectric.RuntimeEnvironment;

/**
 * Plays the device's part for the program's start and for the tests: registers every stand-in in stubs/
 * with Robolectric, the app's host, the way a device would have them, then hands back the app.
 */
public final class Host {
    /** The HMAC key this device's TEE shares between gatekeeper (lock_settings) and the HALs that check its HATs. */
    static final byte[] HAT_KEY = teeKey();

    private Host() {
    }

    /** A device's TEE HMAC key, made once at its first boot. */
    static byte[] teeKey() {
        // Each call gives 32 fresh random bytes: HAT_KEY is drawn once when the class loads, and
        // every RemoteAuthPart.Peer draws its own distinct key.
        byte[] key = new byte[32];
        new SecureRandom().nextBytes(key);
        return key;
    }

    /** The Application that Robolectric created from the manifest, with all stand-ins registered. */
    public static Application start() {
        Application app = RuntimeEnvironment.getApplication();
        ContinuityPart.install(app);
        RemoteAuthPart.install(app);
        LockScreenPart.install(app);
        ServicesPart.install(app);
        return app;
    }
}
