/*
 * Client-side proxy for IMiCertKey. downloadMiCert writes the interface token, sends transaction 1
 * as a blocking call (flags 0) and rethrows any exception the service wrote before reading the int
 * result. Both parcels are recycled in finally.
 */
package com.xiaomi.trustservice.rootpub;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class MiCertKeyProxy implements IMiCertKey {
    /**
     * Must be set before any call; Stub.asInterface sets it.
     */
    public IBinder remote;

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public int downloadMiCert() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        int result;
        try {
            data.writeInterfaceToken("com.xiaomi.trustservice.rootpub.IMiCertKey");
            remote.transact(IMiCertKey.Stub.TRANSACTION_downloadMiCert, data, reply, 0);
            reply.readException();
            result = reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
        return result;
    }
}
