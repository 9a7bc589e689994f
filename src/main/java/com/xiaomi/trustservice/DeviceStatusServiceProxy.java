/*
 * Sends getDeviceStatus as a two-way call. The callback binder goes with it, and the service
 * answers through that callback instead of the reply parcel.
 */
package com.xiaomi.trustservice;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of IMiDeviceStatusService: writes each call into a parcel and sends it to the remote binder.
 */
public final class DeviceStatusServiceProxy implements IMiDeviceStatusService {
    /**
     * Must be set before getDeviceStatus is called.
     */
    public IBinder mRemote;

    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    @Override
    public void getDeviceStatus(String deviceId, IMiDeviceStatusCallback cb, int model, boolean needDeviceName) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IMiDeviceStatusService.DESCRIPTOR);
            data.writeString(deviceId);
            // Writes the callback's binder, so the service can call it back in this process.
            data.writeStrongInterface(cb);
            data.writeInt(model);
            // The boolean goes as an int, 1 for true and 0 for false, which the stub must read
            // back with readInt.
            data.writeInt(needDeviceName ? 1 : 0);
            mRemote.transact(IMiDeviceStatusService.Stub.TRANSACTION_getDeviceStatus, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
