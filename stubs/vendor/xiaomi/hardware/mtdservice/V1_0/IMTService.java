// Stand-in for the vendor mtdservice HIDL interface 1.0 (fid and the ifaa, fido and soter key boxes). HIDL
// transport is native, so here it is a plain interface whose implementation is registered in the service manager.
package vendor.xiaomi.hardware.mtdservice.V1_0;

import android.os.IInterface;
import android.os.RemoteException;

public interface IMTService extends IInterface {
    String getFid() throws RemoteException;

    int ifaa_key_get_version() throws RemoteException;

    String ifaa_key_prepare() throws RemoteException;

    int ifaa_key_load(String keyboxName, String keyboxPass) throws RemoteException;

    int fido_key_get_version() throws RemoteException;

    String fido_key_prepare() throws RemoteException;

    int fido_key_load(String keyboxName, String keyboxPass) throws RemoteException;

    String soter_generate() throws RemoteException;

    int soter_get_state() throws RemoteException;

    void soter_set_state(int state) throws RemoteException;
}
