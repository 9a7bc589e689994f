/*
 * Binder interface for two face calls: one lists enrolled faces as an int array, and the other
 * starts an authentication that reports through an AuthenticationCallbackProxy and returns a
 * CancellationSignalProxy. Stub decodes codes 1 and 2 onto those methods. asInterface picks the
 * local object or FaceManagerRemoteProxy, and Default returns null from both calls.
 */
package com.xiaomi.trustservice.face;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface FaceManagerProxy extends IInterface {
	String DESCRIPTOR = "com.xiaomi.trustservice.face.FaceManagerProxy";
	int[] getEnrolledFaces() throws RemoteException;
	CancellationSignalProxy authenticate(AuthenticationCallbackProxy proxy) throws RemoteException;

    abstract class Stub extends Binder implements FaceManagerProxy {
        static final int TRANSACTION_getEnrolledFaces = 1;
        static final int TRANSACTION_authenticate = 2;
        public IBinder asBinder() {
            return this;
        }
        public boolean onTransact(int transactCode, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (transactCode >= FIRST_CALL_TRANSACTION && transactCode <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            if (transactCode == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (transactCode) {
                case 1:
                    // The no-exception marker goes before the array, matching the order in which
                    // FaceManagerRemoteProxy reads them.
                    int[] result = getEnrolledFaces();
                    reply.writeNoException();
                    reply.writeIntArray(result);
                    return true;
                case 2:
                    // The callback binder is turned into a local or remote callback before the
                    // call; a null binder arrives as a null callback.
                    CancellationSignalProxy result2 = authenticate(
                            AuthenticationCallbackProxy.Stub.asInterface(
                                    data.readStrongBinder()));
                    reply.writeNoException();
                    // A null result is written as a null binder, which the caller's asInterface
                    // turns back into null.
                    reply.writeStrongInterface(result2);
                    return true;
                default:
                    return super.onTransact(transactCode, data, reply, flags);
            }
        }
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }
        public static FaceManagerProxy asInterface(IBinder obj) {
            IInterface iin;
            if (obj == null) {
                return null;
            }
            iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof FaceManagerProxy) {
                return (FaceManagerProxy) iin;
            } else {
                FaceManagerRemoteProxy ret = new FaceManagerRemoteProxy();
                ret.remote = obj;
                return ret;
            }
        }
    }

class Default implements FaceManagerProxy {
	@Override
	public int[] getEnrolledFaces(){
		return null;
	} 
	@Override
	public CancellationSignalProxy authenticate(AuthenticationCallbackProxy proxy){
		return null;
	}
	@Override
	public IBinder asBinder() {
		return null;
	}
}
}
