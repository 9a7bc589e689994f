/*
 * Robolectric shadow for MiSight: its empty static initializer replaces the native library load,
 * and nativeSendEvent records each event line in EVENTS as UTF-8 text and returns 0. Tests see
 * what the service reported by reading the tail of that list, which is safe to add to from other
 * threads.
 */
package com.xiaomi.trustservice.secmedia;

import com.miui.misight.mievent.MiSight;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's MiSight native library (libmievent), which MiSight loads in its static initializer:
 * there is no native code on the host, so the library load is skipped and each event line MiSight sends is kept
 * here, as the device's event daemon would receive it.
 */
@Implements(value = MiSight.class, isInAndroidSdk = false)
public class MiSightLibrary {
    /** Every event line sent, in order. */
    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static int nativeSendEvent(byte[] event) {
        EVENTS.add(new String(event, StandardCharsets.UTF_8));
        return 0;
    }
}
