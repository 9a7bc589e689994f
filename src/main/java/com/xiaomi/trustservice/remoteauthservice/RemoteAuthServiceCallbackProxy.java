/*
 * Client side of the service callback. Both calls are synchronous: each waits for the reply and
 * rethrows any exception the peer wrote there. getRemoteAuthCallback sends only the token and
 * returns the binder the peer wrote back, wrapped as an IMiRemoteAuthCallback.
 */
package com.xiaomi.trustservice.remoteauthservice;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.xiaomi.trustservice.IMiRemoteAuthCallback;

/**
 * Client side of IMiRemoteAuthServiceCallback: writes each call into a parcel and sends it to the remote binder.
 */
public final class RemoteAuthServiceCallbackProxy implements IMiRemoteAuthServiceCallback {
    public IBinder remote;

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public IMiRemoteAuthCallback getRemoteAuthCallback() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IMiRemoteAuthServiceCallback.DESCRIPTOR);
            remote.transact(IMiRemoteAuthServiceCallback.Stub.TRANSACTION_getRemoteAuthCallback, data, reply, 0);
            reply.readException();
            // The binder is read only after readException, because on an error the reply holds the
            // exception in its place.
            return IMiRemoteAuthCallback.Stub.asInterface(reply.readStrongBinder());
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void onResult(String s) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IMiRemoteAuthServiceCallback.DESCRIPTOR);
            // The string is the call's only payload; a null s is written as a null string.
            data.writeString(s);
            remote.transact(IMiRemoteAuthServiceCallback.Stub.TRANSACTION_onResult, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
