/*
 * Binder interface with one call, downloadMiCert, which returns an int. Stub is the service side:
 * onTransact checks the interface token, sends transaction 1 to downloadMiCert, and writes a
 * no-exception header followed by the int. Stub.asInterface gives clients the local object inside
 * the same process, or else wraps the remote binder in MiCertKeyProxy, which writes and reads in
 * the same order.
 */
package com.xiaomi.trustservice.rootpub;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMiCertKey extends IInterface {
    String DESCRIPTOR = "com.xiaomi.trustservice.rootpub.IMiCertKey";

    public int downloadMiCert() throws RemoteException;

    /**
     * Fallback implementation with no binder that always returns 0.
     */
    public static class Default implements IMiCertKey {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public int downloadMiCert() {
            return 0;
        }
    }

    public static abstract class Stub extends Binder implements IMiCertKey {
        /**
         * Equals FIRST_CALL_TRANSACTION; the proxy sends this same code.
         */
        static final int TRANSACTION_downloadMiCert = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IMiCertKey asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iIn = obj.queryLocalInterface(DESCRIPTOR);
                if (iIn instanceof IMiCertKey) {
                    return ((IMiCertKey) iIn);
                }
                MiCertKeyProxy proxy = new MiCertKeyProxy();
                proxy.remote = obj;
                return proxy;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // enforceInterface throws SecurityException when the caller's token does not match
            // DESCRIPTOR.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else if (code == TRANSACTION_downloadMiCert) {
                int _result = this.downloadMiCert();
                reply.writeNoException();
                reply.writeInt(_result);
                return true;
            } else {
                return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
