/*
 * Binder interface for the UI callback the remote auth service uses. onShowAuthInputUI passes a
 * string to the UI side. getRemoteAuthUICallback returns an IMiRemoteAuthUICallback, which goes
 * back to the caller as a binder in the reply. Stub routes incoming transaction 1 to the getter
 * and 2 to onShowAuthInputUI. asInterface returns the local object or wraps a remote binder in
 * RemoteAuthServiceUICallbackProxy, and Default is a no-op that returns null.
 */
package com.xiaomi.trustservice.remoteauthservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.xiaomi.trustservice.IMiRemoteAuthUICallback;

public interface IMiRemoteAuthServiceUICallback extends IInterface
{
    String DESCRIPTOR = "com.xiaomi.trustservice.remoteauthservice.IMiRemoteAuthServiceUICallback";

    IMiRemoteAuthUICallback getRemoteAuthUICallback() throws RemoteException;

    void onShowAuthInputUI(String s) throws RemoteException;

    public abstract static class Stub extends Binder implements IMiRemoteAuthServiceUICallback {
        static final int TRANSACTION_getRemoteAuthUICallback = 1;
        static final int TRANSACTION_onShowAuthInputUI = 2;

        public Stub() {
            this.attachInterface(this, "com.xiaomi.trustservice.remoteauthservice.IMiRemoteAuthServiceUICallback");
        }

        public static IMiRemoteAuthServiceUICallback asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface queryLocalInterface = binder.queryLocalInterface("com.xiaomi.trustservice.remoteauthservice.IMiRemoteAuthServiceUICallback");
            if (queryLocalInterface != null && queryLocalInterface instanceof IMiRemoteAuthServiceUICallback) {
                return (IMiRemoteAuthServiceUICallback)queryLocalInterface;
            }
            final RemoteAuthServiceUICallbackProxy remoteAuthServiceUICallbackProxy = new RemoteAuthServiceUICallbackProxy();
            remoteAuthServiceUICallbackProxy.remote = binder;
            return remoteAuthServiceUICallbackProxy;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                // For codes in the call range, the caller's interface token must match this
                // descriptor, or enforceInterface throws SecurityException.
                data.enforceInterface("com.xiaomi.trustservice.remoteauthservice.IMiRemoteAuthServiceUICallback");
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString("com.xiaomi.trustservice.remoteauthservice.IMiRemoteAuthServiceUICallback");
                return true;
            }
            // Code 2 shows the input UI; codes other than 1 and 2 fall to Binder's own handling.
            if (code != 1) {
                if (code != 2) {
                    return super.onTransact(code, data, reply, flags);
                }
                this.onShowAuthInputUI(data.readString());
                reply.writeNoException();
            }
            else {
                final IMiRemoteAuthUICallback remoteAuthUICallback = this.getRemoteAuthUICallback();
                // The marker is written before the interface, matching the order in which the
                // caller reads the reply; a null interface goes out as a null binder.
                reply.writeNoException();
                reply.writeStrongInterface(remoteAuthUICallback);
            }
            return true;
        }
    }

    /**
     * No-op implementation; asBinder and getRemoteAuthUICallback return null.
     */
    public static class Default implements IMiRemoteAuthServiceUICallback
    {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public IMiRemoteAuthUICallback getRemoteAuthUICallback() {
            return null;
        }

        @Override
        public void onShowAuthInputUI(final String s) {
        }
    }
}
