/*
 * Client-side proxy that sends a password byte array, a credential type and a check callback as
 * transaction 1 to the remote ISystemUIRemoteAuth binder.
 */
package com.android.keyguard.crossendsunlock;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class SystemUIRemoteAuthProxy implements ISystemUIRemoteAuth {
    public IBinder binder;

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    @Override
    public final void checkRemotePassword(byte[] password, int credentialType, ISystemUIRemoteAuthCheckCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(ISystemUIRemoteAuth.DESCRIPTOR);
            // The write order of array, int and callback binder must match the reads in
            // ISystemUIRemoteAuth.Stub; a null array is written so that it reads back as null.
            data.writeByteArray(password);
            data.writeInt(credentialType);
            data.writeStrongInterface(callback);
            // FLAG_ONEWAY returns without waiting, so there is no reply parcel and no
            // remote exception reaches the caller.
            this.binder.transact(1, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }
}
