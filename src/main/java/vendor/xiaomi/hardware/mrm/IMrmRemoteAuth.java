/*
 * Declares a binder interface of seven calls for challenges, remote-password parameters,
 * authentication blobs, user passwords and results, paired with its receiving Stub and a Default.
 * Stub.asInterface returns the local Stub when the binder lives in this process, and otherwise an
 * MrmRemoteAuthProxy whose remote field holds the binder. Stub.onTransact checks the caller's
 * descriptor token, reads the arguments back by position, calls the subclass, and writes a
 * no-exception marker and the result. All calls return byte arrays except get_auth_result, which
 * returns a single byte.
 */
package vendor.xiaomi.hardware.mrm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMrmRemoteAuth extends IInterface {
    String DESCRIPTOR = "vendor.xiaomi.hardware.mrm.IMrmRemoteAuth";

    byte[] generate_auth_blob(byte[] in_para, byte[] cert) throws RemoteException;

    byte[] generate_challenge_as_b() throws RemoteException;

    byte[] generate_remotepassword_para_as_a(byte[] overridestatus) throws RemoteException;

    byte[] generate_remotepassword_para_as_b(byte[] request) throws RemoteException;

    /**
     * Takes a single byte and returns an array. The stub reads the argument with readByte, not as
     * an array.
     */
    byte[] generate_rsp_blob(byte result) throws RemoteException;

    byte get_auth_result(byte[] rsp) throws RemoteException;

    byte[] get_user_password(byte[] para) throws RemoteException;

    public static abstract class Stub extends Binder implements IMrmRemoteAuth {
        /**
         * Challenge generation is 1, the two password-parameter calls are 2 and 3, the auth blob
         * is 4, the user password is 5, the response blob is 6 and the auth result is 7. The
         * switch in onTransact uses these same numbers as literals.
         */
        static final int TRANSACTION_generate_auth_blob = 4;
        static final int TRANSACTION_generate_challenge_as_b = 1;
        static final int TRANSACTION_generate_remotepassword_para_as_a = 2;
        static final int TRANSACTION_generate_remotepassword_para_as_b = 3;
        static final int TRANSACTION_generate_rsp_blob = 6;
        static final int TRANSACTION_get_auth_result = 7;
        static final int TRANSACTION_get_user_password = 5;

        public Stub() {
            attachInterface(this, "vendor.xiaomi.hardware.mrm.IMrmRemoteAuth");
        }

        public static IMrmRemoteAuth asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("vendor.xiaomi.hardware.mrm.IMrmRemoteAuth");
            if (iin == null || !(iin instanceof IMrmRemoteAuth)) {
                // The remote field is assigned right after construction; until then the proxy has
                // no binder to call.
                MrmRemoteAuthProxy proxy = new MrmRemoteAuthProxy();
                proxy.remote = obj;
                return proxy;
            } else {
                return (IMrmRemoteAuth) iin;
            }
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                // A caller that wrote another interface's descriptor gets a SecurityException
                // here, and no method below is reached.
                data.enforceInterface("vendor.xiaomi.hardware.mrm.IMrmRemoteAuth");
            }
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("vendor.xiaomi.hardware.mrm.IMrmRemoteAuth");
                return true;
            }
            switch (code) {
                case 1:
                    byte[] _result = generate_challenge_as_b();
                    reply.writeNoException();
                    reply.writeByteArray(_result);
                    break;
                case 2:
                    // A null array from the caller arrives as null, because createByteArray
                    // returns null for the negative length that writeByteArray writes for null.
                    byte[] _result2 = generate_remotepassword_para_as_a(data.createByteArray());
                    reply.writeNoException();
                    reply.writeByteArray(_result2);
                    break;
                case 3:
                    byte[] _result3 = generate_remotepassword_para_as_b(data.createByteArray());
                    reply.writeNoException();
                    reply.writeByteArray(_result3);
                    break;
                case 4:
                    // in_para is read before cert, so the sending side must write them in that
                    // order.
                    byte[] _result4 = generate_auth_blob(data.createByteArray(), data.createByteArray());
                    reply.writeNoException();
                    reply.writeByteArray(_result4);
                    break;
                case 5:
                    byte[] _result5 = get_user_password(data.createByteArray());
                    reply.writeNoException();
                    reply.writeByteArray(_result5);
                    break;
                case 6:
                    // Exactly one byte is read, which must match a writeByte on the sending side.
                    // Reading any other type here would take the wrong bytes from the parcel.
                    byte[] _result6 = generate_rsp_blob(data.readByte());
                    reply.writeNoException();
                    reply.writeByteArray(_result6);
                    break;
                case 7:
                    // The result is one byte written with writeByte, so the receiving side must
                    // use readByte.
                    byte _result7 = get_auth_result(data.createByteArray());
                    reply.writeNoException();
                    reply.writeByte(_result7);
                    break;
                // Any code outside 1 to 7 is handed to Binder.onTransact.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            return true;
        }
    }

    /**
     * Every array call returns null, get_auth_result returns 0, and asBinder returns null, so this
     * object never reaches a service.
     */
    public static class Default implements IMrmRemoteAuth {
        @Override // vendor.xiaomi.hardware.mrm.IMrmRemoteAuth
        public byte[] generate_challenge_as_b() {
            return null;
        }

        @Override // vendor.xiaomi.hardware.mrm.IMrmRemoteAuth
        public byte[] generate_remotepassword_para_as_a(byte[] overridestatus) {
            return null;
        }

        @Override // vendor.xiaomi.hardware.mrm.IMrmRemoteAuth
        public byte[] generate_remotepassword_para_as_b(byte[] request) {
            return null;
        }

        @Override // vendor.xiaomi.hardware.mrm.IMrmRemoteAuth
        public byte[] generate_auth_blob(byte[] in_para, byte[] cert) {
            return null;
        }

        @Override // vendor.xiaomi.hardware.mrm.IMrmRemoteAuth
        public byte[] get_user_password(byte[] para) {
            return null;
        }

        @Override // vendor.xiaomi.hardware.mrm.IMrmRemoteAuth
        public byte[] generate_rsp_blob(byte result) {
            return null;
        }

        @Override // vendor.xiaomi.hardware.mrm.IMrmRemoteAuth
        public byte get_auth_result(byte[] rsp) {
            return 0;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }
}
