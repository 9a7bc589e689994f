/*
 * Client side of the service UI callback, using the same synchronous pattern as the other service
 * proxies: token, an optional string, the transaction, then readException. getRemoteAuthUICallback
 * asks the peer for its UI callback binder and returns it wrapped as an IMiRemoteAuthUICallback.
 */
package com.xiaomi.trustservice.remoteauthservice;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.xiaomi.trustservice.IMiRemoteAuthUICallback;

/**
 * Client side of IMiRemoteAuthServiceUICallback: writes each call into a parcel and sends it to the remote binder.
 */
public final class RemoteAuthServiceUICallbackProxy implements IMiRemoteAuthServiceUICallback {
    /**
     * Must be set before use; asBinder returns it unchanged.
     */
    public IBinder remote;

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public IMiRemoteAuthUICallback getRemoteAuthUICallback() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IMiRemoteAuthServiceUICallback.DESCRIPTOR);
            remote.transact(IMiRemoteAuthServiceUICallback.Stub.TRANSACTION_getRemoteAuthUICallback, data, reply, 0);
            reply.readException();
            // The binder is read only after readException succeeds, because on failure the reply
            // holds the exception in its place.
            return IMiRemoteAuthUICallback.Stub.asInterface(reply.readStrongBinder());
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void onShowAuthInputUI(String s) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IMiRemoteAuthServiceUICallback.DESCRIPTOR);
            data.writeString(s);
            remote.transact(IMiRemoteAuthServiceUICallback.Stub.TRANSACTION_onShowAuthInputUI, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
