/*
 * Sends onSubscribe across binder as a two-way call. The parcel holds the interface token, topic,
 * sender, data and extra in the order the stub reads them.
 */
package com.xiaomi.continuity.messagecenter;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.util.ToolUtils;

/**
 * Proxy that delivers a V2 message and its extra Bundle to a remote ISubscriberListenerV2. Like
 * the V1 listener, the call waits for the reply header.
 */
public final class SubscriberListenerV2Proxy implements ISubscriberListenerV2 {
    /**
     * Must be set before onSubscribe is called, since every call transacts on it.
     */
    public IBinder mRemote;

    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    @Override
    public void onSubscribe(String topic, String sender, MessageDataV2 data, Bundle extra) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeString(topic);
            _data.writeString(sender);
            ToolUtils.writeParcelable(_data, data);
            ToolUtils.writeParcelable(_data, extra);
            // Flag 0 makes this call wait for the reply, and readException then rethrows any
            // exception the listener reported.
            mRemote.transact(Stub.TRANSACTION_onSubscribe, _data, _reply, 0);
            _reply.readException();
        } finally {
            // Both parcels go back to the pool even when transact throws.
            _reply.recycle();
            _data.recycle();
        }
    }
}
