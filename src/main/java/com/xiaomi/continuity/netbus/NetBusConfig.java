/*
 * Holds a class-wide log level, set to zero at class load.
 */
package com.xiaomi.continuity.netbus;

import android.util.Log;

public abstract class NetBusConfig {
    public static final int logLevel;

    static {
        logLevel = 0;
        Log.isLoggable("lyra.l1.demo", Log.DEBUG);
    }
}
