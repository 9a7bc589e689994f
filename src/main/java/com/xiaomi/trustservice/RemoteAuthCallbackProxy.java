/*
 * Sends the check result and cancel events to a remote callback, both one-way. Neither method has
 * a reply parcel, so only the data parcel is obtained and recycled, and neither waits for the
 * callback to finish.
 */
package com.xiaomi.trustservice;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of IMiRemoteAuthCallback: writes each call into a parcel and sends it to the remote binder.
 */
public final class RemoteAuthCallbackProxy implements IMiRemoteAuthCallback {
    /**
     * Must be set before either callback is sent.
     */
    public IBinder mRemote;

    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    @Override
    public void onCheckResult(int requestResult) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(IMiRemoteAuthCallback.DESCRIPTOR);
            data.writeInt(requestResult);
            // FLAG_ONEWAY returns at once, so an exception thrown by the callback never reaches
            // this caller.
            mRemote.transact(IMiRemoteAuthCallback.Stub.TRANSACTION_onCheckResult, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public void onCancel(int requestId) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(IMiRemoteAuthCallback.DESCRIPTOR);
            data.writeInt(requestId);
            mRemote.transact(IMiRemoteAuthCallback.Stub.TRANSACTION_onCancel, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }
}
