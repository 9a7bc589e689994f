/*
 * Defines a one-method Binder callback that delivers an Intent as an event notification.
 * Stub.onTransact checks the interface token and answers the descriptor query. For code 1 it
 * decodes an optional Intent and passes it to OnEventNotify. asInterface returns the local Stub or
 * an EventListenerProxy wrapping the remote binder, and Default drops every event.
 */
package com.xiaomi.continuity.netbus;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IEventListener extends IInterface {
    String DESCRIPTOR = "com.xiaomi.continuity.netbus.IEventListener";

    void OnEventNotify(Intent intent) throws RemoteException;

    public static abstract class Stub extends Binder implements IEventListener {
        static final int TRANSACTION_OnEventNotify = 1;

        public Stub() {
            attachInterface(this, IEventListener.DESCRIPTOR);
        }

        public static IEventListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iClearIface = obj.queryLocalInterface(IEventListener.DESCRIPTOR);
            if (iClearIface != null && (iClearIface instanceof IEventListener)) {
                return (IEventListener) iClearIface;
            }
            EventListenerProxy eventListenerProxy = new EventListenerProxy();
            eventListenerProxy.remote = obj;
            return eventListenerProxy;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(IEventListener.DESCRIPTOR);
            }
            if (code == 1598968902) {
                reply.writeString(IEventListener.DESCRIPTOR);
                return true;
            }
            // Every code except 1 and the descriptor query goes to Binder's default handling.
            if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            }
            // A leading int marks whether an event is present: 0 yields a null event, and any
            // other value means an Intent follows and is built with Intent.CREATOR. Nothing is
            // written to reply.
            OnEventNotify(data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null);
            return true;
        }
    }

    public static class Default implements IEventListener {
        @Override
        public void OnEventNotify(Intent event) {
        }

        @Override
        public IBinder asBinder() {
            // Default has no binder behind it, so null is returned.
            return null;
        }
    }
}
