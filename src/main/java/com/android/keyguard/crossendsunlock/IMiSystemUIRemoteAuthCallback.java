/*
 * Defines the Binder callback through which a single int result of remoteAuthUnlock is sent back
 * to the caller. Stub unpacks the int on the receiving side and calls onResult, asInterface yields
 * either the local object or a RemoteAuthCallbackProxy, and Default ignores the result. The call
 * is two-way: the stub writes a no-exception reply that the proxy reads.
 */
package com.android.keyguard.crossendsunlock;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMiSystemUIRemoteAuthCallback extends IInterface {
    public static final String DESCRIPTOR = "com.android.keyguard.crossendsunlock.IMiSystemUIRemoteAuthCallback";

    public void onResult(int result) throws RemoteException;

    abstract class Stub extends Binder implements IMiSystemUIRemoteAuthCallback {
        static final int TRANSACTION_onResult = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null stays null; a binder from this process is returned as its own callback object, and
         * any other is wrapped in a new RemoteAuthCallbackProxy.
         */
        public static IMiSystemUIRemoteAuthCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface != null && (queryLocalInterface instanceof IMiSystemUIRemoteAuthCallback)) {
                return (IMiSystemUIRemoteAuthCallback) queryLocalInterface;
            }
            RemoteAuthCallbackProxy remoteAuthCallbackProxy = new RemoteAuthCallbackProxy();
            remoteAuthCallbackProxy.binder = iBinder;
            return remoteAuthCallbackProxy;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String str = DESCRIPTOR;
            // Only codes in the user call range carry an interface token, so system codes such as
            // the interface query skip the check.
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
            onResult(data.readInt());
            reply.writeNoException();
            return true;
        }
    }

    class Default implements IMiSystemUIRemoteAuthCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onResult(int result) {
        }
    }
}
