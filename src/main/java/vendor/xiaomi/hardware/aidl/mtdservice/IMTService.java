/*
 * Binder interface to the mtdservice HAL. Callers pass the service binder to Stub.asInterface and
 * then invoke the methods, any of which may throw RemoteException when the binder call fails. Stub
 * is the server side and registers itself under DESCRIPTOR. asInterface either returns an
 * in-process implementation directly or builds a fresh IMTServiceProxy around a remote binder,
 * with its version and hash caches set to their initial values.
 */
package vendor.xiaomi.hardware.aidl.mtdservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The mtdservice HAL interface (AIDL): device fid, ECC signing, persist storage and the key boxes.
 * A remote binder is wrapped in IMTServiceProxy, whose transaction codes are the wire contract.
 */
public interface IMTService extends IInterface {
    /**
     * attachInterface and queryLocalInterface both match on this exact string, so both sides of
     * the binder must use the same value.
     */
    public static final String DESCRIPTOR = "vendor.xiaomi.hardware.aidl.mtdservice.IMTService";

    java.lang.String eccSign(int alg_version, java.lang.String challenge) throws android.os.RemoteException;
    java.lang.String enroll(java.lang.String addr, int len) throws android.os.RemoteException;
    boolean external_id_load(int id) throws android.os.RemoteException;
    java.lang.String external_key_dump(int id) throws android.os.RemoteException;
    int external_key_load(int id, java.lang.String keyBoxName, java.lang.String keyBoxPass) throws android.os.RemoteException;
    java.lang.String external_key_prepare(int id) throws android.os.RemoteException;
    int external_key_version(int index) throws android.os.RemoteException;
    int fido_key_get_version() throws android.os.RemoteException;
    int fido_key_load(java.lang.String keyboxName, java.lang.String keyboxPass) throws android.os.RemoteException;
    java.lang.String fido_key_prepare() throws android.os.RemoteException;
    java.lang.String getFid() throws android.os.RemoteException;
    java.lang.String getInterfaceHash() throws android.os.RemoteException;
    int getInterfaceVersion() throws android.os.RemoteException;
    java.lang.String getTAVersion() throws android.os.RemoteException;
    int get_device_rmpb_counter() throws android.os.RemoteException;
    int[] get_device_secure_status() throws android.os.RemoteException;
    java.lang.String ifaa_key_dump() throws android.os.RemoteException;
    int ifaa_key_get_version() throws android.os.RemoteException;
    int ifaa_key_load(java.lang.String keyboxName, java.lang.String keyboxPass) throws android.os.RemoteException;
    java.lang.String ifaa_key_prepare() throws android.os.RemoteException;
    MTServiceResult persist_read(int size, java.lang.String path) throws android.os.RemoteException;
    int persist_remove(int unKnow, java.lang.String path) throws android.os.RemoteException;
    int persist_write(int size, java.lang.String path, byte[] data, int len) throws android.os.RemoteException;
    int refreash_device_rpmb_status() throws android.os.RemoteException;
    int reload(java.lang.String keyboxName, java.lang.String keyboxPass) throws android.os.RemoteException;
    java.lang.String soter_generate() throws android.os.RemoteException;
    int soter_get_state() throws android.os.RemoteException;
    void soter_set_state(int setstate) throws android.os.RemoteException;
    java.lang.String widevine_dump() throws android.os.RemoteException;
    int widevine_get_version() throws android.os.RemoteException;
    int widevine_load(java.lang.String keyboxName, java.lang.String keyboxPass) throws android.os.RemoteException;
    java.lang.String widevine_prepare() throws android.os.RemoteException;

    public static abstract class Stub extends Binder implements IMTService {
        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface on this binder
            // returns it and asInterface can skip the proxy within the process.
            attachInterface(this, DESCRIPTOR);
        }

        /** A binder of this process is returned as itself; any other is wrapped in the proxy. */
        public static IMTService asInterface(IBinder obj) {
            if (obj == null) {
                // A null binder gives null, not a proxy.
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IMTService) {
                // In the same process, calls go straight to the implementation without any
                // parceling.
                return (IMTService) iin;
            }
            IMTServiceProxy proxy = new IMTServiceProxy();
            proxy.mRemote = obj;
            // Each remote asInterface call builds a new proxy with its version cache at -1 and its
            // hash cache at "-1", so proxies never share cached values.
            proxy.cachedVersion = -1;
            proxy.cachedHash = "-1";
            return proxy;
        }

        @Override
        public IBinder asBinder() {
            // The stub is itself the binder, so it returns this object.
            return this;
        }
    }
}
