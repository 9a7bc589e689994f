/*
 * Caller-side half of FaceManagerProxy. Each method writes the interface token and its arguments
 * to a pooled parcel and sends the matching transaction code synchronously over remote. It then
 * rethrows any remote exception and reads the result in the order Stub wrote it.
 */
package com.xiaomi.trustservice.face;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class FaceManagerRemoteProxy implements FaceManagerProxy {
	public IBinder remote;
	@Override
	public final IBinder asBinder() {
		return this.remote;
	}
	@Override
	public final int[] getEnrolledFaces() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		int[] result;
		try {
			data.writeInterfaceToken(FaceManagerProxy.DESCRIPTOR);
			remote.transact(FaceManagerProxy.Stub.TRANSACTION_getEnrolledFaces, data, reply, 0);
			reply.readException();
			// A null array written by the other side comes back as null here.
			result = reply.createIntArray();
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}

	@Override
	public final CancellationSignalProxy authenticate(AuthenticationCallbackProxy callback) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		CancellationSignalProxy result;
		try {
			data.writeInterfaceToken(FaceManagerProxy.DESCRIPTOR);
			data.writeStrongInterface(callback);
			remote.transact(FaceManagerProxy.Stub.TRANSACTION_authenticate, data, reply, 0);
			reply.readException();
			// The returned binder is passed through asInterface, so a null reply gives null and a
			// same-process binder gives its own object.
			result = CancellationSignalProxy.Stub.asInterface(reply.readStrongBinder());
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}
}
