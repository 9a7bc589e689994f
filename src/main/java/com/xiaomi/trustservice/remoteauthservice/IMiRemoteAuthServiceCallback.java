/*
 * Binder interface for the callback the remote auth service reports to. onResult delivers a string
 * result. getRemoteAuthCallback hands back an IMiRemoteAuthCallback, which is returned to the
 * caller as a binder in the reply. Stub dispatches incoming transaction 1 to getRemoteAuthCallback
 * and 2 to onResult. asInterface returns the local object or wraps a remote binder in
 * RemoteAuthServiceCallbackProxy, and Default does nothing and returns null.
 */
package com.xiaomi.trustservice.remoteauthservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.xiaomi.trustservice.IMiRemoteAuthCallback;

public interface IMiRemoteAuthServiceCallback extends IInterface {
    String DESCRIPTOR = "com.xiaomi.trustservice.remoteauthservice.IMiRemoteAuthServiceCallback";

    IMiRemoteAuthCallback getRemoteAuthCallback() throws RemoteException;

    void onResult(String s) throws RemoteException;

    public abstract static class Stub extends Binder implements IMiRemoteAuthServiceCallback {
        static final int TRANSACTION_getRemoteAuthCallback = 1;
        static final int TRANSACTION_onResult = 2;

        public Stub() {
            this.attachInterface(this, "com.xiaomi.trustservice.remoteauthservice.IMiRemoteAuthServiceCallback");
        }

        public static IMiRemoteAuthServiceCallback asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface queryLocalInterface = binder.queryLocalInterface("com.xiaomi.trustservice.remoteauthservice.IMiRemoteAuthServiceCallback");
            if (queryLocalInterface != null && queryLocalInterface instanceof IMiRemoteAuthServiceCallback) {
                return (IMiRemoteAuthServiceCallback)queryLocalInterface;
            }
            final RemoteAuthServiceCallbackProxy remoteAuthServiceCallbackProxy = new RemoteAuthServiceCallbackProxy();
            remoteAuthServiceCallbackProxy.remote = binder;
            return remoteAuthServiceCallbackProxy;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface("com.xiaomi.trustservice.remoteauthservice.IMiRemoteAuthServiceCallback");
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString("com.xiaomi.trustservice.remoteauthservice.IMiRemoteAuthServiceCallback");
                return true;
            }
            // Code 2 goes to onResult; codes other than 1 and 2 go to Binder's own handling.
            if (code != 1) {
                if (code != 2) {
                    return super.onTransact(code, data, reply, flags);
                }
                this.onResult(data.readString());
                reply.writeNoException();
            }
            else {
                final IMiRemoteAuthCallback remoteAuthCallback = this.getRemoteAuthCallback();
                // The reply holds the no-exception marker first and then the interface's binder,
                // and the caller must read them in that order.
                reply.writeNoException();
                // A null interface is written as a null binder.
                reply.writeStrongInterface(remoteAuthCallback);
            }
            return true;
        }
    }

    /**
     * No-op implementation whose getRemoteAuthCallback and asBinder both return null.
     */
    public static class Default implements IMiRemoteAuthServiceCallback
    {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public IMiRemoteAuthCallback getRemoteAuthCallback() {
            return null;
        }

        @Override
        public void onResult(final String s) {
        }
    }
}
