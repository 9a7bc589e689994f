/*
 * Defines a two-call binder interface for looking up the host's named services, with a Stub for
 * the serving side and a Proxy for callers. asInterface returns the local Stub when the binder
 * lives in this process and otherwise wraps it in a Proxy. The Proxy writes the interface token
 * and the name. onTransact checks the token, dispatches on the code and writes the exception
 * header before the result.
 */
package com.xiaomi.continuity;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract of the host's service manager: hands out the binders of its named services.
 */
public interface IContinuityServiceManager extends IInterface {
    /**
     * Must match on both sides: the Proxy writes it and onTransact enforces it.
     */
    String DESCRIPTOR = "com.xiaomi.continuity.IContinuityServiceManager";

    IBinder getService(String name) throws RemoteException;

    boolean isDeclared(String name) throws RemoteException;

    abstract class Stub extends Binder implements IContinuityServiceManager {
        /**
         * 1 is FIRST_CALL_TRANSACTION, so both codes fall in the range where onTransact checks the
         * token.
         */
        static final int TRANSACTION_getService = 1;
        static final int TRANSACTION_isDeclared = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IContinuityServiceManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Same-process binders skip parceling, and the Stub object is returned as it is.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IContinuityServiceManager) {
                return (IContinuityServiceManager) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user call codes carry the token; system codes such as INTERFACE_TRANSACTION are
            // answered without the check.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getService:
                    IBinder service = getService(data.readString());
                    reply.writeNoException();
                    // A null binder from getService is written and read back as null.
                    reply.writeStrongBinder(service);
                    return true;
                case TRANSACTION_isDeclared:
                    boolean declared = isDeclared(data.readString());
                    reply.writeNoException();
                    // The boolean goes as an int, 1 or 0, and the Proxy reads any nonzero value as
                    // true.
                    reply.writeInt(declared ? 1 : 0);
                    return true;
                default:
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IContinuityServiceManager {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public IBinder getService(String name) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(name);
                    remote.transact(TRANSACTION_getService, data, reply, 0);
                    reply.readException();
                    return reply.readStrongBinder();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isDeclared(String name) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(name);
                    remote.transact(TRANSACTION_isDeclared, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
