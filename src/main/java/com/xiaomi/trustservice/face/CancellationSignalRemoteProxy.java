/*
 * Caller-side half of CancellationSignalProxy. cancel sends code 1 with the interface token over
 * remote, which asInterface sets before use, and rethrows any exception the other side reported.
 */
package com.xiaomi.trustservice.face;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class CancellationSignalRemoteProxy implements CancellationSignalProxy {
	public IBinder remote;
	@Override
	public final IBinder asBinder() {
		return this.remote;
	}
	@Override
	public final void cancel() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(CancellationSignalProxy.DESCRIPTOR);
			remote.transact(CancellationSignalProxy.Stub.TRANSACTION_cancel, data, reply, 0);
			reply.readException();
		} finally {
			// Both parcels return to the pool even when transact or readException throws.
			reply.recycle();
			data.recycle();
		}
	}
}
