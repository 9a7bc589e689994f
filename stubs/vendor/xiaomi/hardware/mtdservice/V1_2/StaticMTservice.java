// Stand-in for the vendor helper that gets the mtdservice HIDL 1.2 service from the hardware service manager;
// here the service is looked up by its HIDL name in the service manager.
package vendor.xiaomi.hardware.mtdservice.V1_2;

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;

public class StaticMTservice {
    public static IMTService getService() throws RemoteException {
        IBinder binder = ServiceManager.getService("vendor.xiaomi.hardware.mtdservice@1.2::IMTService/default");
        if (binder == null) {
            throw new RemoteException("mtdservice 1.2 not found");
        }
        return (IMTService) binder.queryLocalInterface(IMTService.class.getCanonicalName());
    }
}
