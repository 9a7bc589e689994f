/*
 * Acts as a binder proxy for INetBusService: each of its 31 methods turns one service request into
 * a single transaction on remote. Every call obtains a pooled parcel and writes the interface
 * descriptor token first. It then writes the arguments in parameter order and sends them with a
 * transaction code from 1 to 31 that no other method reuses. The parcel is recycled in a finally
 * block. Because every transact passes a null reply parcel and flag 1, results come back only
 * through the ResultReceiver argument, never as return values. The remote field must be assigned
 * before any call.
 */
package com.xiaomi.continuity.netbus;

import app.util.ToolUtils;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ResultReceiver;

public final class NetBusServiceProxy implements com.xiaomi.continuity.netbus.INetBusService {
    /**
     * This is the binder of the service side. Nothing in this class sets it, so it must be
     * assigned before use. While it is null, every request method throws NullPointerException from
     * transact, and the finally block still recycles the parcel.
     */
    public IBinder remote;

    /**
     * Leaves remote null until it is assigned.
     */
    public NetBusServiceProxy() {
    }

    /**
     * Uses code 3. It sends the caller's binder, two strings and the receiver, and the service
     * must read them in exactly this sequence.
     */
    @Override
    public void RegisterService(IBinder iBinder, String str, String str2, ResultReceiver resultReceiver) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            // Every method writes this first. A standard AIDL stub checks this descriptor before
            // reading any argument, so it must match the service's descriptor string exactly.
            parcel.writeInterfaceToken("com.xiaomi.continuity.netbus.INetBusService");
            // Sends the binder object itself rather than data, so the service gets a live
            // reference to the caller's object.
            parcel.writeStrongBinder(iBinder);
            parcel.writeString(str);
            parcel.writeString(str2);
            // In every method that takes a receiver, it is written last. The service can answer by
            // calling send on it, even though no reply parcel exists.
            ToolUtils.writeParcelable(parcel, resultReceiver);
            // Flag 1 is FLAG_ONEWAY and the reply is null, so transact returns once the call is
            // queued and does not wait for the service. A dead service can still surface as a
            // RemoteException.
            this.remote.transact(3, parcel, null, 1);
        } finally {
            // Runs even if transact throws and returns the parcel to the pool. The parcel must not
            // be touched after this.
            parcel.recycle();
        }
    }

    /**
     * Returns the raw remote field, so a null remote gives null here rather than an exception.
     */
    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    /**
     * Uses code 16. A null byte array is still written, as length -1, so the service can tell null
     * from empty.
     */
    @Override
    public void confirmConnection(String str, int i, byte[] bArr, ResultReceiver resultReceiver) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.xiaomi.continuity.netbus.INetBusService");
            parcel.writeString(str);
            parcel.writeInt(i);
            parcel.writeByteArray(bArr);
            ToolUtils.writeParcelable(parcel, resultReceiver);
            this.remote.transact(16, parcel, null, 1);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Uses code 19 and sends only one string and the receiver.
     */
    @Override
    public void disconnect(String str, ResultReceiver resultReceiver) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.xiaomi.continuity.netbus.INetBusService");
            parcel.writeString(str);
            ToolUtils.writeParcelable(parcel, resultReceiver);
            this.remote.transact(19, parcel, null, 1);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Uses code 2 and sends no argument besides the receiver, so whatever the service answers
     * arrives only through resultReceiver.
     */
    @Override
    public void getErrMsgMaps(ResultReceiver resultReceiver) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.xiaomi.continuity.netbus.INetBusService");
            ToolUtils.writeParcelable(parcel, resultReceiver);
            this.remote.transact(2, parcel, null, 1);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Uses code 1, the lowest, with the same shape as code 2: the token, then the receiver only.
     */
    @Override
    public void getVersion(ResultReceiver resultReceiver) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.xiaomi.continuity.netbus.INetBusService");
            ToolUtils.writeParcelable(parcel, resultReceiver);
            this.remote.transact(1, parcel, null, 1);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Uses code 18. It has the same layout as disconnect, one string then the receiver, so only
     * the code separates the two calls.
     */
    @Override
    public void refreshHeartbeat(String str, ResultReceiver resultReceiver) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.xiaomi.continuity.netbus.INetBusService");
            parcel.writeString(str);
            ToolUtils.writeParcelable(parcel, resultReceiver);
            this.remote.transact(18, parcel, null, 1);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Uses code 20. The options pass through the object-writing helper before the listener, so the
     * service reads options first.
     */
    @Override
    public void registerConnectionListener(IBinder iBinder, String str, String str2, com.xiaomi.continuity.netbus.ServerConnectionOptions serverConnectionOptions, com.xiaomi.continuity.netbus.IServerConnectionListener iServerConnectionListener, ResultReceiver resultReceiver) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.xiaomi.continuity.netbus.INetBusService");
            parcel.writeStrongBinder(iBinder);
            parcel.writeString(str);
            parcel.writeString(str2);
            ToolUtils.writeParcelable(parcel, serverConnectionOptions);
            // writeStrongInterface writes the listener's asBinder result, or a null binder for a
            // null listener, which lets the service call back into this process.
            parcel.writeStrongInterface(iServerConnectionListener);
            ToolUtils.writeParcelable(parcel, resultReceiver);
            this.remote.transact(20, parcel, null, 1);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Uses code 10. The layout is byte-for-byte the same as the V2 variant at code 28, so only the
     * code tells the service which one was called.
     */
    @Override
    public void registerDiscoveryListener(IBinder iBinder, String str, com.xiaomi.continuity.netbus.IDiscoveryListener iDiscoveryListener, ResultReceiver resultReceiver) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.xiaomi.continuity.netbus.INetBusService");
            parcel.writeStrongBinder(iBinder);
            parcel.writeString(str);
            parcel.writeStrongInterface(iDiscoveryListener);
            ToolUtils.writeParcelable(parcel, resultReceiver);
            this.remote.transact(10, parcel, null, 1);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Uses code 28. Its unregister counterpart is code 29, while the original pair uses codes 10
     * and 11.
     */
    @Override
    public void registerDiscoveryListenerV2(IBinder iBinder, String str, com.xiaomi.continuity.netbus.IDiscoveryListener iDiscoveryListener, ResultReceiver resultReceiver) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.xiaomi.continuity.netbus.INetBusService");
            parcel.writeStrongBinder(iBinder);
            parcel.writeString(str);
            parcel.writeStrongInterface(iDiscoveryListener);
            ToolUtils.writeParcelable(parcel, resultReceiver);
            this.remote.transact(28, parcel, null, 1);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Uses code 30. Unlike the other listener registrations, no string is written, and the
     * IntentFilter goes through the object helper before the listener binder.
     */
    @Override
    public void registerEventListener(IBinder iBinder, IntentFilter intentFilter, IEventListener iEventListener, ResultReceiver resultReceiver) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.xiaomi.continuity.netbus.INetBusService");
            parcel.writeStrongBinder(iBinder);
            ToolUtils.writeParcelable(parcel, intentFilter);
            parcel.writeStrongInterface(iEventListener);
            ToolUtils.writeParcelable(parcel, resultReceiver);
            this.remote.transact(30, parcel, null, 1);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Uses code 23. It pairs with unregisterPayloadListener at code 24, which writes the identical
     * layout.
     */
    @Override
    public void registerPayloadListener(IBinder iBinder, String str, com.xiaomi.continuity.netbus.IPayloadListener iPayloadListener, ResultReceiver resultReceiver) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.xiaomi.continuity.netbus.INetBusService");
            parcel.writeStrongBinder(iBinder);
            parcel.writeString(str);
            parcel.writeStrongInterface(iPayloadListener);
            ToolUtils.writeParcelable(parcel, resultReceiver);
            this.remote.transact(23, parcel, null, 1);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Uses code 14. It is the only call here that writes three strings in a row, followed by the
     * options, the listener and the receiver.
     */
    @Override
    public void requestConnection(String str, String str2, String str3, com.xiaomi.continuity.netbus.ClientConnectionOptions clientConnectionOptions, com.xiaomi.continuity.netbus.IClientConnectionListener iClientConnectionListener, ResultReceiver resultReceiver) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.xiaomi.continuity.netbus.INetBusService");
            parcel.writeString(str);
            parcel.writeString(str2);
            parcel.writeString(str3);
            ToolUtils.writeParcelable(parcel, clientConnectionOptions);
            parcel.writeStrongInterface(iClientConnectionListener);
            ToolUtils.writeParcelable(parcel, resultReceiver);
            this.remote.transact(14, parcel, null, 1);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Uses code 15. The address goes through the object helper. If the service reads it back with
     * LinkAddressCreator, an address whose medium that creator does not list comes back as null.
     */
    @Override
    public void requestConnectionbyAddress(com.xiaomi.continuity.netbus.LinkAddress linkAddress, String str, com.xiaomi.continuity.netbus.ClientConnectionOptions clientConnectionOptions, com.xiaomi.continuity.netbus.IClientConnectionListener iClientConnectionListener, ResultReceiver resultReceiver) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.xiaomi.continuity.netbus.INetBusService");
            ToolUtils.writeParcelable(parcel, linkAddress);
            parcel.writeString(str);
            ToolUtils.writeParcelable(parcel, clientConnectionOptions);
            parcel.writeStrongInterface(iClientConnectionListener);
            ToolUtils.writeParcelable(parcel, resultReceiver);
            this.remote.transact(15, parcel, null, 1);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Uses code 22. The byte array travels inside the transaction parcel itself, so its size
     * counts against the binder transaction buffer limit.
     */
    @Override
    public void sendPayload(String str, byte[] bArr, PayloadOptions payloadOptions, ResultReceiver resultReceiver) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.xiaomi.continuity.netbus.INetBusService");
            parcel.writeString(str);
            parcel.writeByteArray(bArr);
            ToolUtils.writeParcelable(parcel, payloadOptions);
            ToolUtils.writeParcelable(parcel, resultReceiver);
            this.remote.transact(22, parcel, null, 1);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Uses code 6. The int is written before the long, and setDiscoveryConfig at code 9 uses the
     * very same layout, so the code alone separates them.
     */
    @Override
    public void setAdvertisingConfig(IBinder iBinder, int i, long j, ResultReceiver resultReceiver) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.xiaomi.continuity.netbus.INetBusService");
            parcel.writeStrongBinder(iBinder);
            parcel.writeInt(i);
            parcel.writeLong(j);
            ToolUtils.writeParcelable(parcel, resultReceiver);
            this.remote.transact(6, parcel, null, 1);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Uses code 9. The 8-byte long follows the 4-byte int, and the service must read them in that
     * order.
     */
    @Override
    public void setDiscoveryConfig(IBinder iBinder, int i, long j, ResultReceiver resultReceiver) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.xiaomi.continuity.netbus.INetBusService");
            parcel.writeStrongBinder(iBinder);
            parcel.writeInt(i);
            parcel.writeLong(j);
            ToolUtils.writeParcelable(parcel, resultReceiver);
            this.remote.transact(9, parcel, null, 1);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Uses code 17. It sends one string, then one int, and no caller binder.
     */
    @Override
    public void setHeartbeatMode(String str, int i, ResultReceiver resultReceiver) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.xiaomi.continuity.netbus.INetBusService");
            parcel.writeString(str);
            parcel.writeInt(i);
            ToolUtils.writeParcelable(parcel, resultReceiver);
            this.remote.transact(17, parcel, null, 1);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Uses code 4. The options object goes first, then the two byte arrays in argument order.
     * Swapping bArr and bArr2 would silently exchange them on the reading side, since both are
     * plain byte arrays.
     */
    @Override
    public void startAdvertising(IBinder iBinder, String str, String str2, StartAdvertisingOptions startAdvertisingOptions, byte[] bArr, byte[] bArr2, ResultReceiver resultReceiver) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.xiaomi.continuity.netbus.INetBusService");
            parcel.writeStrongBinder(iBinder);
            parcel.writeString(str);
            parcel.writeString(str2);
            ToolUtils.writeParcelable(parcel, startAdvertisingOptions);
            parcel.writeByteArray(bArr);
            parcel.writeByteArray(bArr2);
            ToolUtils.writeParcelable(parcel, resultReceiver);
            this.remote.transact(4, parcel, null, 1);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Uses code 26, with the same field order as code 4 and the V2 options type in the options
     * slot.
     */
    @Override
    public void startAdvertisingV2(IBinder iBinder, String str, String str2, StartAdvertisingOptionsV2 startAdvertisingOptionsV2, byte[] bArr, byte[] bArr2, ResultReceiver resultReceiver) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.xiaomi.continuity.netbus.INetBusService");
            parcel.writeStrongBinder(iBinder);
            parcel.writeString(str);
            parcel.writeString(str2);
            ToolUtils.writeParcelable(parcel, startAdvertisingOptionsV2);
            parcel.writeByteArray(bArr);
            parcel.writeByteArray(bArr2);
            ToolUtils.writeParcelable(parcel, resultReceiver);
            this.remote.transact(26, parcel, null, 1);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Uses code 12. stopConnectionServer at code 13 sends the same binder, string and int layout.
     */
    @Override
    public void startConnectionServer(IBinder iBinder, String str, int i, ResultReceiver resultReceiver) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.xiaomi.continuity.netbus.INetBusService");
            parcel.writeStrongBinder(iBinder);
            parcel.writeString(str);
            parcel.writeInt(i);
            ToolUtils.writeParcelable(parcel, resultReceiver);
            this.remote.transact(12, parcel, null, 1);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Uses code 7. Two strings come before the options, unlike stopDiscovery at code 8, which
     * writes just one.
     */
    @Override
    public void startDiscovery(IBinder iBinder, String str, String str2, StartDiscoveryOptions startDiscoveryOptions, ResultReceiver resultReceiver) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.xiaomi.continuity.netbus.INetBusService");
            parcel.writeStrongBinder(iBinder);
            parcel.writeString(str);
            parcel.writeString(str2);
            ToolUtils.writeParcelable(parcel, startDiscoveryOptions);
            ToolUtils.writeParcelable(parcel, resultReceiver);
            this.remote.transact(7, parcel, null, 1);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Uses code 25. The layout matches code 7 apart from the options type.
     */
    @Override
    public void startDiscoveryV2(IBinder iBinder, String str, String str2, StartDiscoveryOptionsV2 startDiscoveryOptionsV2, ResultReceiver resultReceiver) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.xiaomi.continuity.netbus.INetBusService");
            parcel.writeStrongBinder(iBinder);
            parcel.writeString(str);
            parcel.writeString(str2);
            ToolUtils.writeParcelable(parcel, startDiscoveryOptionsV2);
            ToolUtils.writeParcelable(parcel, resultReceiver);
            this.remote.transact(25, parcel, null, 1);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Uses code 5. It mirrors startAdvertising's binder and two strings but carries no byte
     * arrays.
     */
    @Override
    public void stopAdvertising(IBinder iBinder, String str, String str2, StopAdvertisingOptions stopAdvertisingOptions, ResultReceiver resultReceiver) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.xiaomi.continuity.netbus.INetBusService");
            parcel.writeStrongBinder(iBinder);
            parcel.writeString(str);
            parcel.writeString(str2);
            ToolUtils.writeParcelable(parcel, stopAdvertisingOptions);
            ToolUtils.writeParcelable(parcel, resultReceiver);
            this.remote.transact(5, parcel, null, 1);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Uses code 13, the counterpart of code 12, with identical layout: binder, one string, one
     * int.
     */
    @Override
    public void stopConnectionServer(IBinder iBinder, String str, int i, ResultReceiver resultReceiver) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.xiaomi.continuity.netbus.INetBusService");
            parcel.writeStrongBinder(iBinder);
            parcel.writeString(str);
            parcel.writeInt(i);
            ToolUtils.writeParcelable(parcel, resultReceiver);
            this.remote.transact(13, parcel, null, 1);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Uses code 8. It sends one string and the stop options, with no second string, so it cannot
     * share startDiscovery's layout.
     */
    @Override
    public void stopDiscovery(IBinder iBinder, String str, StopDiscoveryOptions stopDiscoveryOptions, ResultReceiver resultReceiver) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.xiaomi.continuity.netbus.INetBusService");
            parcel.writeStrongBinder(iBinder);
            parcel.writeString(str);
            ToolUtils.writeParcelable(parcel, stopDiscoveryOptions);
            ToolUtils.writeParcelable(parcel, resultReceiver);
            this.remote.transact(8, parcel, null, 1);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Uses code 27. It is the only method without a ResultReceiver, so the caller gets no result
     * and, with the one-way flag, no sign that the service handled it.
     */
    @Override
    public void track(String str, Bundle bundle) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.xiaomi.continuity.netbus.INetBusService");
            parcel.writeString(str);
            ToolUtils.writeParcelable(parcel, bundle);
            this.remote.transact(27, parcel, null, 1);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Uses code 21. Unlike registration at code 20, no second string or options are sent, only the
     * binder, one string and the listener.
     */
    @Override
    public void unregisterConnectionListener(IBinder iBinder, String str, com.xiaomi.continuity.netbus.IServerConnectionListener iServerConnectionListener, ResultReceiver resultReceiver) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.xiaomi.continuity.netbus.INetBusService");
            parcel.writeStrongBinder(iBinder);
            parcel.writeString(str);
            parcel.writeStrongInterface(iServerConnectionListener);
            ToolUtils.writeParcelable(parcel, resultReceiver);
            this.remote.transact(21, parcel, null, 1);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Uses code 11. Passing the same listener instance used at registration sends the same binder
     * again.
     */
    @Override
    public void unregisterDiscoveryListener(IBinder iBinder, String str, com.xiaomi.continuity.netbus.IDiscoveryListener iDiscoveryListener, ResultReceiver resultReceiver) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.xiaomi.continuity.netbus.INetBusService");
            parcel.writeStrongBinder(iBinder);
            parcel.writeString(str);
            parcel.writeStrongInterface(iDiscoveryListener);
            ToolUtils.writeParcelable(parcel, resultReceiver);
            this.remote.transact(11, parcel, null, 1);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Uses code 29, the counterpart of code 28, with the same layout.
     */
    @Override
    public void unregisterDiscoveryListenerV2(IBinder iBinder, String str, com.xiaomi.continuity.netbus.IDiscoveryListener iDiscoveryListener, ResultReceiver resultReceiver) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.xiaomi.continuity.netbus.INetBusService");
            parcel.writeStrongBinder(iBinder);
            parcel.writeString(str);
            parcel.writeStrongInterface(iDiscoveryListener);
            ToolUtils.writeParcelable(parcel, resultReceiver);
            this.remote.transact(29, parcel, null, 1);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Uses code 31, the highest. No IntentFilter is sent, only the binder, the listener and the
     * receiver.
     */
    @Override
    public void unregisterEventListener(IBinder iBinder, IEventListener iEventListener, ResultReceiver resultReceiver) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.xiaomi.continuity.netbus.INetBusService");
            parcel.writeStrongBinder(iBinder);
            parcel.writeStrongInterface(iEventListener);
            ToolUtils.writeParcelable(parcel, resultReceiver);
            this.remote.transact(31, parcel, null, 1);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Uses code 24, with the same layout as registration at code 23.
     */
    @Override
    public void unregisterPayloadListener(IBinder iBinder, String str, com.xiaomi.continuity.netbus.IPayloadListener iPayloadListener, ResultReceiver resultReceiver) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.xiaomi.continuity.netbus.INetBusService");
            parcel.writeStrongBinder(iBinder);
            parcel.writeString(str);
            parcel.writeStrongInterface(iPayloadListener);
            ToolUtils.writeParcelable(parcel, resultReceiver);
            this.remote.transact(24, parcel, null, 1);
        } finally {
            parcel.recycle();
        }
    }
}
