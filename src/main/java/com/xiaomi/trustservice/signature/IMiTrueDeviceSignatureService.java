/*
 * Defines the Binder contract for getting an identifier, signing, verifying and generating a
 * nonce, and supplies both ends of it. A caller turns an IBinder into this interface with
 * Stub.asInterface, which gives the local object in the same process and a
 * MiTrueDeviceSignatureProxy otherwise. The proxy writes the arguments under a transaction code,
 * and Stub.onTransact on the serving side reads them back in the same order, calls the
 * implementation and writes the reply. Default answers every call with null or 0.
 */
package com.xiaomi.trustservice.signature;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMiTrueDeviceSignatureService extends IInterface {
    String DESCRIPTOR = "com.xiaomi.trustservice.signature.IMiTrueDeviceSignatureService";

    String getFid() throws RemoteException;

    IMiTrueDeviceSignResult mitd_device_sign(String nonce, String dataToSign) throws RemoteException;

    int mitd_device_verify(String data, String signature) throws RemoteException;

    String generateNonce(String dumpTag) throws RemoteException;

    abstract class Stub extends Binder implements IMiTrueDeviceSignatureService {
        /**
         * These codes are shared with the proxy; renumbering one side alone would send calls to
         * the wrong method.
         */
        static final int TRANSACTION_getFid = 1;
        static final int TRANSACTION_mitd_device_sign = 2;
        static final int TRANSACTION_mitd_device_verify = 3;
        static final int TRANSACTION_generateNonce = 4;

        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface find this object for callers
            // in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IMiTrueDeviceSignatureService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IMiTrueDeviceSignatureService) {
                return (IMiTrueDeviceSignatureService) iin;
            }
            // A remote binder is wrapped so that each call becomes a transact on it.
            MiTrueDeviceSignatureProxy proxy = new MiTrueDeviceSignatureProxy();
            proxy.remote = obj;
            return proxy;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Call codes must carry the interface token the proxy writes first; a mismatch makes
            // enforceInterface throw before any argument is read.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_getFid: {
                    String result = this.getFid();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_mitd_device_sign: {
                    // Arguments are read in the order the proxy wrote them: the nonce first, then
                    // the data to sign.
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    IMiTrueDeviceSignResult result = this.mitd_device_sign(_arg0, _arg1);
                    reply.writeNoException();
                    // A leading 1 or 0 tells the proxy whether a result object follows, so a null
                    // result crosses without a body.
                    if ((result != null)) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_mitd_device_verify: {
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    int _result = this.mitd_device_verify(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_generateNonce: {
                    String _arg0 = data.readString();
                    String _result = this.generateNonce(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
            }
            // Unknown codes fall through to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }
    }

    /**
     * Needs no binder: asBinder returns null and no call reaches a service.
     */
    class Default implements IMiTrueDeviceSignatureService {

        @Override
        public String getFid() {
            return null;
        }

        @Override
        public IMiTrueDeviceSignResult mitd_device_sign(String A1, String B1) {
            return null;
        }

        @Override
        public int mitd_device_verify(String A1, String B1) {
            return 0;
        }

        @Override
        public String generateNonce(String A1) {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
