/*
 * Turns each IServiceListener callback into a one-way Binder transaction on the listener's binder.
 * Each method writes the interface token and its arguments, then calls transact with flag 1 and no
 * reply parcel. The call therefore returns without waiting for the listener, and nothing the
 * listener throws comes back. Only the request parcel is obtained, and it is recycled in finally.
 */
package com.xiaomi.continuity.networking;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.util.ToolUtils;

public final class ServiceListenerProxy implements IServiceListener
{
    /**
     * The listener's binder, on which every callback is transacted and which asBinder returns.
     */
    public IBinder remote;

    @Override
    public final IBinder asBinder()
    {
        return remote;
    }

    /**
     * Transaction 3 carries one device info.
     */
    @Override
    public final void onDeviceChanged(TrustedDeviceInfo deviceInfo) throws RemoteException {
        Parcel _data = Parcel.obtain();

        try {
            _data.writeInterfaceToken("com.xiaomi.continuity.networking.IServiceListener");
            ToolUtils.writeParcelable(_data, deviceInfo);
            remote.transact(3, _data, null, 1);
        } finally {
            _data.recycle();
        }
    }

    /**
     * Transaction 4 writes the service info and then the device info. The receiving stub must read
     * them in this order.
     */
    @Override
    public final void onServiceChanged(BusinessServiceInfo businessServiceInfo, TrustedDeviceInfo deviceInfo) throws RemoteException {
        Parcel _data = Parcel.obtain();

        try {
            _data.writeInterfaceToken("com.xiaomi.continuity.networking.IServiceListener");
            ToolUtils.writeParcelable(_data, businessServiceInfo);
            ToolUtils.writeParcelable(_data, deviceInfo);
            remote.transact(4, _data, null, 1);
        } finally {
            _data.recycle();
        }
    }

    /**
     * Transaction 2 writes the two parcelables followed by the int reason, which must come last.
     */
    @Override
    public final void onServiceOffline(BusinessServiceInfo businessServiceInfo, TrustedDeviceInfo deviceInfo, int i) throws RemoteException {
        Parcel _data = Parcel.obtain();

        try {
            _data.writeInterfaceToken("com.xiaomi.continuity.networking.IServiceListener");
            ToolUtils.writeParcelable(_data, businessServiceInfo);
            ToolUtils.writeParcelable(_data, deviceInfo);
            _data.writeInt(i);
            remote.transact(2, _data, null, 1);
        } finally {
            _data.recycle();
        }
    }

    /**
     * Transaction 1 uses the same layout as onServiceChanged under its own code.
     */
    @Override
    public final void onServiceOnline(BusinessServiceInfo businessServiceInfo, TrustedDeviceInfo deviceInfo) throws RemoteException {
        Parcel _data = Parcel.obtain();

        try {
            _data.writeInterfaceToken("com.xiaomi.continuity.networking.IServiceListener");
            ToolUtils.writeParcelable(_data, businessServiceInfo);
            ToolUtils.writeParcelable(_data, deviceInfo);
            remote.transact(1, _data, null, 1);
        } finally {
            _data.recycle();
        }
    }
}
