/*
 * Sends the shared-auth bind result to a remote peer as a one-way transaction carrying the
 * interface token and one int. A RemoteException is swallowed, so callers never learn whether the
 * result was delivered.
 */
package com.xiaomi.trustservice;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of IMiSharedAuthCallback: writes each call into a parcel and sends it to the remote binder.
 */
public final class SharedAuthCallbackProxy implements IMiSharedAuthCallback {
    public IBinder mRemote;

    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    @Override
    public void onBindResult(int errorCode) {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(IMiSharedAuthCallback.DESCRIPTOR);
            data.writeInt(errorCode);
            // This is one-way with no reply parcel, so the call returns before the peer has
            // handled it.
            mRemote.transact(IMiSharedAuthCallback.Stub.TRANSACTION_onBindResult, data, null, IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            // The caller declares no RemoteException: a dead peer only loses this result.
        } finally {
            data.recycle();
        }
    }
}
