// Stand-in for the vendor mtdservice HIDL interface 1.3: adds the external key boxes.
package vendor.xiaomi.hardware.mtdservice.V1_3;

import android.os.RemoteException;

public interface IMTService extends vendor.xiaomi.hardware.mtdservice.V1_2.IMTService {
    boolean external_id_load(int id) throws RemoteException;

    int external_key_version(int index) throws RemoteException;

    String external_key_prepare(int id) throws RemoteException;

    int external_key_load(int id, String keyBoxName, String keyBoxPass) throws RemoteException;
}
