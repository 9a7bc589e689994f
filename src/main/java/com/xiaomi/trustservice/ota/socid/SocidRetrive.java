/*
 * Chooses, once per process, which service binding backs these operations: SocidRetriveV34 when
 * the device's first API level is 34 or higher, otherwise SocidRetriveV33.
 */
package com.xiaomi.trustservice.ota.socid;

import android.os.SystemProperties;
import android.util.Log;

public class SocidRetrive {
    private static final String TAG = "SocidRetrive";
    /**
     * Read once when the class loads; if the property is unset the value is 0, which selects
     * SocidRetriveV33.
     */
    public static final int DEVICE_INITIAL_SDK_INT = SystemProperties.getInt("ro.board.first_api_level", 0);
    private static ISocidRetrive sInstance = null;

    /**
     * synchronized makes concurrent first calls share one instance.
     */
    public synchronized static ISocidRetrive getInstance() {
        if (sInstance == null) {
            if (DEVICE_INITIAL_SDK_INT >= 34) {
                sInstance = new SocidRetriveV34();
                Log.d(TAG, "KeyStoreServiceV34 enter "+DEVICE_INITIAL_SDK_INT);
            } else {
                sInstance = new SocidRetriveV33();
                Log.d(TAG, "SocidRetriveV33 enter");
            }
        }
        return sInstance;
    }
}
