/*
 * Blocks in ServiceManager.waitForService until the default IMTService instance is registered,
 * then wraps that binder in a new proxy on every call.
 */
package vendor.xiaomi.hardware.aidl.mtdservice;

import android.os.ServiceManager;

/** Looks up the mtdservice HAL (AIDL) each time, waiting for it to be registered. */
public class StaticMTservice {
    public static IMTService getService() {
        return IMTService.Stub.asInterface(
                ServiceManager.waitForService("vendor.xiaomi.hardware.aidl.mtdservice.IMTService/default"));
    }
}
