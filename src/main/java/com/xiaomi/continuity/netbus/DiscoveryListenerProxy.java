/*
 * Sends discovery callbacks to a listener in another process. Codes 1 to 3 and 6 to 8 share
 * sendEvent, while codes 4, 5 and 9 write their own parcels. Device events, data and position
 * changes are one-way, so transact returns at once and no error is reported back.
 */
package com.xiaomi.continuity.netbus;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import app.util.ToolUtils;

/**
 * Proxy for discovery callbacks. Codes 1 to 9 and each write order must match the listener's
 * stub. The events are one-way; only hasFeature (code 5) waits for a reply.
 */
public final class DiscoveryListenerProxy implements IDiscoveryListener {
    /**
     * Must be set before any callback is sent.
     */
    public IBinder remote;

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    /**
     * Sends one event: the token, the string, an int when flags is not null, then the parcelable.
     */
    private void sendEvent(int code, String uid, Integer flags, Parcelable info) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInterfaceToken(IDiscoveryListener.DESCRIPTOR);
            parcel.writeString(uid);
            // Only the info-changed events, codes 3 and 8, pass flags, so only their parcels carry
            // the int between the string and the parcelable.
            if (flags != null) {
                parcel.writeInt(flags);
            }
            ToolUtils.writeParcelable(parcel, info);
            // Flag 1 is one-way: there is no reply parcel, and transact returns at once.
            this.remote.transact(code, parcel, null, 1);
        } finally {
            parcel.recycle();
        }
    }

    @Override
    public void onDeviceFound(String uid, DeviceInfo info) throws RemoteException {
        sendEvent(1, uid, null, info);
    }

    @Override
    public void onDeviceLost(String uid, DeviceInfo info) throws RemoteException {
        sendEvent(2, uid, null, info);
    }

    @Override
    public void onDeviceInfoChanged(String uid, int flags, DeviceInfo info) throws RemoteException {
        sendEvent(3, uid, flags, info);
    }

    @Override
    public void onReceiveData(String clientId, String tag, DiscoveryData data) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInterfaceToken(IDiscoveryListener.DESCRIPTOR);
            parcel.writeString(clientId);
            parcel.writeString(tag);
            ToolUtils.writeParcelable(parcel, data);
            this.remote.transact(4, parcel, null, 1);
        } finally {
            parcel.recycle();
        }
    }

    @Override
    public boolean hasFeature(String apiKey) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            parcel.writeInterfaceToken(IDiscoveryListener.DESCRIPTOR);
            parcel.writeString(apiKey);
            // Flag 0 waits for the listener's answer, and readException rethrows any exception it
            // reported before the result is read.
            this.remote.transact(5, parcel, reply, 0);
            reply.readException();
            // Any non-zero int counts as true, so a reply of 1 means the listener has the feature.
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            parcel.recycle();
        }
    }

    @Override
    public void onDeviceFoundV2(String uid, DeviceInfoV2 info) throws RemoteException {
        sendEvent(6, uid, null, info);
    }

    @Override
    public void onDeviceLostV2(String uid, DeviceInfoV2 info) throws RemoteException {
        sendEvent(7, uid, null, info);
    }

    @Override
    public void onDeviceInfoChangedV2(String uid, int flags, DeviceInfoV2 info) throws RemoteException {
        sendEvent(8, uid, flags, info);
    }

    @Override
    public void onDevicePositionChanged(String uid, String positionInfoJson, DevicePositionInfo positionInfo) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInterfaceToken(IDiscoveryListener.DESCRIPTOR);
            parcel.writeString(uid);
            // Both the JSON text and the parcelable form of the position are sent, the text first.
            parcel.writeString(positionInfoJson);
            ToolUtils.writeParcelable(parcel, positionInfo);
            this.remote.transact(9, parcel, null, 1);
        } finally {
            parcel.recycle();
        }
    }
}
