/*
 * Sends every remote-auth request as a two-way binder call. The parcel holds the token, then the
 * arguments in the stub's order, with callbacks as strong binders. The call waits for the reply
 * and readException rethrows the service's error. Answers come back only through the callback
 * binders, since no reply holds a value, and both parcels are recycled in finally.
 */
package com.xiaomi.trustservice;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of IMiRemoteAuth: writes each call into a parcel and sends it to the remote binder.
 */
public final class RemoteAuthProxy implements IMiRemoteAuth {
    /**
     * Must be set before any request, since every method transacts on it.
     */
    public IBinder mRemote;

    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    @Override
    public void callRemoteAuth(String deviceId, IMiRemoteAuthCallback cb, int model, int requestId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IMiRemoteAuth.DESCRIPTOR);
            data.writeString(deviceId);
            // The callback binder goes between the device id and the two ints, and the stub must
            // read them in this order.
            data.writeStrongInterface(cb);
            data.writeInt(model);
            // The same request id is what onCancel later carries back to the callback.
            data.writeInt(requestId);
            mRemote.transact(IMiRemoteAuth.Stub.TRANSACTION_callRemoteAuth, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void checkPassword(byte[] passwd) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IMiRemoteAuth.DESCRIPTOR);
            // The byte array is written with its length first, so the stub reads it back with a
            // single readByteArray.
            data.writeByteArray(passwd);
            mRemote.transact(IMiRemoteAuth.Stub.TRANSACTION_checkPassword, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void cancel(String deviceId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IMiRemoteAuth.DESCRIPTOR);
            data.writeString(deviceId);
            // Waits for the reply, so any exception the service reports while cancelling is
            // rethrown here.
            mRemote.transact(IMiRemoteAuth.Stub.TRANSACTION_cancel, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void registerUICallback(IMiRemoteAuthUICallback cb) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IMiRemoteAuth.DESCRIPTOR);
            // Only the callback binder follows the token; no device id is sent.
            data.writeStrongInterface(cb);
            mRemote.transact(IMiRemoteAuth.Stub.TRANSACTION_registerUICallback, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void bindAndUI(String deviceId, IMiSharedAuthCallback cb) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IMiRemoteAuth.DESCRIPTOR);
            // bindAndUI, callSharedAuth, getSharedAuthStatus and clearBindStatus all write the
            // same device id and shared-auth callback; only the transaction code tells the service
            // which request this is.
            data.writeString(deviceId);
            data.writeStrongInterface(cb);
            mRemote.transact(IMiRemoteAuth.Stub.TRANSACTION_bindAndUI, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void callSharedAuth(String deviceId, IMiSharedAuthCallback cb) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IMiRemoteAuth.DESCRIPTOR);
            data.writeString(deviceId);
            data.writeStrongInterface(cb);
            // Waits for the call to be accepted and returns nothing; the outcome arrives later
            // through the callback.
            mRemote.transact(IMiRemoteAuth.Stub.TRANSACTION_callSharedAuth, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void getSharedAuthStatus(String deviceId, IMiSharedAuthCallback cb) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IMiRemoteAuth.DESCRIPTOR);
            data.writeString(deviceId);
            data.writeStrongInterface(cb);
            mRemote.transact(IMiRemoteAuth.Stub.TRANSACTION_getSharedAuthStatus, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void clearBindStatus(String deviceId, IMiSharedAuthCallback cb) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IMiRemoteAuth.DESCRIPTOR);
            data.writeString(deviceId);
            data.writeStrongInterface(cb);
            // A reported error is rethrown by readException below, and both parcels are still
            // recycled.
            mRemote.transact(IMiRemoteAuth.Stub.TRANSACTION_clearBindStatus, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
