/*
 * Carries five connection-event callbacks across Binder: confirmation required, connected, connect
 * failed, disconnected and server status changed. Stub is the receiving side: asInterface gives
 * callers either the local object or a proxy bound to the remote binder, and onTransact unpacks
 * each incoming parcel into one of the five callbacks. Default implements every callback as an
 * empty method. The argument order read in onTransact is the wire contract, so the proxy's writes
 * and these reads must change together.
 */
package com.xiaomi.continuity.netbus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IServerConnectionListener extends IInterface {
    String DESCRIPTOR = "com.xiaomi.continuity.netbus.IServerConnectionListener";

    void onConfirmRequired(String str, String str2, ConnectionInfo connectionInfo) throws RemoteException;

    void onConnectFailed(String str, String str2, String str3, int i, ConnectionUserInfo connectionUserInfo) throws RemoteException;

    void onConnected(String str, String str2, ConnectionInfo connectionInfo) throws RemoteException;

    void onDisconnected(String str, String str2, DisconnectionInfo disconnectionInfo) throws RemoteException;

    void onServerStatusChanged(String str, int i, int i2) throws RemoteException;

    public abstract class Stub extends Binder implements IServerConnectionListener {
        /**
         * Transaction codes differ from declaration order: onConnected is 2 and onConnectFailed is
         * 3. onTransact dispatches on literal numbers, not these constants, so the constants and
         * the branches must be kept in step by hand.
         */
        static final int TRANSACTION_onConfirmRequired = 1;
        static final int TRANSACTION_onConnectFailed = 3;
        static final int TRANSACTION_onConnected = 2;
        static final int TRANSACTION_onDisconnected = 4;
        static final int TRANSACTION_onServerStatusChanged = 5;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in the same
            // process returns it and asInterface can skip the proxy.
            attachInterface(this, IServerConnectionListener.DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder whose local interface is an IServerConnectionListener
         * is returned as is, so in-process calls run directly. Any other binder, such as one from
         * another process, is wrapped in a ServerConnectionListenerProxy that holds it in its
         * remote field.
         */
        public static IServerConnectionListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(IServerConnectionListener.DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IServerConnectionListener)) {
                ServerConnectionListenerProxy serverConnectionListenerProxy = new ServerConnectionListenerProxy();
                serverConnectionListenerProxy.remote = iBinder;
                return serverConnectionListenerProxy;
            }
            return (IServerConnectionListener) queryLocalInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Only codes from 1 to 16777215 have the caller's interface token checked.
            // enforceInterface throws if the token does not match DESCRIPTOR, so a mismatched
            // caller never reaches a callback.
            if (i >= 1 && i <= 16777215) {
                parcel.enforceInterface(IServerConnectionListener.DESCRIPTOR);
            }
            // This code is answered by writing the descriptor string into the reply parcel, and no
            // callback is invoked.
            if (i == 1598968902) {
                parcel2.writeString(IServerConnectionListener.DESCRIPTOR);
                return true;
            } else if (i == 1) {
                // Each parcelable argument is preceded by an int flag. 0 means null and no object
                // data follows. Any other value means the object's fields follow and are read by
                // its CREATOR.
                onConfirmRequired(parcel.readString(), parcel.readString(), parcel.readInt() != 0 ? ConnectionInfo.CREATOR.createFromParcel(parcel) : null);
                return true;
            } else if (i == 2) {
                onConnected(parcel.readString(), parcel.readString(), parcel.readInt() != 0 ? ConnectionInfo.CREATOR.createFromParcel(parcel) : null);
                return true;
            } else if (i == 3) {
                // Reads three strings, an int, then the flagged ConnectionUserInfo, in that order.
                // The sender must write them in exactly this order or later values will be
                // misread.
                onConnectFailed(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt(), parcel.readInt() != 0 ? ConnectionUserInfo.CREATOR.createFromParcel(parcel) : null);
                return true;
            } else if (i == 4) {
                onDisconnected(parcel.readString(), parcel.readString(), parcel.readInt() != 0 ? DisconnectionInfo.CREATOR.createFromParcel(parcel) : null);
                return true;
            } else if (i != 5) {
                // Codes other than 1 to 5 fall through to Binder's default handling.
                return super.onTransact(i, parcel, parcel2, i2);
            } else {
                onServerStatusChanged(parcel.readString(), parcel.readInt(), parcel.readInt());
                return true;
            }
        }
    }

    /**
     * Every callback ignores its arguments and asBinder returns null, so this implementation has
     * no binder to pass across processes.
     */
    public static class Default implements IServerConnectionListener {
        @Override // android.os.IInterface, com.xiaomi.continuity.netbus.IServerConnectionListener
        public IBinder asBinder() {
            return null;
        }

        @Override // com.xiaomi.continuity.netbus.IServerConnectionListener
        public void onConfirmRequired(String str, String str2, ConnectionInfo connectionInfo) {
        }

        @Override // com.xiaomi.continuity.netbus.IServerConnectionListener
        public void onConnectFailed(String str, String str2, String str3, int i, ConnectionUserInfo connectionUserInfo) {
        }

        @Override // com.xiaomi.continuity.netbus.IServerConnectionListener
        public void onConnected(String str, String str2, ConnectionInfo connectionInfo) {
        }

        @Override // com.xiaomi.continuity.netbus.IServerConnectionListener
        public void onDisconnected(String str, String str2, DisconnectionInfo disconnectionInfo) {
        }

        @Override // com.xiaomi.continuity.netbus.IServerConnectionListener
        public void onServerStatusChanged(String str, int i, int i2) {
        }
    }
}
