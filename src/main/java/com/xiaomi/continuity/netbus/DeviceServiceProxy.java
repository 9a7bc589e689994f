/*
 * Turns each device query into a one-way binder call. obtain starts a parcel with the token, each
 * method writes its own arguments, and send adds the ResultReceiver and transacts. Codes 1 to 13
 * name the stub's methods, and the V2 calls 10 to 13 use the same arguments as calls 1, 2, 3 and
 * 6.
 */
package com.xiaomi.continuity.netbus;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ResultReceiver;

import app.util.ToolUtils;

/**
 * Proxy for the device service. Every call is one-way: the arguments in the stub's read order,
 * the ResultReceiver last, and the answer comes back through that receiver.
 */
public final class DeviceServiceProxy implements IDeviceService {
    /**
     * Must be set before any call, since send transacts on it.
     */
    public IBinder remote;

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    /**
     * Writes the token first, so every argument that follows lands after it, where the stub
     * expects it.
     */
    private static Parcel obtain() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(IDeviceService.DESCRIPTOR);
        return parcel;
    }

    /** Appends the receiver, sends the call and recycles the parcel. */
    private void send(int code, Parcel parcel, ResultReceiver callback) throws RemoteException {
        // The parcel comes to send already filled and is recycled here, so callers must not touch
        // it after the call. Because the receiver is written last, the stub has to read it last.
        try {
            ToolUtils.writeParcelable(parcel, callback);
            // Flag 1 is one-way, so a failure inside the remote service is never thrown here and
            // can only be reported through the receiver.
            this.remote.transact(code, parcel, null, 1);
        } finally {
            parcel.recycle();
        }
    }

    @Override
    public void getDeviceInfo(String deviceInfo, ResultReceiver callback) throws RemoteException {
        Parcel parcel = obtain();
        parcel.writeString(deviceInfo);
        // Code 1; code 10 in getDeviceInfoV2 uses the same arguments.
        send(1, parcel, callback);
    }

    @Override
    public void getAllDeviceList(ResultReceiver callback) throws RemoteException {
        send(2, obtain(), callback);
    }

    @Override
    public void getDeviceList(String packageName, DeviceFilter filter, ResultReceiver callback) throws RemoteException {
        Parcel parcel = obtain();
        parcel.writeString(packageName);
        // The filter goes after the package name; codes 3 and 12 use this same order.
        ToolUtils.writeParcelable(parcel, filter);
        send(3, parcel, callback);
    }

    @Override
    public void getServiceList(String packageName, ResultReceiver callback) throws RemoteException {
        Parcel parcel = obtain();
        parcel.writeString(packageName);
        send(4, parcel, callback);
    }

    @Override
    public void getDeviceLinkAddress(String deviceId, int interfaceType, String packageName, ResultReceiver callback) throws RemoteException {
        Parcel parcel = obtain();
        parcel.writeString(deviceId);
        // The int is written between the two strings, and the stub must read these three fields in
        // the same order.
        parcel.writeInt(interfaceType);
        parcel.writeString(packageName);
        send(5, parcel, callback);
    }

    @Override
    public void getLocalDeviceInfo(ResultReceiver callback) throws RemoteException {
        send(6, obtain(), callback);
    }

    @Override
    public void getLocalDeviceLinkAddress(int interfaceType, String packageName, ResultReceiver callback) throws RemoteException {
        Parcel parcel = obtain();
        parcel.writeInt(interfaceType);
        parcel.writeString(packageName);
        send(7, parcel, callback);
    }

    @Override
    public void getDeviceLinkAddressList(String deviceId, String packageName, ResultReceiver callback) throws RemoteException {
        Parcel parcel = obtain();
        parcel.writeString(deviceId);
        parcel.writeString(packageName);
        send(8, parcel, callback);
    }

    @Override
    public void getDeviceQosInfo(String deviceId, int interfaceType, String packageName, ResultReceiver callback) throws RemoteException {
        Parcel parcel = obtain();
        parcel.writeString(deviceId);
        parcel.writeInt(interfaceType);
        parcel.writeString(packageName);
        send(9, parcel, callback);
    }

    @Override
    public void getDeviceInfoV2(String deviceInfo, ResultReceiver callback) throws RemoteException {
        Parcel parcel = obtain();
        parcel.writeString(deviceInfo);
        send(10, parcel, callback);
    }

    @Override
    public void getAllDeviceListV2(ResultReceiver callback) throws RemoteException {
        send(11, obtain(), callback);
    }

    @Override
    public void getDeviceListV2(String packageName, DeviceFilter filter, ResultReceiver callback) throws RemoteException {
        Parcel parcel = obtain();
        parcel.writeString(packageName);
        ToolUtils.writeParcelable(parcel, filter);
        send(12, parcel, callback);
    }

    @Override
    public void getLocalDeviceInfoV2(ResultReceiver callback) throws RemoteException {
        send(13, obtain(), callback);
    }
}
