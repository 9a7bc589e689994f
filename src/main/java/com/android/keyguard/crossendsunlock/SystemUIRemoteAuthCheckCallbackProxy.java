/*
 * Client-side proxy that delivers onCheckResult to a remote binder as a one-way transaction 1, so
 * the caller does not wait.
 */
package com.android.keyguard.crossendsunlock;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class SystemUIRemoteAuthCheckCallbackProxy implements ISystemUIRemoteAuthCheckCallback {
    public IBinder binder;

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    @Override
    public final void onCheckResult(int result) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(ISystemUIRemoteAuthCheckCallback.DESCRIPTOR);
            data.writeInt(result);
            // No reply parcel is allocated because one-way calls return none, so only the data
            // parcel needs recycling.
            this.binder.transact(1, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }
}
