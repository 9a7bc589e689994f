/*
 * Client-side Binder proxy that turns each IMessageCenter call into a blocking transaction on
 * mRemote. Every method follows the same steps: obtain request and reply Parcels, write the
 * IMessageCenter interface token, write the arguments in a fixed order, transact with a code
 * specific to the method, rethrow any remote exception, and then read an int result. Both Parcels
 * are recycled in finally, whether the call succeeds or throws. mRemote must be assigned before
 * the first call, because nothing in this class sets it.
 */
package com.xiaomi.continuity.messagecenter;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.util.ToolUtils;

public final class MessageCenterProxy implements IMessageCenter {
    /**
     * Binder of the remote service, public and assigned from outside; asBinder returns it
     * unchanged and every call transacts on it.
     */
    public IBinder mRemote;

    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    @Override
    public int addSubscribeListener(String clientId, String topic, ISubscriberListener listener)
            throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            // The token lets the receiving side check that the request is meant for
            // IMessageCenter, and the arguments after it must be written in the exact order the
            // remote side reads them.
            _data.writeInterfaceToken(com.xiaomi.continuity.messagecenter.IMessageCenter.class.getName());
            _data.writeString(clientId);
            _data.writeString(topic);
            // The listener is sent as a Binder object so the remote side can call back into this
            // process; writeStrongInterface writes a null binder when listener is null.
            _data.writeStrongInterface(listener);
            // Code 1 with flags 0 makes this a blocking call that waits for the reply. The codes
            // do not follow the order of the methods in this file: remove is 2, publish is 3 and
            // unPublish is 4.
            mRemote.transact(1, _data, _reply, 0);
            // Rethrows any exception the remote side wrote into the reply, so the int result is
            // read only when the reply is normal.
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int publish(String clientId, String topic, MessageOptions messageOption, MessageData message, PublishResult callback)
            throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(com.xiaomi.continuity.messagecenter.IMessageCenter.class.getName());
            _data.writeString(clientId);
            _data.writeString(topic);
            // The options go first, then the message, then the callback binder, which is the order
            // the remote side reads them in; adding or reordering a field breaks decoding.
            ToolUtils.writeParcelable(_data, messageOption);
            ToolUtils.writeParcelable(_data, message);
            _data.writeStrongInterface(callback);
            // Code 3 is publish; code 2 belongs to removeSubscribeListener.
            mRemote.transact(3, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int removeSubscribeListener(String clientId, String topic)
            throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(com.xiaomi.continuity.messagecenter.IMessageCenter.class.getName());
            _data.writeString(clientId);
            _data.writeString(topic);
            mRemote.transact(2, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int unPublish(String clientId, String topic) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IMessageCenter.class.getName());
            _data.writeString(clientId);
            _data.writeString(topic);
            mRemote.transact(4, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int addSubscribeListenerV2(String clientId, String topic, ISubscriberListenerV2 listener) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IMessageCenter.class.getName());
            _data.writeString(clientId);
            _data.writeString(topic);
            _data.writeStrongInterface(listener);
            // Code 5 keeps V2 listener registration apart from the original registration on code
            // 1.
            mRemote.transact(5, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int publishV2(String clientId, String topic, MessageOptionsV2 messageOption, MessageDataV2 message, Bundle options,
                         PublishResultV2 callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IMessageCenter.class.getName());
            _data.writeString(clientId);
            _data.writeString(topic);
            // The layout is the same as publish, with an extra Bundle written before the callback,
            // and it is sent on code 6.
            ToolUtils.writeParcelable(_data, messageOption);
            ToolUtils.writeParcelable(_data, message);
            ToolUtils.writeParcelable(_data, options);
            _data.writeStrongInterface(callback);
            mRemote.transact(6, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int publishV3(String clientId, String topic, MessageOptionsV3 messageOption, MessageDataV2 message,
                         Bundle userData, PublishResultV2 callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IMessageCenter.class.getName());
            _data.writeString(clientId);
            _data.writeString(topic);
            // On the wire this differs from publishV2 only in the options type and in transaction
            // code 7.
            ToolUtils.writeParcelable(_data, messageOption);
            ToolUtils.writeParcelable(_data, message);
            ToolUtils.writeParcelable(_data, userData);
            _data.writeStrongInterface(callback);
            mRemote.transact(7, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int registerTopicConfig(String clientId, TopicConfig topicConfig) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IMessageCenter.class.getName());
            _data.writeString(clientId);
            // The whole TopicConfig goes into a single Parcelable after the client id, and unlike
            // the other calls no separate topic string is written.
            ToolUtils.writeParcelable(_data, topicConfig);
            mRemote.transact(8, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public int unRegisterTopicConfig(String clientId, String topic) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IMessageCenter.class.getName());
            _data.writeString(clientId);
            _data.writeString(topic);
            // Code 9 undoes registerTopicConfig by topic name rather than by the full TopicConfig.
            mRemote.transact(9, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
