/*
 * Defines the one-way Binder callback that carries an int result from a password check back to
 * whoever called checkRemotePassword. SystemUIRemoteAuthCheckCallbackProxy sends the int with
 * FLAG_ONEWAY, and Stub verifies the token, reads the int and calls onCheckResult without writing
 * a reply. asInterface chooses between a local object and a proxy, and Default drops the result.
 */
package com.android.keyguard.crossendsunlock;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISystemUIRemoteAuthCheckCallback extends IInterface {
    public static final String DESCRIPTOR = "com.android.keyguard.crossendsunlock.ISystemUIRemoteAuthCheckCallback";

    public void onCheckResult(int result) throws RemoteException;

    abstract class Stub extends Binder implements ISystemUIRemoteAuthCheckCallback {
        static final int TRANSACTION_onCheckResult = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for null, the local object when queryLocalInterface finds one of this type,
         * and otherwise a new SystemUIRemoteAuthCheckCallbackProxy holding the binder.
         */
        public static ISystemUIRemoteAuthCheckCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface != null && (queryLocalInterface instanceof ISystemUIRemoteAuthCheckCallback)) {
                return (ISystemUIRemoteAuthCheckCallback) queryLocalInterface;
            }
            SystemUIRemoteAuthCheckCallbackProxy systemUIRemoteAuthCheckCallbackProxy = new SystemUIRemoteAuthCheckCallbackProxy();
            systemUIRemoteAuthCheckCallbackProxy.binder = iBinder;
            return systemUIRemoteAuthCheckCallbackProxy;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String str = DESCRIPTOR;
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(str);
            }
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(str);
                return true;
            }
            // Codes other than 1 fall through to Binder's default handling.
            if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            }
            // Nothing is written to the reply, matching the sender, which passes a null reply
            // parcel and does not wait.
            onCheckResult(data.readInt());
            return true;
        }
    }

    class Default implements ISystemUIRemoteAuthCheckCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onCheckResult(int result) {
        }
    }
}
