/*
 * Binder callback interface through which a client hears four connection events: confirmation
 * required, connected, connect failed and disconnected. Default is a no-op implementation.
 * Stub.asInterface returns the local object in-process or wraps a remote binder in
 * ClientConnectionListenerProxy, and Stub.onTransact unpacks each call by code and dispatches to
 * the matching method without writing a reply.
 */
package com.xiaomi.continuity.netbus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IClientConnectionListener extends IInterface {
    String DESCRIPTOR = "com.xiaomi.continuity.netbus.IClientConnectionListener";

    /**
     * Does nothing for every event and has no binder.
     */
    class Default implements IClientConnectionListener {
        public IBinder asBinder() {
            return null;
        }

        public void onConfirmRequired(String packageName, String deviceId, ConnectionInfo connectionInfo) {
        }

        public void onConnected(String packageName, String deviceId, ConnectionInfo connectionInfo) {
        }

        public void onConnectFailed(String packageName, String deviceId, String disconnectInfoId, int disconnectInfoErrCode, ConnectionUserInfo connectionUserInfo) {
        }

        public void onDisconnected(String packageName, String deviceId, DisconnectionInfo disconnectionInfo) {
        }
    }

    public abstract class Stub extends Binder implements IClientConnectionListener {
        /**
         * Transaction codes: 1 confirm, 2 connected, 3 failed, 4 disconnected; the proxy must send
         * the same numbers.
         */
        static final int TRANSACTION_onConfirmRequired = 1;
        static final int TRANSACTION_onConnectFailed = 3;
        static final int TRANSACTION_onConnected = 2;
        static final int TRANSACTION_onDisconnected = 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A matching local interface means a same-process call; otherwise every call goes through
         * the proxy over obj.
         */
        public static IClientConnectionListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IClientConnectionListener)) {
                ClientConnectionListenerProxy proxy = new ClientConnectionListenerProxy();
                proxy.remote = obj;
                return proxy;
            }
            return (IClientConnectionListener) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // The range 1 to 0xFFFFFF is the user transaction range; enforceInterface throws
            // SecurityException when the caller's descriptor header differs.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(descriptor);
            }

            // Lets callers ask which interface this binder implements.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            } else if (code != 1) {
                Parcelable.Creator creator;
                if (code != 2) {
                    if (code != 3) {
                        if (code != 4) {
                            // Codes other than 1 to 4 go to Binder's default handling.
                            return super.onTransact(code, data, reply, flags);
                        }
                        String packageName = data.readString();
                        String deviceId = data.readString();
                        DisconnectionInfo disconnectInfo = null;
                        // A non-zero int marks a following object; 0 means the callback gets null.
                        if (data.readInt() != 0) {
                            creator = DisconnectionInfo.CREATOR;
                            disconnectInfo = (DisconnectionInfo) creator.createFromParcel(
                                    data);
                        }
                        onDisconnected(packageName, deviceId, disconnectInfo);
                        return true;
                    }
                    // A failure carries a bare id and error code, not a DisconnectionInfo, and
                    // optional ConnectionUserInfo.
                    String packageName = data.readString();
                    String deviceId = data.readString();
                    String disconnectInfoId = data.readString();
                    int disconnectInfoErrCode = data.readInt();
                    ConnectionUserInfo connectionUserInfo = null;
                    if (data.readInt() != 0) {
                        connectionUserInfo = ConnectionUserInfo.CREATOR.createFromParcel(
                                data);
                    }
                    onConnectFailed(packageName, deviceId, disconnectInfoId, disconnectInfoErrCode,
                            connectionUserInfo);
                    return true;
                } else {
                    String packageName = data.readString();
                    String deviceId = data.readString();
                    ConnectionInfo connectionInfo = null;
                    if (data.readInt() != 0) {
                        creator = ConnectionInfo.CREATOR;
                        connectionInfo = (ConnectionInfo) creator.createFromParcel(data);
                    }
                    onConnected(packageName, deviceId, connectionInfo);
                    return true;
                }
            } else {
                // Code 1 lands in this final branch after the nested checks for 2, 3 and 4 fail.
                String packageName = data.readString();
                String deviceId = data.readString();
                ConnectionInfo connectionInfo = null;
                if (data.readInt() != 0) {
                    connectionInfo = ConnectionInfo.CREATOR.createFromParcel(data);
                }
                onConfirmRequired(packageName, deviceId, connectionInfo);
                return true;
            }
        }
    }

    void onConfirmRequired(String packageName, String deviceId, ConnectionInfo connectionInfo) throws RemoteException;

    void onConnectFailed(String packageName, String deviceId, String disconnectInfoId, int disconnectInfoErrCode, ConnectionUserInfo connectionUserInfo) throws RemoteException;

    void onConnected(String packageName, String deviceId, ConnectionInfo connectionInfo) throws RemoteException;

    void onDisconnected(String packageName, String deviceId, DisconnectionInfo disconnectionInfo) throws RemoteException;
}
