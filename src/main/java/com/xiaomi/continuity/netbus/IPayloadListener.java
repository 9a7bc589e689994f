/*
 * Declares the callback through which payload data reaches a listener: a receiver subclasses Stub
 * and implements onReceivePayload, the listener's binder is handed to the net bus service through
 * registerPayloadListener, and Stub.asInterface wraps a remote binder in a PayloadListenerProxy.
 */
package com.xiaomi.continuity.netbus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPayloadListener extends IInterface {
    public static final String DESCRIPTOR = "com.xiaomi.continuity.netbus.IPayloadListener";

    public static abstract class Stub extends Binder implements IPayloadListener {
        static final int TRANSACTION_onReceivePayload = 1;

        public Stub() {
            attachInterface(this, IPayloadListener.DESCRIPTOR);
        }

        /**
         * Same lookup as the service stub: null gives null, a local listener registered under
         * DESCRIPTOR is returned as is, and otherwise a new proxy wraps the binder.
         */
        public static IPayloadListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(IPayloadListener.DESCRIPTOR);
            if (queryLocalInterface != null && queryLocalInterface instanceof IPayloadListener) {
                return (IPayloadListener) queryLocalInterface;
            }
            PayloadListenerProxy proxy = new PayloadListenerProxy();
            proxy.remote = iBinder;
            return proxy;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        /**
         * Only code 1 is handled: a string and then a byte array are read in that order, and
         * nothing is written to reply.
         */
        @Override // android.os.Binder
        public boolean onTransact(int i, Parcel parcel, Parcel reply, int flags) throws RemoteException {
            if (i >= 1 && i <= 16777215) {
                parcel.enforceInterface(IPayloadListener.DESCRIPTOR);
            }
            if (i != 1598968902) {
                if (i != 1) {
                    return super.onTransact(i, parcel, reply, flags);
                }
                onReceivePayload(parcel.readString(), parcel.createByteArray());
                return true;
            }
            reply.writeString(IPayloadListener.DESCRIPTOR);
            return true;
        }
    }

    void onReceivePayload(String str, byte[] payload) throws RemoteException;

    /** No-op implementation. */
    public static class Default implements IPayloadListener {
        /**
         * Returns null, so a Default listener has no binder to hand to the service.
         */
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onReceivePayload(String str, byte[] payload) {
        }
    }
}
