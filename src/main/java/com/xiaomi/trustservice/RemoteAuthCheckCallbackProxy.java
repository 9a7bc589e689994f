/*
 * Sends the password check result to the remote callback as a one-way call carrying just the
 * result int after the token.
 */
package com.xiaomi.trustservice;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of IMiRemoteAuthCheckCallback: writes each call into a parcel and sends it to the remote binder.
 */
public final class RemoteAuthCheckCallbackProxy implements IMiRemoteAuthCheckCallback {
    /**
     * Must be set before onCheckResult is called.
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
            data.writeInterfaceToken(IMiRemoteAuthCheckCallback.DESCRIPTOR);
            data.writeInt(requestResult);
            // One-way, so no reply parcel is obtained and only the data parcel is recycled.
            mRemote.transact(IMiRemoteAuthCheckCallback.Stub.TRANSACTION_onCheckResult, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }
}
