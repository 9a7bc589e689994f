/*
 * Chooses one IKeyStoreService backend per process and caches it in a static field. The choice
 * depends on the board's first API level and, below 34, on substrings of the build's product and
 * device names.
 */
package com.miui.cloudservice.alipay.provision.support;

import android.os.Build;
import android.os.SystemProperties;
import android.util.Log;

public class KeyStoreService {
    private static final String TAG = "KeyStoreService";
    /**
     * Read once when the class loads; an absent property gives 0, which skips the first branch of
     * getInstance.
     */
    public static final int DEVICE_INITIAL_SDK_INT = SystemProperties.getInt("ro.board.first_api_level", 0);
    private static IKeyStoreService sInstance;

    /**
     * Synchronized so that concurrent first callers end up sharing one instance; once set, the
     * cached backend is returned without re-checking the device.
     */
    public static synchronized IKeyStoreService getInstance() {
        if (sInstance != null) {
            return sInstance;
        } else {
            if (DEVICE_INITIAL_SDK_INT >= 34){
                sInstance = new KeyStoreServiceV34();
                Log.d(TAG, "KeyStoreServiceV34 enter " + DEVICE_INITIAL_SDK_INT);
            } else if (Build.PRODUCT.toLowerCase().contains("nuwa") ||
                    Build.DEVICE.toLowerCase().contains("nuwa") ||
                    Build.PRODUCT.toLowerCase().contains("fuxi") ||
                    Build.DEVICE.toLowerCase().contains("fuxi") ||
                    Build.PRODUCT.toLowerCase().contains("socrates") ||
                    Build.DEVICE.toLowerCase().contains("socrates")){
                // Reached when the first API level is below 34 and PRODUCT or DEVICE, lowercased,
                // contains any of the three listed names.
                sInstance = new KeyStoreServiceV33();
                Log.d(TAG, "KeyStoreServiceV33 enter " + DEVICE_INITIAL_SDK_INT);
            } else {
                // Fallback for every device that matches neither rule above.
                sInstance = new KeyStoreServiceV30();
            }
        }
        return sInstance;
    }
}
