/*
 * Binder interface in the usual AIDL shape. Stub is the server side that unpacks transactions, and
 * its nested Proxy is the client side that packs them. Both must handle the same fields in the
 * same order: the data string, authType, minStrength, then the callback binder. The call is
 * synchronous, and the reply carries only the exception status.
 */
package com.xiaomi.trustservice.remoteauthservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * SystemUI's entry into the cross-end unlock: SystemUI hands over its unlock callback, and the
 * service unlocks through it once the trusted device has confirmed the user.
 */
public interface IMiRemoteAuthUnlockUI extends IInterface {
    String DESCRIPTOR = "com.xiaomi.trustservice.remoteauthservice.IMiRemoteAuthUnlockUI";

    void systemUIcallRemoteAuth(String data, int authType, int minStrength, IMiRemoteAuthUnlockUICallback callback) throws RemoteException;

    public abstract static class Stub extends Binder implements IMiRemoteAuthUnlockUI {
        /**
         * This is the only call code the interface handles; any other code falls through to
         * Binder.onTransact.
         */
        static final int TRANSACTION_systemUIcallRemoteAuth = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * If the binder lives in this process, its local object is returned, so in-process calls
         * skip parceling. Otherwise the binder is wrapped in a Proxy. A null binder gives null.
         */
        public static IMiRemoteAuthUnlockUI asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IMiRemoteAuthUnlockUI) {
                return (IMiRemoteAuthUnlockUI) iin;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the framework's descriptor query with this interface's name.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code != TRANSACTION_systemUIcallRemoteAuth) {
                return super.onTransact(code, data, reply, flags);
            }
            // enforceInterface throws SecurityException if the token the Proxy wrote doesn't
            // match, so a mis-addressed parcel is rejected before any field is read.
            data.enforceInterface(DESCRIPTOR);
            // Arguments are read in the order the Proxy wrote them; a null callback binder becomes
            // a null callback.
            this.systemUIcallRemoteAuth(data.readString(), data.readInt(), data.readInt(),
                    IMiRemoteAuthUnlockUICallback.Stub.asInterface(data.readStrongBinder()));
            reply.writeNoException();
            return true;
        }

        private static final class Proxy implements IMiRemoteAuthUnlockUI {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void systemUIcallRemoteAuth(String data, int authType, int minStrength, IMiRemoteAuthUnlockUICallback callback) throws RemoteException {
                Parcel request = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeString(data);
                    request.writeInt(authType);
                    request.writeInt(minStrength);
                    request.writeStrongInterface(callback);
                    remote.transact(TRANSACTION_systemUIcallRemoteAuth, request, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    request.recycle();
                }
            }
        }
    }
}
