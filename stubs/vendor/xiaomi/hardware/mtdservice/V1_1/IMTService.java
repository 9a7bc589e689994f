// Stand-in for the vendor mtdservice HIDL interface 1.1: adds ECC signing and persist storage.
package vendor.xiaomi.hardware.mtdservice.V1_1;

import android.os.RemoteException;

import java.util.ArrayList;

public interface IMTService extends vendor.xiaomi.hardware.mtdservice.V1_0.IMTService {
    String eccSign(int alg, String challenge) throws RemoteException;

    int persist_write(int dirId, String path, ArrayList<Byte> data, int len) throws RemoteException;

    void persist_read(int dirId, String path, persist_readCallback callback) throws RemoteException;

    interface persist_readCallback {
        void onValues(int ret, ArrayList<Byte> rbuf);
    }
}
