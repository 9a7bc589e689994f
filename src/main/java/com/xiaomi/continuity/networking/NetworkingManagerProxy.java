/*
 * Turns each INetworkingManager call into a Binder transaction on the remote IBinder. Every method
 * follows one pattern: obtain a request and a reply Parcel, write the interface token, write the
 * arguments in a fixed order, and call transact with a method-specific code and flags 0. It then
 * calls readException, so an exception raised by the service is rethrown here, reads the result,
 * and recycles both parcels in finally. The remote field must be set before any call, and asBinder
 * hands it back unchanged.
 */
package com.xiaomi.continuity.networking;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ResultReceiver;

import app.util.ToolUtils;
import com.xiaomi.continuity.ServiceName;

import java.util.List;

public final class NetworkingManagerProxy implements INetworkingManager
{
    /**
     * The binder of the service. Every transaction goes through it.
     */
    public IBinder remote;

    /**
     * Transaction code 7. The parcelable goes first and the string second, and this order must
     * match what the service reads, or its arguments are misread.
     */
    @Override
    public final int addServiceInfo(BusinessServiceInfo serviceInfo, String str) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The receiving side checks this descriptor before reading any argument, which is why
            // every method writes the same token first.
            data.writeInterfaceToken("com.xiaomi.continuity.networking.INetworkingManager");
            ToolUtils.writeParcelableWithFlags(0, data, serviceInfo);
            data.writeString(str);
            // Flags 0 makes this a two-way call: transact blocks until the service has filled
            // reply.
            remote.transact(7, data, reply, 0);
            // If the service threw, readException rethrows it here, before the int is read, so a
            // remote failure never comes back disguised as a status value.
            reply.readException();
            int readInt = reply.readInt();
            return readInt;
        } finally {
            // Both parcels come from a pool and go back to it in finally, also when transact or
            // readException throws.
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Transaction 17, with the same layout as addServiceInfo except that the option parcelable
     * sits between the info and the string. ServiceInfoOption writes its own size-prefixed block
     * there.
     */
    @Override
    public final int addServiceInfoV2(BusinessServiceInfo serviceInfo, ServiceInfoOption serviceInfoOption, String str) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.xiaomi.continuity.networking.INetworkingManager");
            ToolUtils.writeParcelableWithFlags(0, data, serviceInfo);
            ToolUtils.writeParcelableWithFlags(0, data, serviceInfoOption);
            data.writeString(str);
            remote.transact(17, data, reply, 0);
            reply.readException();
            int readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Transaction 1 sends the filter string and then the listener as a strong binder, so the
     * service can call back into it. The int reply is what ListenerRegisterFunction returns.
     */
    @Override
    public final int addServiceListener(String str, IServiceListener iServiceListener) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.xiaomi.continuity.networking.INetworkingManager");
            data.writeString(str);
            data.writeStrongInterface(iServiceListener);
            remote.transact(1, data, reply, 0);
            reply.readException();
            int readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Returns the remote binder itself, not a wrapper.
     */
    @Override
    public final IBinder asBinder()
    {
        return remote;
    }

    /**
     * Transaction 11 writes the key string, the int and the extra string in that order and reads
     * one int back. getStringProperty sends the identical layout on code 12.
     */
    @Override
    public final int getIntProperty(String str, int i, String extra) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.xiaomi.continuity.networking.INetworkingManager");
            data.writeString(str);
            data.writeInt(i);
            data.writeString(extra);
            remote.transact(11, data, reply, 0);
            reply.readException();
            int readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Transaction 4 carries nothing beyond the token. The reply is decoded with
     * TrustedDeviceInfo.CREATOR through ToolUtils.readParcelableOrNull.
     */
    @Override
    public final TrustedDeviceInfo getLocalDeviceInfo() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.xiaomi.continuity.networking.INetworkingManager");
            remote.transact(4, data, reply, 0);
            reply.readException();
            return (TrustedDeviceInfo) ToolUtils.readParcelableOrNull(reply, TrustedDeviceInfo.CREATOR);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Transaction 6 writes the string and then the ServiceName parcelable. The reply is decoded
     * with BusinessServiceInfo.CREATOR.
     */
    @Override
    public final BusinessServiceInfo getServiceInfo(String str, ServiceName serviceName) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.xiaomi.continuity.networking.INetworkingManager");
            data.writeString(str);
            ToolUtils.writeParcelableWithFlags(0, data, serviceName);
            remote.transact(6, data, reply, 0);
            reply.readException();
            return (BusinessServiceInfo) ToolUtils.readParcelableOrNull(reply, BusinessServiceInfo.CREATOR);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Transaction 9. createTypedArrayList builds a new list of BusinessServiceInfo from the reply,
     * or returns null when the service wrote a null list (count -1).
     */
    @Override
    public final List getServiceInfoList(String str) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.xiaomi.continuity.networking.INetworkingManager");
            data.writeString(str);
            remote.transact(9, data, reply, 0);
            reply.readException();
            return reply.createTypedArrayList(BusinessServiceInfo.CREATOR);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Transaction 12 uses the same argument layout as getIntProperty, but the reply holds a
     * string, which may be null.
     */
    @Override
    public final String getStringProperty(String str, int i, String extra) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.xiaomi.continuity.networking.INetworkingManager");
            data.writeString(str);
            data.writeInt(i);
            data.writeString(extra);
            remote.transact(12, data, reply, 0);
            reply.readException();
            String readString = reply.readString();
            return readString;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Transaction 3 asks for one device by the given string, and the reply is decoded the same way
     * as getLocalDeviceInfo.
     */
    @Override
    public final TrustedDeviceInfo getTrustedDeviceInfo(String str) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.xiaomi.continuity.networking.INetworkingManager");
            data.writeString(str);
            remote.transact(3, data, reply, 0);
            reply.readException();
            return (TrustedDeviceInfo) ToolUtils.readParcelableOrNull(reply, TrustedDeviceInfo.CREATOR);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Transaction 5 takes no arguments. It returns a new TrustedDeviceInfo list, or null if the
     * service wrote a null list.
     */
    @Override
    public final List getTrustedDeviceList() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.xiaomi.continuity.networking.INetworkingManager");
            remote.transact(5, data, reply, 0);
            reply.readException();
            return reply.createTypedArrayList(TrustedDeviceInfo.CREATOR);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Transaction 18 writes two strings and then the ResultReceiver as a parcelable, which gives
     * the service a handle it can send results through. The call still blocks, but only an int
     * status is read here.
     */
    @Override
    public final int getTrustedDeviceListAsync(String str, String extra, ResultReceiver resultReceiver) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.xiaomi.continuity.networking.INetworkingManager");
            data.writeString(str);
            data.writeString(extra);
            ToolUtils.writeParcelableWithFlags(0, data, resultReceiver);
            remote.transact(18, data, reply, 0);
            reply.readException();
            int readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Transaction 16 sends the string as its only argument and reads the reply as a
     * TrustedDeviceInfo list, as getTrustedDeviceList does.
     */
    @Override
    public final List getTrustedDeviceListByFilter(String str) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.xiaomi.continuity.networking.INetworkingManager");
            data.writeString(str);
            remote.transact(16, data, reply, 0);
            reply.readException();
            return reply.createTypedArrayList(TrustedDeviceInfo.CREATOR);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Transaction 8 uses the same layout as addServiceInfo: the parcelable, then the string.
     */
    @Override
    public final int removeServiceInfo(BusinessServiceInfo serviceInfo, String str) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.xiaomi.continuity.networking.INetworkingManager");
            ToolUtils.writeParcelableWithFlags(0, data, serviceInfo);
            data.writeString(str);
            remote.transact(8, data, reply, 0);
            reply.readException();
            int readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Transaction 2 sends only the listener as a strong binder. The reply carries no value, so
     * only readException is checked.
     */
    @Override
    public final void removeServiceListener(IServiceListener iServiceListener) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.xiaomi.continuity.networking.INetworkingManager");
            data.writeStrongInterface(iServiceListener);
            remote.transact(2, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Transaction 13 sends one int in and reads one int status back.
     */
    @Override
    public final int setNetworkingType(int i) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.xiaomi.continuity.networking.INetworkingManager");
            data.writeInt(i);
            remote.transact(13, data, reply, 0);
            reply.readException();
            int readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Transaction 14 writes the binder before the int. writeStrongBinder accepts null and writes
     * it as a null reference.
     */
    @Override
    public final int setNetworkingTypeV2(IBinder iBinder, int i) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.xiaomi.continuity.networking.INetworkingManager");
            data.writeStrongBinder(iBinder);
            data.writeInt(i);
            remote.transact(14, data, reply, 0);
            reply.readException();
            int readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Transaction 10 writes the int, then the string, and reads an int status back.
     */
    @Override
    public final int updateNetworkingPolicy(int i, String str) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.xiaomi.continuity.networking.INetworkingManager");
            data.writeInt(i);
            data.writeString(str);
            remote.transact(10, data, reply, 0);
            reply.readException();
            int readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Transaction 15 uses the layout of updateNetworkingPolicy with a DeviceFilter parcelable
     * appended after the string.
     */
    @Override
    public final int updateNetworkingPolicyV2(int i, String str, DeviceFilter deviceFilter) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.xiaomi.continuity.networking.INetworkingManager");
            data.writeInt(i);
            data.writeString(str);
            ToolUtils.writeParcelableWithFlags(0, data, deviceFilter);
            remote.transact(15, data, reply, 0);
            reply.readException();
            int readInt = reply.readInt();
            return readInt;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
