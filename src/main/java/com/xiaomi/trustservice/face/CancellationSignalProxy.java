/*
 * Binder interface carrying a single cancel call across processes. On the receiving side, Stub
 * checks the interface token and maps code 1 to cancel. asInterface returns the local object when
 * the binder lives in this process; otherwise it wraps the binder in
 * CancellationSignalRemoteProxy, which sends the same code. Default does nothing.
 */
package com.xiaomi.trustservice.face;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CancellationSignalProxy extends IInterface {
	String DESCRIPTOR = "com.xiaomi.trustservice.face.CancellationSignalProxy";

	void cancel() throws RemoteException;

    abstract class Stub extends Binder implements CancellationSignalProxy {
        static final int TRANSACTION_cancel = 1;
        public IBinder asBinder() {
            return this;
        }
        public boolean onTransact(int transactCode, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Call-range codes are checked against DESCRIPTOR, so only callers that write this
            // interface's token reach cancel.
            if (transactCode >= FIRST_CALL_TRANSACTION && transactCode <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            if (transactCode == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (transactCode) {
                case 1:
                    // Runs on the binder thread of the incoming call and replies with no exception
                    // once the implementation returns.
                    cancel();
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
         * A null binder yields null, which FaceManagerRemoteProxy.authenticate passes on when the
         * reply holds no binder.
         */
        public static CancellationSignalProxy asInterface(IBinder obj) {
            IInterface iin;
            if (obj == null) {
                return null;
            }
            iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof CancellationSignalProxy) {
                return (CancellationSignalProxy) iin;
            } else {
                CancellationSignalRemoteProxy ret = new CancellationSignalRemoteProxy();
                ret.remote = obj;
                return ret;
            }
        }
    }

class Default implements CancellationSignalProxy {
	@Override
	public void cancel() {
	}
	@Override
	public IBinder asBinder() {
		return null;
	}
}
}
