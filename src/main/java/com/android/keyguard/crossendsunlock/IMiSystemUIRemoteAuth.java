/*
 * Defines a Binder interface with one call, remoteAuthUnlock, that passes a device id, two ints
 * and a callback binder across processes. Stub is the receiving side: it checks the interface
 * token, unpacks the arguments in the order RemoteAuthProxy writes them and calls the
 * implementation. asInterface gives callers either the local object or a RemoteAuthProxy around a
 * remote binder, and Default does nothing.
 */
package com.android.keyguard.crossendsunlock;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMiSystemUIRemoteAuth extends IInterface {
    public static final String DESCRIPTOR = "com.android.keyguard.crossendsunlock.IMiSystemUIRemoteAuth";

    public void remoteAuthUnlock(String deviceId, int authType, int authLevel, IMiSystemUIRemoteAuthCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IMiSystemUIRemoteAuth {
        static final int TRANSACTION_remoteAuthUnlock = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the object itself when the binder lives in this process,
         * and otherwise a new RemoteAuthProxy wrapping it.
         */
        public static IMiSystemUIRemoteAuth asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface != null && (queryLocalInterface instanceof IMiSystemUIRemoteAuth)) {
                return (IMiSystemUIRemoteAuth) queryLocalInterface;
            }
            RemoteAuthProxy remoteAuthProxy = new RemoteAuthProxy();
            remoteAuthProxy.binder = iBinder;
            return remoteAuthProxy;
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
            // Reads must follow the proxy's write order: string, int, int, then the callback
            // binder, which is turned back into a callback object.
            remoteAuthUnlock(data.readString(), data.readInt(), data.readInt(), IMiSystemUIRemoteAuthCallback.Stub.asInterface(data.readStrongBinder()));
            // Writing the no-exception header lets the proxy's readException return normally.
            reply.writeNoException();
            return true;
        }
    }

    class Default implements IMiSystemUIRemoteAuth {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void remoteAuthUnlock(String deviceId, int authType, int authLevel, IMiSystemUIRemoteAuthCallback callback) {
        }
    }
}
