/*
 * Sends IContinuityConnectionManager calls over the binder in remote. Each method starts a parcel
 * with begin, writes its arguments and hands the parcel to call. call transacts with the method's
 * code, rethrows any exception the service wrote and returns the reply; callInt and callVoid then
 * read or drop that reply. call always recycles the request parcel and the reader recycles the
 * reply, so a method must not touch data after passing it on. Codes 1 to 20 must stay in step with
 * the Stub.
 */
package com.xiaomi.continuity;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import app.util.ToolUtils;

import com.xiaomi.continuity.channel.ChannelConfirmOptions;
import com.xiaomi.continuity.channel.ClientChannelOptions;
import com.xiaomi.continuity.channel.ClientChannelOptionsV2;
import com.xiaomi.continuity.channel.IChannelInnerListener;
import com.xiaomi.continuity.channel.ISendResultCallback;
import com.xiaomi.continuity.channel.ReturnValueWrapper;
import com.xiaomi.continuity.channel.ServerChannelOptions;
import com.xiaomi.continuity.channel.ServerChannelOptionsV2;
import com.xiaomi.continuity.netbus.LinkAddress;

/**
 * Client-side proxy of IContinuityConnectionManager. Each method writes its arguments in the order
 * the Stub's onTransact reads them and reads the reply in the order the Stub writes it.
 */
public final class ConnectionManagerProxy implements IContinuityConnectionManager {

    /** Must be set before any call. */
    public IBinder remote;

    @Override
    public IBinder asBinder() {
        // Null until remote is set.
        return remote;
    }

    private Parcel begin() {
        Parcel data = Parcel.obtain();
        // The token lets the service's enforceInterface reject a parcel written for another
        // interface.
        data.writeInterfaceToken(DESCRIPTOR);
        return data;
    }

    /** Sends the call and hands back the reply after its exception header; the caller recycles it. */
    private Parcel call(int code, Parcel data) throws RemoteException {
        // Obtained before transact, so the service has a parcel to write its answer into.
        Parcel reply = Parcel.obtain();
        try {
            // Flags 0 make this a two-way call that blocks until the reply arrives.
            remote.transact(code, data, reply, 0);
            // Turns an exception the service wrote into a thrown one before any result is read.
            reply.readException();
            return reply;
        } catch (RemoteException | RuntimeException e) {
            // The reply is recycled here only on failure; on success the caller owns it.
            reply.recycle();
            throw e;
        } finally {
            // data is recycled on every path, so callers must not reuse it.
            data.recycle();
        }
    }

    private int callInt(int code, Parcel data) throws RemoteException {
        Parcel reply = call(code, data);
        try {
            // The first reply value is the status int these methods return.
            return reply.readInt();
        } finally {
            reply.recycle();
        }
    }

    private void callVoid(int code, Parcel data) throws RemoteException {
        // The reply is read only for its exception header, so a service exception is still thrown
        // to the caller.
        call(code, data).recycle();
    }

    private static IBinder binderOf(android.os.IInterface listener) {
        // A null listener is written as a null binder.
        return listener != null ? listener.asBinder() : null;
    }

    @Override
    public int registerChannelListener(String packageName, ServiceName serviceName, ServerChannelOptions options, IChannelInnerListener listener) throws RemoteException {
        Parcel data = begin();
        data.writeString(packageName);
        ToolUtils.writeParcelable(data, serviceName);
        ToolUtils.writeParcelable(data, options);
        // The service gets the listener as a binder and calls back through it.
        data.writeStrongBinder(binderOf(listener));
        return callInt(1, data);
    }

    @Override
    public int unregisterChannelListener(ServiceName serviceName) throws RemoteException {
        Parcel data = begin();
        ToolUtils.writeParcelable(data, serviceName);
        return callInt(2, data);
    }

    @Override
    public int createChannel(String packageName, String deviceId, ServiceName serviceName, ClientChannelOptions options, IChannelInnerListener listener) throws RemoteException {
        Parcel data = begin();
        data.writeString(packageName);
        data.writeString(deviceId);
        ToolUtils.writeParcelable(data, serviceName);
        ToolUtils.writeParcelable(data, options);
        data.writeStrongBinder(binderOf(listener));
        return callInt(3, data);
    }

    @Override
    public int createChannelbyAddress(String packageName, LinkAddress address, ServiceName serviceName, ClientChannelOptions options, IChannelInnerListener listener) throws RemoteException {
        Parcel data = begin();
        data.writeString(packageName);
        ToolUtils.writeParcelable(data, address);
        ToolUtils.writeParcelable(data, serviceName);
        ToolUtils.writeParcelable(data, options);
        data.writeStrongBinder(binderOf(listener));
        return callInt(4, data);
    }

    @Override
    public void confirmChannel(int channelId, int code) throws RemoteException {
        Parcel data = begin();
        data.writeInt(channelId);
        data.writeInt(code);
        // Void calls still wait for the reply, so a failure on the service side surfaces here.
        callVoid(5, data);
    }

    @Override
    public void destroyChannel(int channelId) throws RemoteException {
        Parcel data = begin();
        data.writeInt(channelId);
        callVoid(6, data);
    }

    @Override
    public int send(int channelId, byte[] bytes, Bundle extras, ISendResultCallback callback) throws RemoteException {
        Parcel data = begin();
        data.writeInt(channelId);
        // writeByteArray writes the length first, with -1 standing for a null array.
        data.writeByteArray(bytes);
        ToolUtils.writeParcelable(data, extras);
        data.writeStrongBinder(binderOf(callback));
        return callInt(7, data);
    }

    @Override
    public void notifyChannelServerCreated(int channelId, int port) throws RemoteException {
        Parcel data = begin();
        data.writeInt(channelId);
        data.writeInt(port);
        callVoid(8, data);
    }

    @Override
    public Bundle getChannelInfoExt(int channelId, int type) throws RemoteException {
        Parcel data = begin();
        data.writeInt(channelId);
        data.writeInt(type);
        Parcel reply = call(9, data);
        try {
            return (Bundle) ToolUtils.readParcelableOrNull(reply, Bundle.CREATOR);
        } finally {
            reply.recycle();
        }
    }

    @Override
    public String getApiFeature() throws RemoteException {
        // No arguments, so the parcel from begin holds only the interface token.
        Parcel reply = call(10, begin());
        try {
            return reply.readString();
        } finally {
            reply.recycle();
        }
    }

    /**
     * Same layout as createChannel, but with ClientChannelOptionsV2 under its own code 11.
     */
    @Override
    public int createChannelV2(String packageName, String deviceId, ServiceName serviceName, ClientChannelOptionsV2 options, IChannelInnerListener listener) throws RemoteException {
        Parcel data = begin();
        data.writeString(packageName);
        data.writeString(deviceId);
        ToolUtils.writeParcelable(data, serviceName);
        ToolUtils.writeParcelable(data, options);
        data.writeStrongBinder(binderOf(listener));
        return callInt(11, data);
    }

    @Override
    public int createChannelbyAddressV2(String packageName, LinkAddress address, ServiceName serviceName, ClientChannelOptionsV2 options, IChannelInnerListener listener) throws RemoteException {
        Parcel data = begin();
        data.writeString(packageName);
        ToolUtils.writeParcelable(data, address);
        ToolUtils.writeParcelable(data, serviceName);
        ToolUtils.writeParcelable(data, options);
        data.writeStrongBinder(binderOf(listener));
        return callInt(12, data);
    }

    @Override
    public void confirmChannelV2(int channelId, int code, String userData) throws RemoteException {
        Parcel data = begin();
        data.writeInt(channelId);
        data.writeInt(code);
        data.writeString(userData);
        callVoid(13, data);
    }

    @Override
    public void notifyChannelServerConnected(ServiceName serviceName, int channelId) throws RemoteException {
        Parcel data = begin();
        ToolUtils.writeParcelable(data, serviceName);
        data.writeInt(channelId);
        callVoid(14, data);
    }

    @Override
    public void confirmChannelV3(int channelId, int code, ChannelConfirmOptions options) throws RemoteException {
        Parcel data = begin();
        data.writeInt(channelId);
        data.writeInt(code);
        ToolUtils.writeParcelable(data, options);
        callVoid(15, data);
    }

    @Override
    public int SetChannelOptions(int channelId, Bundle options) throws RemoteException {
        Parcel data = begin();
        data.writeInt(channelId);
        ToolUtils.writeParcelable(data, options);
        return callInt(16, data);
    }

    @Override
    public int GetChannelOptions(int channelId, Bundle keys, Bundle out) throws RemoteException {
        Parcel data = begin();
        data.writeInt(channelId);
        ToolUtils.writeParcelable(data, keys);
        Parcel reply = call(17, data);
        try {
            // Reply order is the status int, then a presence int, then the Bundle fields when
            // present.
            int result = reply.readInt();
            if (reply.readInt() != 0) {
                // out is filled in place, so the caller must pass a non-null Bundle; a presence
                // flag of 0 leaves it untouched.
                out.readFromParcel(reply);
            }
            return result;
        } finally {
            reply.recycle();
        }
    }

    @Override
    public int registerChannelListenerV2(String packageName, ServiceName serviceName, ServerChannelOptionsV2 options, IChannelInnerListener listener) throws RemoteException {
        Parcel data = begin();
        data.writeString(packageName);
        ToolUtils.writeParcelable(data, serviceName);
        ToolUtils.writeParcelable(data, options);
        data.writeStrongBinder(binderOf(listener));
        return callInt(18, data);
    }

    @Override
    public int sendSharedMemory(int channelId, ParcelFileDescriptor memory, Bundle extras, ISendResultCallback callback) throws RemoteException {
        Parcel data = begin();
        data.writeInt(channelId);
        // The ParcelFileDescriptor is written as a Parcelable, so the receiver gets its own
        // descriptor for the same memory.
        ToolUtils.writeParcelable(data, memory);
        ToolUtils.writeParcelable(data, extras);
        data.writeStrongBinder(binderOf(callback));
        return callInt(19, data);
    }

    @Override
    public ReturnValueWrapper chooseBizBestMedium(String deviceId, Bundle params) throws RemoteException {
        Parcel data = begin();
        data.writeString(deviceId);
        ToolUtils.writeParcelable(data, params);
        Parcel reply = call(20, data);
        try {
            return (ReturnValueWrapper) ToolUtils.readParcelableOrNull(reply, ReturnValueWrapper.CREATOR);
        } finally {
            reply.recycle();
        }
    }
}
