/*
 * Turns each listener callback into a blocking binder transaction on the remote binder. Every
 * method follows the same pattern. It obtains a request parcel and a reply parcel, writes the
 * interface descriptor, then writes the arguments in a fixed order. It calls transact with a
 * method-specific code and flags 0, rethrows any exception the remote side wrote back, and
 * recycles both parcels in finally. The receiving stub reads fields by position and picks the
 * handler by code, so argument order and codes here cannot change without changing the receiver
 * too.
 */
package com.xiaomi.continuity.channel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import app.util.ToolUtils;
import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.netbus.PayloadInfo;

public final class ChannelInnerListenerProxy implements IChannelInnerListener {

    /**
     * The binder that every call is forwarded to. No constructor here assigns it, so it must be
     * set before any callback method is invoked.
     */
    public IBinder remote;

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void onChannelCreateFailed(String peerDeviceId, ServiceName serviceName, 
            int errorCode, int reason) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            // The descriptor comes first so the receiving stub can check that the parcel was meant
            // for this interface before reading any arguments.
            _data.writeInterfaceToken("com.xiaomi.continuity.channel.IChannelInnerListener");
            _data.writeString(peerDeviceId);
            // Objects go through ToolUtils.writeParcelable, and strings and ints are written
            // directly. The receiver must read them back in exactly this interleaved order.
            ToolUtils.writeParcelable(_data, serviceName);
            _data.writeInt(errorCode);
            _data.writeInt(reason);
            // Flags 0 makes this a two-way call. The calling thread blocks until the remote
            // handler returns and fills _reply.
            remote.transact(3, _data, _reply, 0);
            // Rethrows an exception that the remote side serialized into the reply. Without this
            // call, a failure in the handler would go unnoticed here.
            _reply.readException();
        } finally {
            // Both recycles run even if transact or readException throws, so the pooled parcels
            // are always returned.
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void onChannelRelease(int channelId, int reason) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.xiaomi.continuity.channel.IChannelInnerListener");
            _data.writeInt(channelId);
            _data.writeInt(reason);
            // Release identifies the channel only by its integer id. Unlike the create callbacks,
            // it sends no device id or service name.
            remote.transact(4, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void onChannelCreated(String peerDeviceId, ServiceName serviceName, ChannelInfo channelInfo) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.xiaomi.continuity.channel.IChannelInnerListener");
            _data.writeString(peerDeviceId);
            ToolUtils.writeParcelable(_data, serviceName);
            ToolUtils.writeParcelable(_data, channelInfo);
            // Code 2 carries the older ChannelInfo. onChannelCreatedV2 writes the same three-field
            // layout with ChannelInfoV2 under code 13, so only the code tells the receiver which
            // type to read.
            remote.transact(2, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void onChannelCreatedV2(String peerDeviceId, ServiceName serviceName, ChannelInfoV2 channelInfoV2) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.xiaomi.continuity.channel.IChannelInnerListener");
            _data.writeString(peerDeviceId);
            ToolUtils.writeParcelable(_data, serviceName);
            ToolUtils.writeParcelable(_data, channelInfoV2);
            remote.transact(13, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void onChannelConfirm(String peerDeviceId, ServiceName serviceName, 
            int errorCode, ConfirmInfo confirmInfo) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.xiaomi.continuity.channel.IChannelInnerListener");
            _data.writeString(peerDeviceId);
            ToolUtils.writeParcelable(_data, serviceName);
            _data.writeInt(errorCode);
            // The layout is device id, service name, error code, confirm info. The V2 variant
            // below uses the same layout with ConfirmInfoV2 under code 9.
            ToolUtils.writeParcelable(_data, confirmInfo);
            remote.transact(1, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void onChannelConfirmV2(String peerDeviceId, ServiceName serviceName, int errorCode, ConfirmInfoV2 confirmInfoV2) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.xiaomi.continuity.channel.IChannelInnerListener");
            _data.writeString(peerDeviceId);
            ToolUtils.writeParcelable(_data, serviceName);
            _data.writeInt(errorCode);
            ToolUtils.writeParcelable(_data, confirmInfoV2);
            remote.transact(9, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }

    }

    @Override
    public void onReceived(int channelId, byte[] bytes, int index) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.xiaomi.continuity.channel.IChannelInnerListener");
            _data.writeInt(channelId);
            // writeByteArray writes the length before the contents, and writes -1 for a null
            // array, so a null payload reaches the receiver as null.
            _data.writeByteArray(bytes);
            _data.writeInt(index);
            remote.transact(5, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void onReceivedV2(int channelId, byte[] bytes, PayloadInfo payloadInfo, int index) throws RemoteException{
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.xiaomi.continuity.channel.IChannelInnerListener");
            _data.writeInt(channelId);
            _data.writeByteArray(bytes);
            // Payload info sits between the bytes and the index, so this layout differs from
            // onReceived's and has its own code.
            ToolUtils.writeParcelable(_data, payloadInfo);
            _data.writeInt(index);
            remote.transact(11, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void onReceivedSharedMemory(int channelId, ParcelFileDescriptor sharedMemory, PayloadInfo payloadInfo, int index) throws RemoteException{
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.xiaomi.continuity.channel.IChannelInnerListener");
            _data.writeInt(channelId);
            // Here the data arrives as a ParcelFileDescriptor instead of a byte array. The payload
            // info and index follow in the same order as in onReceivedV2.
            ToolUtils.writeParcelable(_data, sharedMemory);
            ToolUtils.writeParcelable(_data, payloadInfo);
            _data.writeInt(index);
            remote.transact(12, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void onRequestSocketPort(String peerDeviceId, ServiceName serviceName, int port) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.xiaomi.continuity.channel.IChannelInnerListener");
            _data.writeString(peerDeviceId);
            ToolUtils.writeParcelable(_data, serviceName);
            _data.writeInt(port);
            remote.transact(7, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void onServerRegisterStatus(ServiceName serviceName, int status) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.xiaomi.continuity.channel.IChannelInnerListener");
            // Only the service name and status are sent, because this event has no peer device.
            ToolUtils.writeParcelable(_data, serviceName);
            _data.writeInt(status);
            remote.transact(6, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void onChannelFeatureChanged(String peerDeviceId, int channelId, ChannelFeatureInfo info)
            throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.xiaomi.continuity.channel.IChannelInnerListener");
            data.writeString(peerDeviceId);
            data.writeInt(channelId);
            ToolUtils.writeParcelable(data, info);
            remote.transact(10, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public String getFeatures() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        String _result;
        try {
            _data.writeInterfaceToken("com.xiaomi.continuity.channel.IChannelInnerListener");
            // This is the only call here that returns a value. The string is read only after
            // readException, so a remote exception propagates and leaves _result unassigned.
            this.remote.transact(8, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readString();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }
}
