/*
 * Client-side proxy that packs the remoteAuthUnlock arguments into a parcel and sends them as a
 * blocking transaction 1 to the remote binder.
 */
package com.android.keyguard.crossendsunlock;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class RemoteAuthProxy implements IMiSystemUIRemoteAuth {
    public IBinder binder;

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    @Override
    public final void remoteAuthUnlock(String deviceId, int authType, int authLevel, IMiSystemUIRemoteAuthCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IMiSystemUIRemoteAuth.DESCRIPTOR);
            data.writeString(deviceId);
            data.writeInt(authType);
            data.writeInt(authLevel);
            // The callback is sent as a binder so the receiver can call it back; this order of
            // writes must match the reads in IMiSystemUIRemoteAuth.Stub.
            data.writeStrongInterface(callback);
            this.binder.transact(1, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
