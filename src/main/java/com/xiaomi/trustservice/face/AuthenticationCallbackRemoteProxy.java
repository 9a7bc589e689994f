/*
 * Forwards the four face-authentication events to a remote callback through one helper, call,
 * which takes the transaction code and an optional int. Unlike the one-way proxies nearby, each
 * call is synchronous. It waits for the peer's reply and rethrows any exception the peer recorded
 * there.
 */
package com.xiaomi.trustservice.face;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client-side proxy. remote must be set before any call, as asInterface does.
 */
public final class AuthenticationCallbackRemoteProxy implements AuthenticationCallbackProxy {
	public IBinder remote;
	@Override
	public final IBinder asBinder() {
		return this.remote;
	}
	@Override
	public final void onAuthenticationError(int errorCode) throws RemoteException {
		call(AuthenticationCallbackProxy.Stub.TRANSACTION_onAuthenticationError, true, errorCode);
	}
	@Override
	public final void onAuthenticationHelp(int helpCode) throws RemoteException {
		call(AuthenticationCallbackProxy.Stub.TRANSACTION_onAuthenticationHelp, true, helpCode);
	}
	@Override
	public final void onAuthenticationSucceeded(int userId) throws RemoteException {
		call(AuthenticationCallbackProxy.Stub.TRANSACTION_onAuthenticationSucceeded, true, userId);
	}
	@Override
	public final void onAuthenticationFailed() throws RemoteException {
		call(AuthenticationCallbackProxy.Stub.TRANSACTION_onAuthenticationFailed, false, 0);
	}
	/**
	 * When hasArg is false only the token is written, so onAuthenticationFailed sends no int and
	 * the 0 it passes as arg is ignored.
	 */
	private void call(int code, boolean hasArg, int arg) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(AuthenticationCallbackProxy.DESCRIPTOR);
			if (hasArg) {
				data.writeInt(arg);
			}
			remote.transact(code, data, reply, 0);
			// Rethrows any exception the server wrote into the reply.
			reply.readException();
		} finally {
			// Both parcels are recycled in the finally block, which runs even when transact or
			// readException throws.
			reply.recycle();
			data.recycle();
		}
	}
}
