package com.xiaomi.trustservice.start;

import android.app.Application;

/** The Continuity area's part of the program's start: registers its stand-ins with the host, then shows its jobs. */
final class ContinuityPart {
    private ContinuityPart() {
    }

    /** Registers this area's stand-ins (devices, system services, other apps) with the host, as a device has them. */
    static void install(Application app) {
    }

    /** Runs this area's jobs the way their callers reach them and prints what each does. */
    static void show(Application app) {
    }
}
