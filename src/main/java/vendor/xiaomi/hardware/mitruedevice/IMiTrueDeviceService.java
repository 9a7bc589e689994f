/*
 * Defines a binder interface with two calls that return strings, one with no arguments and one
 * taking three strings, plus a server-side Stub and a no-op Default. Stub.asInterface returns the
 * local object when the caller is in the same process, and otherwise wraps the binder in a
 * MiTrueDeviceServiceProxy. The proxy sends the interface token and arguments under code 1 or 2.
 * Stub.onTransact checks the token, reads the arguments in the same order, and replies with a
 * no-exception marker and the result string.
 */
package vendor.xiaomi.hardware.mitruedevice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMiTrueDeviceService extends IInterface {
    public static final String DESCRIPTOR = "vendor.xiaomi.hardware.mitruedevice.IMiTrueDeviceService";

    String device_sign(String challenge, String appName, String spec) throws RemoteException;

    String get_fid() throws RemoteException;

    public static abstract class Stub extends Binder implements IMiTrueDeviceService {
        /**
         * Codes 1 and 2 match the literals used in onTransact and in the proxy, so changing one
         * side alone breaks the pairing.
         */
        static final int TRANSACTION_device_sign = 2;
        static final int TRANSACTION_get_fid = 1;

        public Stub() {
            attachInterface(this, IMiTrueDeviceService.DESCRIPTOR);
        }

        public static IMiTrueDeviceService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(IMiTrueDeviceService.DESCRIPTOR);
            // If there is no local object, or it has a different type, the binder lives elsewhere
            // and calls must go through a proxy.
            if (iin == null || !(iin instanceof IMiTrueDeviceService)) {
                MiTrueDeviceServiceProxy miTrueDeviceServiceProxy = new MiTrueDeviceServiceProxy();
                miTrueDeviceServiceProxy.binder = obj;
                return miTrueDeviceServiceProxy;
            }
            return (IMiTrueDeviceService) iin;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only ordinary call codes carry the token the proxy writes, and codes 1 and 2 fall
            // inside that range.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(IMiTrueDeviceService.DESCRIPTOR);
            }
            // The descriptor query carries no interface token.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(IMiTrueDeviceService.DESCRIPTOR);
                return true;
            } else if (code == 1) {
                String _result = get_fid();
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            } else if (code != 2) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // Arguments are read in the order the proxy writes them: challenge, appName, spec.
                String _result = device_sign(data.readString(), data.readString(), data.readString());
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
        }
    }

    /**
     * Every call returns null, and asBinder returns no binder.
     */
    public static class Default implements IMiTrueDeviceService {
        @Override // vendor.xiaomi.hardware.mitruedevice.IMiTrueDeviceService
        public String get_fid() {
            return null;
        }

        @Override // vendor.xiaomi.hardware.mitruedevice.IMiTrueDeviceService
        public String device_sign(String challenge, String appName, String spec) {
            return null;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }
}
