package com.xiaomi.trustservice.start;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

/**
 * Plays the device's part for the program's start and for the tests: registers every stand-in in stubs/
 * with Robolectric, the app's host, the way a device would have them, then hands back the app.
 */
public final class Host {
    private Host() {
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
