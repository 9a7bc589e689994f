/*
 * Delivers a subscribed message to an ISubscriberListener Binder through a blocking transaction on
 * code 1. It writes the client id, the topic, then a presence flag followed by the MessageData,
 * waits for the reply, and rethrows any remote exception; nothing is returned.
 */
package com.xiaomi.continuity.messagecenter;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class SubscriberListenerProxy implements ISubscriberListener {
    public IBinder mRemote;

    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    @Override
    public void onSubscribe(String clientId, String topic, MessageData messageData) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.xiaomi.continuity.messagecenter.ISubscriberListener");
            _data.writeString(clientId);
            _data.writeString(topic);
            if (messageData != null) {
                _data.writeInt(1);
                messageData.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            // Flags 0 is used here, unlike the one-way publish callbacks, so the sender waits
            // until the listener has handled the message.
            mRemote.transact(1, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
