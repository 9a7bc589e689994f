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
        each("install", app);
        return app;
    }

    /** Calls the given step of every area's part that is in the build. */
    static void each(String step, Application app) {
        for (String part : new String[] {"ContinuityPart", "RemoteAuthPart", "LockScreenPart", "ServicesPart"}) {
            try {
                Class.forName(Host.class.getPackage().getName() + "." + part)
                        .getDeclaredMethod(step, Application.class).invoke(null, app);
            } catch (ClassNotFoundException e) {
                System.out.println("[start] " + part + " is not in the build yet");
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(part + "." + step, e.getCause() != null ? e.getCause() : e);
            }
        }
    }
}
