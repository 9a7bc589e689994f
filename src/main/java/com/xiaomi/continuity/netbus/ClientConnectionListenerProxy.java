/*
 * Sends client connection events across a Binder boundary by marshalling each callback into a
 * Parcel and handing it to the remote object. Every callback writes the interface descriptor, then
 * its arguments in a fixed order, and issues a one-way transaction with its own code: 1 confirm
 * required, 2 connected, 3 connect failed, 4 disconnected. The remote field must be set before any
 * callback runs.
 */
package com.xiaomi.continuity.netbus;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.util.ToolUtils;

public final class ClientConnectionListenerProxy implements IClientConnectionListener {
    /**
     * Target of every transaction and the value asBinder returns; if it is null, any callback
     * fails with a NullPointerException inside the try, and the parcel is still recycled.
     */
    public IBinder remote;

    @Override // com.xiaomi.continuity.netbus.IClientConnectionListener
    public final IBinder asBinder() {
        return this.remote;
    }

    @Override // com.xiaomi.continuity.netbus.IClientConnectionListener
    public final void onConfirmRequired(String packageName, String deviceId, ConnectionInfo connectionInfo) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            // The descriptor goes first so the receiving side can check the interface before it
            // reads the arguments.
            data.writeInterfaceToken("com.xiaomi.continuity.netbus.IClientConnectionListener");
            data.writeString(packageName);
            data.writeString(deviceId);
            // Arguments are positional, so the receiver gets them in exactly this order; swapping
            // two writes swaps what it decodes.
            ToolUtils.writeParcelable(data, connectionInfo);
            // Flag 1 is IBinder.FLAG_ONEWAY and the reply parcel is null, so the call does not
            // wait for the receiver and returns nothing.
            this.remote.transact(1, data, null, 1);
        } finally {
            // Recycling in finally returns the parcel to the pool even when transact throws.
            data.recycle();
        }
    }

    @Override // com.xiaomi.continuity.netbus.IClientConnectionListener
    public final void onConnectFailed(String packageName, String deviceId, String errMsg, int errCode, ConnectionUserInfo connectionUserInfo) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.xiaomi.continuity.netbus.IClientConnectionListener");
            data.writeString(packageName);
            data.writeString(deviceId);
            data.writeString(errMsg);
            data.writeInt(errCode);
            ToolUtils.writeParcelable(data, connectionUserInfo);
            this.remote.transact(3, data, null, 1);
        } finally {
            data.recycle();
        }
    }

    @Override // com.xiaomi.continuity.netbus.IClientConnectionListener
    public final void onConnected(String packageName, String deviceId, ConnectionInfo connectionInfo) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.xiaomi.continuity.netbus.IClientConnectionListener");
            data.writeString(packageName);
            data.writeString(deviceId);
            ToolUtils.writeParcelable(data, connectionInfo);
            this.remote.transact(2, data, null, 1);
        } finally {
            data.recycle();
        }
    }

    @Override // com.xiaomi.continuity.netbus.IClientConnectionListener
    public final void onDisconnected(String packageName, String deviceId, DisconnectionInfo disconnectionInfo) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.xiaomi.continuity.netbus.IClientConnectionListener");
            data.writeString(packageName);
            data.writeString(deviceId);
            ToolUtils.writeParcelable(data, disconnectionInfo);
            this.remote.transact(4, data, null, 1);
        } finally {
            data.recycle();
        }
    }
}
