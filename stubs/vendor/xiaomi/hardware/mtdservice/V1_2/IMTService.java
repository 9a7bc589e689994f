// Stand-in for the vendor mtdservice HIDL interface 1.2: adds the widevine key box.
package vendor.xiaomi.hardware.mtdservice.V1_2;

import android.os.RemoteException;

public interface IMTService extends vendor.xiaomi.hardware.mtdservice.V1_1.IMTService {
    int widevine_get_version() throws RemoteException;

    String widevine_prepare() throws RemoteException;

    int widevine_load(String keyboxName, String keyboxPass) throws RemoteException;

    String widevine_dump() throws RemoteException;
}
