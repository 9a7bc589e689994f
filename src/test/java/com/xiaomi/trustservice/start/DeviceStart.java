/*
 * Single JUnit entry point that starts the app once through Host and then runs each area's show in
 * a fixed order, printing to standard out.
 */
package com.xiaomi.trustservice.start;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start: boots the app under Robolectric as a device would (the Application from the manifest, the
 * stand-ins registered), then binds or starts each component as its caller does and prints what it does.
 * Run it with: mvn -q test -Dtest=DeviceStart (its name is no test name, so the test run skips it).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceStart {
    @Test
    public void start() throws Exception {
        // Host.start registers every area's services before any show runs; LockScreenPart.show
        // reuses the CommHandle that the earlier shows created.
        Application app = Host.start();
        System.out.println("[start] application " + app.getClass().getName() + " created from the manifest");
        ContinuityPart.show(app);
        RemoteAuthPart.show(app);
        LockScreenPart.show(app);
        ServicesPart.show(app);
        System.out.println("[start] done");
    }
}
