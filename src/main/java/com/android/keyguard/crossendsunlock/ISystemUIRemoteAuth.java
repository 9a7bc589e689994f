/*
 * Defines a Binder interface for sending a password as a byte array, a credential type and a check
 * callback to another process. SystemUIRemoteAuthProxy writes these in a one-way transaction, and
 * Stub checks the token, reads them back in the same order and calls checkRemotePassword. The
 * answer comes later through the callback rather than a reply. asInterface picks between the local
 * object and a proxy, and Default does nothing.
 */
package com.android.keyguard.crossendsunlock;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISystemUIRemoteAuth extends IInterface {
    public static final String DESCRIPTOR = "com.android.keyguard.crossendsunlock.ISystemUIRemoteAuth";

    public void checkRemotePassword(byte[] password, int credentialType, ISystemUIRemoteAuthCheckCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements ISystemUIRemoteAuth {
        static final int TRANSACTION_checkRemotePassword = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null in gives null out, a local binder is returned directly, and a remote binder is
         * wrapped in a new SystemUIRemoteAuthProxy.
         */
        public static ISystemUIRemoteAuth asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface != null && (queryLocalInterface instanceof ISystemUIRemoteAuth)) {
                return (ISystemUIRemoteAuth) queryLocalInterface;
            }
            SystemUIRemoteAuthProxy systemUIRemoteAuthProxy = new SystemUIRemoteAuthProxy();
            systemUIRemoteAuthProxy.binder = iBinder;
            return systemUIRemoteAuthProxy;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String str = DESCRIPTOR;
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(str);
            }
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(str);
                return true;
            }
            if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            }
            // createByteArray rebuilds the array written by writeByteArray, a null array included.
            // No reply is written because the proxy sends the call one-way with no reply parcel;
            // the result travels only through the callback.
            checkRemotePassword(data.createByteArray(), data.readInt(), ISystemUIRemoteAuthCheckCallback.Stub.asInterface(data.readStrongBinder()));
            return true;
        }
    }

    class Default implements ISystemUIRemoteAuth {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void checkRemotePassword(byte[] password, int credentialType, ISystemUIRemoteAuthCheckCallback callback) {
        }
    }
}
