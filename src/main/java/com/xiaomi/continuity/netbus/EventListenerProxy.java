/*
 * Delivers one Intent to a remote listener and returns without waiting for it to be handled.
 */
package com.xiaomi.continuity.netbus;

import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.util.ToolUtils;

/**
 * Proxy that hands an event Intent to a listener in another process, one-way with code 1.
 */
public final class EventListenerProxy implements IEventListener {
    public IBinder remote;

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    @Override
    public void OnEventNotify(Intent intent) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInterfaceToken(IEventListener.DESCRIPTOR);
            ToolUtils.writeParcelable(parcel, intent);
            // Code 1 and flag 1, which is one-way, so exceptions in the listener are not seen
            // here.
            this.remote.transact(1, parcel, null, 1);
        } finally {
            parcel.recycle();
        }
    }
}
