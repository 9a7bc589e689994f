/*
 * Declares a one-method binder callback that delivers a send result as a code and a message, with
 * a no-op Default and a Stub that unpacks the call. Stub.asInterface returns the local object in
 * the same process and wraps any other binder in a proxy.
 */
package com.xiaomi.continuity.channel;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISendResultCallback extends IInterface {
    String DESCRIPTOR = "com.xiaomi.continuity.channel.ISendResultCallback";

    void onResult(int code, String message) throws RemoteException;

    class Default implements ISendResultCallback {
        @Override
        public void onResult(int code, String message) {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements ISendResultCallback {

        /**
         * The sole call code; any other code except the descriptor query is passed on to Binder.
         */
        static final int TRANSACTION_onResult = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISendResultCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // The test is written inverted here: a missing local object, or one of another type,
            // gets a proxy, and otherwise the local object is cast and returned.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ISendResultCallback)) {
                SendResultCallbackProxy sendResultCallbackProxy = new SendResultCallbackProxy();
                sendResultCallbackProxy.remote = iBinder;
                return sendResultCallbackProxy;
            }
            return (ISendResultCallback) queryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else if (code != TRANSACTION_onResult) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // Reads the int code before the string message, which is the order the sender must
                // write them in.
                onResult(data.readInt(), data.readString());
                return true;
            }
        }

    }
}
