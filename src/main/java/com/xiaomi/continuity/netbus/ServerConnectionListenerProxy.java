/*
 * Acts as a binder proxy that forwards server connection callbacks to the listener behind remote.
 * Each callback writes the descriptor token and its arguments into a pooled parcel in a fixed
 * order. It sends them with its own transaction code from 1 to 5 and the one-way flag, then
 * recycles the parcel in a finally block. No reply parcel is requested, so callers get nothing
 * back and do not wait for the listener.
 */
package com.xiaomi.continuity.netbus;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import app.util.ToolUtils;

public final class ServerConnectionListenerProxy implements com.xiaomi.continuity.netbus.IServerConnectionListener {
    /**
     * This is the target binder. It must be set before any callback, because every method except
     * asBinder calls transact on it, and a null value throws NullPointerException.
     */
    public IBinder remote;

    public ServerConnectionListenerProxy() {
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    /**
     * Transaction 1 carries two strings, then the connection info, and the receiving side must
     * read them in the same sequence.
     */
    @Override
    public void onConfirmRequired(String str, String str2, com.xiaomi.continuity.netbus.ConnectionInfo connectionInfo) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.xiaomi.continuity.netbus.IServerConnectionListener");
            parcel.writeString(str);
            parcel.writeString(str2);
            // The object is written as a presence int and then its body, so the reading side
            // must use the matching typed-object read.
            ToolUtils.writeParcelable(parcel, connectionInfo);
            this.remote.transact(1, parcel, null, 1);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Uses code 3. The int sits between the third string and the user info, so reordering the
     * writes would shift every later field on the reading side.
     */
    @Override
    public void onConnectFailed(String str, String str2, String str3, int i, com.xiaomi.continuity.netbus.ConnectionUserInfo connectionUserInfo) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.xiaomi.continuity.netbus.IServerConnectionListener");
            parcel.writeString(str);
            parcel.writeString(str2);
            parcel.writeString(str3);
            parcel.writeInt(i);
            ToolUtils.writeParcelable(parcel, connectionUserInfo);
            this.remote.transact(3, parcel, null, 1);
        } finally {
            parcel.recycle();
        }
    }

    @Override
    public void onConnected(String str, String str2, com.xiaomi.continuity.netbus.ConnectionInfo connectionInfo) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.xiaomi.continuity.netbus.IServerConnectionListener");
            parcel.writeString(str);
            parcel.writeString(str2);
            ToolUtils.writeParcelable(parcel, connectionInfo);
            this.remote.transact(2, parcel, null, 1);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Uses code 4. It has the same shape as onConnected at code 2, with disconnection info in
     * place of connection info.
     */
    @Override
    public void onDisconnected(String str, String str2, com.xiaomi.continuity.netbus.DisconnectionInfo disconnectionInfo) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.xiaomi.continuity.netbus.IServerConnectionListener");
            parcel.writeString(str);
            parcel.writeString(str2);
            ToolUtils.writeParcelable(parcel, disconnectionInfo);
            this.remote.transact(4, parcel, null, 1);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Uses code 5. It carries only a string and two ints, so nothing goes through the
     * object-writing helper.
     */
    @Override
    public void onServerStatusChanged(String str, int i, int i2) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.xiaomi.continuity.netbus.IServerConnectionListener");
            parcel.writeString(str);
            parcel.writeInt(i);
            parcel.writeInt(i2);
            this.remote.transact(5, parcel, null, 1);
        } finally {
            parcel.recycle();
        }
    }
}
