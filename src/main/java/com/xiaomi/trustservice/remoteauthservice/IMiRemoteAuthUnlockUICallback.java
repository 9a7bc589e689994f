/*
 * Binder interface for SystemUI's unlock result, in the same Stub and Proxy shape as
 * IMiRemoteAuthUnlockUI but one-way. The Proxy sends the int result with FLAG_ONEWAY and no reply
 * parcel, and the Stub writes nothing back.
 */
package com.xiaomi.trustservice.remoteauthservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * SystemUI's unlock callback: onResult(0) tells SystemUI to unlock the keyguard. The call is
 * one-way and declares no RemoteException; a dead SystemUI only loses the unlock.
 */
public interface IMiRemoteAuthUnlockUICallback extends IInterface {
    String DESCRIPTOR = "com.xiaomi.trustservice.remoteauthservice.IMiRemoteAuthUnlockUICallback";

    void onResult(int result);

    public abstract static class Stub extends Binder implements IMiRemoteAuthUnlockUICallback {
        static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Same lookup as the other Stubs: an in-process binder comes back as the local object, a
         * remote one wrapped in a Proxy, and null as null.
         */
        public static IMiRemoteAuthUnlockUICallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IMiRemoteAuthUnlockUICallback) {
                return (IMiRemoteAuthUnlockUICallback) iin;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code != TRANSACTION_onResult) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException on a token mismatch before the result is read.
            data.enforceInterface(DESCRIPTOR);
            // There is no writeNoException here, because the Proxy sends no reply parcel to report
            // an exception into.
            this.onResult(data.readInt());
            return true;
        }

        private static final class Proxy implements IMiRemoteAuthUnlockUICallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onResult(int result) {
                Parcel request = Parcel.obtain();
                try {
                    request.writeInterfaceToken(DESCRIPTOR);
                    request.writeInt(result);
                    // Returns as soon as the transaction is queued; SystemUI's handling of the
                    // result is not awaited.
                    remote.transact(TRANSACTION_onResult, request, null, IBinder.FLAG_ONEWAY);
                } catch (RemoteException e) {
                    // SystemUI is gone: nothing is left to unlock.
                } finally {
                    request.recycle();
                }
            }
        }
    }
}
