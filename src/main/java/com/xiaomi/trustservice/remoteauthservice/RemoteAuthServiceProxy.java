/*
 * Client side of the remote-auth service. All nine calls follow one synchronous pattern: interface
 * token, a string, usually a callback binder, the transaction, then readException to rethrow any
 * error the service reported. Results come back through the callback rather than the reply, which
 * holds only the exception status. cancel is the only call without a callback, and
 * registerUICallback passes a UI callback instead of a result callback.
 */
package com.xiaomi.trustservice.remoteauthservice;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of IMiRemoteAuthService: writes each call into a parcel and sends it to the remote binder.
 */
public final class RemoteAuthServiceProxy implements IMiRemoteAuthService {
    /**
     * Must be set before any call; every method transacts on it directly.
     */
    public IBinder remote;

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void getVersion(String s, IMiRemoteAuthServiceCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IMiRemoteAuthService.DESCRIPTOR);
            data.writeString(s);
            // writeStrongInterface writes the callback's binder, or a null entry when callback is
            // null, so the service can call back across processes.
            data.writeStrongInterface(callback);
            remote.transact(IMiRemoteAuthService.Stub.TRANSACTION_getVersion, data, reply, 0);
            // Any exception the service wrote is rethrown here; otherwise the call returns with no
            // value.
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void getRemoteAuthStatus(String s, IMiRemoteAuthServiceCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IMiRemoteAuthService.DESCRIPTOR);
            data.writeString(s);
            data.writeStrongInterface(callback);
            // The layout is the same as getVersion and only the transaction code differs, so the
            // service tells the calls apart by code alone.
            remote.transact(IMiRemoteAuthService.Stub.TRANSACTION_getRemoteAuthStatus, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void bindRemoteDevice(String s, IMiRemoteAuthServiceCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IMiRemoteAuthService.DESCRIPTOR);
            data.writeString(s);
            data.writeStrongInterface(callback);
            // Returns once the service's transaction handler returns. Any outcome reaches the
            // caller only through callback, since nothing else is read from the reply.
            remote.transact(IMiRemoteAuthService.Stub.TRANSACTION_bindRemoteDevice, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void callQuickAuth(String s, IMiRemoteAuthServiceCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IMiRemoteAuthService.DESCRIPTOR);
            data.writeString(s);
            data.writeStrongInterface(callback);
            // A RemoteException from transact, such as for a dead service, propagates to the
            // caller; the finally block still recycles both parcels.
            remote.transact(IMiRemoteAuthService.Stub.TRANSACTION_callQuickAuth, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void clearBindStatus(String s, IMiRemoteAuthServiceCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IMiRemoteAuthService.DESCRIPTOR);
            data.writeString(s);
            data.writeStrongInterface(callback);
            remote.transact(IMiRemoteAuthService.Stub.TRANSACTION_clearBindStatus, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void callRemoteAuth(String s, IMiRemoteAuthServiceCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IMiRemoteAuthService.DESCRIPTOR);
            data.writeString(s);
            data.writeStrongInterface(callback);
            remote.transact(IMiRemoteAuthService.Stub.TRANSACTION_callRemoteAuth, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void checkPassword(String s, IMiRemoteAuthServiceCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IMiRemoteAuthService.DESCRIPTOR);
            data.writeString(s);
            data.writeStrongInterface(callback);
            // The string goes into the parcel as it is, with no local encoding or checking before
            // the transaction.
            remote.transact(IMiRemoteAuthService.Stub.TRANSACTION_checkPassword, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void cancel(String s) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IMiRemoteAuthService.DESCRIPTOR);
            data.writeString(s);
            // cancel writes only the string, so for this code the service must not read a binder.
            remote.transact(IMiRemoteAuthService.Stub.TRANSACTION_cancel, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void registerUICallback(String s, IMiRemoteAuthServiceUICallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IMiRemoteAuthService.DESCRIPTOR);
            data.writeString(s);
            // The UI callback is written the same way as the result callbacks: as a strong binder
            // that may be null.
            data.writeStrongInterface(callback);
            remote.transact(IMiRemoteAuthService.Stub.TRANSACTION_registerUICallback, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
