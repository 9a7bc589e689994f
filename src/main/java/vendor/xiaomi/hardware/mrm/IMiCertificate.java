/*
 * Declares a binder interface of seven certificate and rotate-key calls that take and return raw
 * byte arrays or single status bytes, together with both ends of its transport. Stub.asInterface
 * gives callers the in-process Stub itself, or a MiCertificateProxy that wraps a remote binder.
 * Stub.onTransact unpacks each numbered call and forwards it to the subclass's implementation. The
 * proxy writes the descriptor token and the arguments in a fixed order, and onTransact reads them
 * back in that same order, so codes and argument order on both sides must stay in step. Default
 * answers every call with null or zero.
 */
package vendor.xiaomi.hardware.mrm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMiCertificate extends IInterface {
    /**
     * The proxy writes this descriptor as the interface token, and Stub registers and checks it.
     * The literal copies inside Stub must stay equal to it.
     */
    String DESCRIPTOR = "vendor.xiaomi.hardware.mrm.IMiCertificate";

    byte certificateLoad(byte[] buffer) throws RemoteException;

    byte[] certificatePrepare() throws RemoteException;

    byte[] certificateSign(byte[] csr) throws RemoteException;

    byte certificateValid() throws RemoteException;

    byte certificateVerify(byte[] signature, byte[] signaturedata) throws RemoteException;

    byte rotateKeyLoad(byte[] buffer) throws RemoteException;

    byte[] rotateKeyPrepare() throws RemoteException;

    public static abstract class Stub extends Binder implements IMiCertificate {
        /**
         * Each code must match its case in onTransact and the code that MiCertificateProxy passes
         * to transact. For example, rotateKeyPrepare is 1 on both sides.
         */
        static final int TRANSACTION_certificateLoad = 4;
        static final int TRANSACTION_certificatePrepare = 3;
        static final int TRANSACTION_certificateSign = 5;
        static final int TRANSACTION_certificateValid = 7;
        static final int TRANSACTION_certificateVerify = 6;
        static final int TRANSACTION_rotateKeyLoad = 2;
        static final int TRANSACTION_rotateKeyPrepare = 1;

        public Stub() {
            // Registering under the descriptor lets queryLocalInterface in asInterface find this
            // object when caller and service share a process.
            attachInterface(this, "vendor.xiaomi.hardware.mrm.IMiCertificate");
        }

        public static IMiCertificate asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A non-null result means the binder is a Stub in this process, so it is returned
            // directly with no parceling. Otherwise calls go through a proxy.
            IInterface iin = obj.queryLocalInterface("vendor.xiaomi.hardware.mrm.IMiCertificate");
            if (iin == null || !(iin instanceof IMiCertificate)) {
                MiCertificateProxy proxy = new MiCertificateProxy();
                proxy.remote = obj;
                return proxy;
            } else {
                return (IMiCertificate) iin;
            }
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user call codes carry the token. enforceInterface throws SecurityException when
            // the caller wrote a different descriptor, so the switch never runs for a mismatched
            // interface.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface("vendor.xiaomi.hardware.mrm.IMiCertificate");
            }
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("vendor.xiaomi.hardware.mrm.IMiCertificate");
                return true;
            }
            switch (code) {
                case 1:
                    byte[] _result = rotateKeyPrepare();
                    // writeNoException comes first so that the proxy's readException finds the
                    // no-error marker before the result value.
                    reply.writeNoException();
                    reply.writeByteArray(_result);
                    break;
                case 2:
                    byte _result2 = rotateKeyLoad(data.createByteArray());
                    reply.writeNoException();
                    reply.writeByte(_result2);
                    break;
                case 3:
                    byte[] _result3 = certificatePrepare();
                    reply.writeNoException();
                    reply.writeByteArray(_result3);
                    break;
                case 4:
                    byte _result4 = certificateLoad(data.createByteArray());
                    reply.writeNoException();
                    reply.writeByte(_result4);
                    break;
                case 5:
                    byte[] _result5 = certificateSign(data.createByteArray());
                    reply.writeNoException();
                    reply.writeByteArray(_result5);
                    break;
                case 6:
                    // Java evaluates arguments left to right, so the first array read becomes
                    // signature and the second becomes signaturedata. This matches the proxy's
                    // write order.
                    byte _result6 = certificateVerify(data.createByteArray(), data.createByteArray());
                    reply.writeNoException();
                    reply.writeByte(_result6);
                    break;
                case 7:
                    byte _result7 = certificateValid();
                    reply.writeNoException();
                    reply.writeByte(_result7);
                    break;
                default:
                    // Codes outside 1 to 7 fall through to Binder, which handles its own system
                    // codes and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
            return true;
        }
    }

    /**
     * Every byte[] call returns null, every status call returns 0, and asBinder returns null, so
     * this object holds no binder and makes no calls.
     */
    public static class Default implements IMiCertificate {
        @Override // vendor.xiaomi.hardware.mrm.IMiCertificate
        public byte[] rotateKeyPrepare() {
            return null;
        }

        @Override // vendor.xiaomi.hardware.mrm.IMiCertificate
        public byte rotateKeyLoad(byte[] buffer) {
            return 0;
        }

        @Override // vendor.xiaomi.hardware.mrm.IMiCertificate
        public byte[] certificatePrepare() {
            return null;
        }

        @Override // vendor.xiaomi.hardware.mrm.IMiCertificate
        public byte certificateLoad(byte[] buffer) {
            return 0;
        }

        @Override // vendor.xiaomi.hardware.mrm.IMiCertificate
        public byte[] certificateSign(byte[] csr) {
            return null;
        }

        @Override // vendor.xiaomi.hardware.mrm.IMiCertificate
        public byte certificateVerify(byte[] signature, byte[] signaturedata) {
            return 0;
        }

        @Override // vendor.xiaomi.hardware.mrm.IMiCertificate
        public byte certificateValid() {
            return 0;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }
}
