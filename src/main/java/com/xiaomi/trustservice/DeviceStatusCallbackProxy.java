/*
 * Sends onResult to the remote callback as a two-way call that writes device id, status and device
 * name in that order.
 */
package com.xiaomi.trustservice;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of IMiDeviceStatusCallback: writes each call into a parcel and sends it to the remote binder.
 */
public final class DeviceStatusCallbackProxy implements IMiDeviceStatusCallback {
    /**
     * Must be set before onResult is called.
     */
    public IBinder mRemote;

    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    @Override
    public void onResult(String deviceId, int status, String deviceName) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IMiDeviceStatusCallback.DESCRIPTOR);
            data.writeString(deviceId);
            data.writeInt(status);
            data.writeString(deviceName);
            // Flag 0 waits for the reply so that readException can rethrow any error from the
            // callback side; both parcels are recycled in finally.
            mRemote.transact(IMiDeviceStatusCallback.Stub.TRANSACTION_onResult, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
