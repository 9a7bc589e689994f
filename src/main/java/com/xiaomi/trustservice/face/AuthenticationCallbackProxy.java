/*
 * Binder interface for delivering face authentication results across processes. Stub is the
 * receiving side: onTransact decodes transaction codes 1 to 4 into the four callbacks, and each
 * carries one int except the failure callback. asInterface gives a caller either the local object
 * or a remote proxy that sends the same codes. The codes and DESCRIPTOR must therefore stay in
 * step with that proxy. Default is a no-op implementation with no binder.
 */
package com.xiaomi.trustservice.face;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AuthenticationCallbackProxy extends IInterface {
	String DESCRIPTOR = "com.xiaomi.trustservice.face.AuthenticationCallbackProxy";

	void onAuthenticationError(int errorCode) throws RemoteException;
	void onAuthenticationHelp(int helpCode) throws RemoteException;
	void onAuthenticationSucceeded(int userId) throws RemoteException;
	void onAuthenticationFailed() throws RemoteException;

    abstract class Stub extends Binder implements AuthenticationCallbackProxy {
        static final int TRANSACTION_onAuthenticationError = 1;
        static final int TRANSACTION_onAuthenticationHelp = 2;
        static final int TRANSACTION_onAuthenticationSucceeded = 3;
        static final int TRANSACTION_onAuthenticationFailed = 4;
        public IBinder asBinder() {
            return this;
        }
        public boolean onTransact(int transactCode, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes in the call range must start with this interface's token; for a caller with a
            // different token, enforceInterface throws before any callback runs.
            if (transactCode >= FIRST_CALL_TRANSACTION && transactCode <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            // The interface query code lies outside that range, so it is answered without a token
            // check.
            if (transactCode == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // The literal cases mirror the TRANSACTION constants above. The no-exception marker is
            // written so that the caller's readException returns normally.
            switch (transactCode) {
                case 1:
                    onAuthenticationError(data.readInt());
                    reply.writeNoException();
                    return true;
                case 2:
                    onAuthenticationHelp(data.readInt());
                    reply.writeNoException();
                    return true;
                case 3:
                    onAuthenticationSucceeded(data.readInt());
                    reply.writeNoException();
                    return true;
                case 4:
                    onAuthenticationFailed();
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(transactCode, data, reply, flags);
            }
        }
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }
        /**
         * A null binder gives null. A binder living in this process returns its own object; any
         * other binder is wrapped in AuthenticationCallbackRemoteProxy.
         */
        public static AuthenticationCallbackProxy asInterface(IBinder obj) {
            IInterface iin;
            if (obj == null) {
                return null;
            }
            iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof AuthenticationCallbackProxy) {
                return (AuthenticationCallbackProxy) iin;
            } else {
                AuthenticationCallbackRemoteProxy ret = new AuthenticationCallbackRemoteProxy();
                ret.remote = obj;
                return ret;
            }
        }
    }

/**
 * Does nothing for any callback and returns no binder from asBinder.
 */
class Default implements AuthenticationCallbackProxy {
	@Override
	public void onAuthenticationError(int errorCode) {
	}
	@Override
	public void onAuthenticationHelp(int helpCode) {
	}
	@Override
	public void onAuthenticationSucceeded(int userId) {
	}
	@Override
	public void onAuthenticationFailed() {
	}
	@Override
	public IBinder asBinder() {
		return null;
	}
}
}
