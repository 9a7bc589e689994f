/*
 * Client-side proxy that sends onResult as transaction 1 to a remote callback binder and waits for
 * its reply.
 */
package com.android.keyguard.crossendsunlock;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class RemoteAuthCallbackProxy implements IMiSystemUIRemoteAuthCallback {
    public IBinder binder;

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    @Override
    public final void onResult(int result) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IMiSystemUIRemoteAuthCallback.DESCRIPTOR);
            data.writeInt(result);
            this.binder.transact(1, data, reply, 0);
            // Rethrows any exception the remote stub reported; the finally block recycles both
            // pooled parcels even when transact or this call throws.
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
