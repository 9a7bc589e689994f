/*
 * Defines the Binder callback contract that delivers discovery events to a listener: a device is
 * found, lost or changed, discovery data is received, or a position changes. One synchronous
 * feature query is also part of the contract. Stub.onTransact verifies the interface token,
 * selects a callback by transaction code, reads its arguments in the sender's order and invokes
 * it, and only hasFeature writes a result into reply. asInterface returns the local Stub within a
 * process or a DiscoveryListenerProxy holding the remote binder. Default ignores every event and
 * reports no features.
 */
package com.xiaomi.continuity.netbus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import app.util.ToolUtils;

public interface IDiscoveryListener extends IInterface {
    String DESCRIPTOR = "com.xiaomi.continuity.netbus.IDiscoveryListener";

    public static abstract class Stub extends Binder implements IDiscoveryListener {
        /**
         * Codes 1 to 9 match the switch cases in onTransact; codes 6 to 8 carry DeviceInfoV2 where
         * codes 1 to 3 carry DeviceInfo, so the sender must choose the code that fits the
         * parcelable it writes.
         */
        static final int TRANSACTION_onDeviceFound = 1;
        static final int TRANSACTION_onDeviceLost = 2;
        static final int TRANSACTION_onDeviceInfoChanged = 3;
        static final int TRANSACTION_onReceiveData = 4;
        static final int TRANSACTION_hasFeature = 5;
        static final int TRANSACTION_onDeviceFoundV2 = 6;
        static final int TRANSACTION_onDeviceLostV2 = 7;
        static final int TRANSACTION_onDeviceInfoChangedV2 = 8;
        static final int TRANSACTION_onDevicePositionChanged = 9;

        public Stub() {
            attachInterface(this, IDiscoveryListener.DESCRIPTOR);
        }

        /**
         * Prefers the in-process listener registered under DESCRIPTOR; any other non-null binder
         * is wrapped in a new proxy whose remote field is set directly.
         */
        public static IDiscoveryListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iClearIface = obj.queryLocalInterface(IDiscoveryListener.DESCRIPTOR);
            if (iClearIface != null && (iClearIface instanceof IDiscoveryListener)) {
                return (IDiscoveryListener) iClearIface;
            }
            DiscoveryListenerProxy discoveryListenerProxy = new DiscoveryListenerProxy();
            discoveryListenerProxy.remote = obj;
            return discoveryListenerProxy;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The token check covers codes 1 to 16777215 and moves data past the token before any
            // argument is read.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(IDiscoveryListener.DESCRIPTOR);
            }
            if (code == 1598968902) {
                reply.writeString(IDiscoveryListener.DESCRIPTOR);
                return true;
            }
            switch (code) {
                case 1:
                    onDeviceFound(data.readString(), (DeviceInfo) ToolUtils.readParcelableOrNull(data, DeviceInfo.CREATOR));
                    return true;
                case 2:
                    onDeviceLost(data.readString(), (DeviceInfo) ToolUtils.readParcelableOrNull(data, DeviceInfo.CREATOR));
                    return true;
                case 3:
                    // flags is read between uid and the DeviceInfo; case 8 follows the same layout
                    // with DeviceInfoV2.
                    onDeviceInfoChanged(data.readString(), data.readInt(), (DeviceInfo) ToolUtils.readParcelableOrNull(data, DeviceInfo.CREATOR));
                    return true;
                case 4:
                    onReceiveData(data.readString(), data.readString(), (DiscoveryData) ToolUtils.readParcelableOrNull(data, DiscoveryData.CREATOR));
                    return true;
                // The only case that answers: writeNoException goes first so the sender can read
                // the exception header before the int. The boolean is then encoded as 1 for true
                // and 0 for false, e.g. a listener returning true for an apiKey puts 1 into reply.
                case 5:
                    boolean isExist = hasFeature(data.readString());
                    reply.writeNoException();
                    reply.writeInt(isExist ? 1 : 0);
                    return true;
                case 6:
                    onDeviceFoundV2(data.readString(), (DeviceInfoV2) ToolUtils.readParcelableOrNull(data, DeviceInfoV2.CREATOR));
                    return true;
                case 7:
                    onDeviceLostV2(data.readString(), (DeviceInfoV2) ToolUtils.readParcelableOrNull(data, DeviceInfoV2.CREATOR));
                    return true;
                case 8:
                    onDeviceInfoChangedV2(data.readString(), data.readInt(), (DeviceInfoV2) ToolUtils.readParcelableOrNull(data, DeviceInfoV2.CREATOR));
                    return true;
                case 9:
                    // Two strings precede the position parcelable, the uid and then
                    // positionInfoJson.
                    onDevicePositionChanged(data.readString(), data.readString(), (DevicePositionInfo) ToolUtils.readParcelableOrNull(data, DevicePositionInfo.CREATOR));
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /**
     * apiKey is the single string that case 5 reads, and the boolean returned here is what the
     * sender reads back from reply.
     */
    boolean hasFeature(String apiKey) throws RemoteException;

    void onDeviceFound(String uid, DeviceInfo info) throws RemoteException;

    void onDeviceFoundV2(String uid, DeviceInfoV2 info) throws RemoteException;

    void onDeviceInfoChanged(String uid, int flags, DeviceInfo info) throws RemoteException;

    void onDeviceInfoChangedV2(String uid, int flags, DeviceInfoV2 info) throws RemoteException;

    void onDeviceLost(String uid, DeviceInfo info) throws RemoteException;

    void onDeviceLostV2(String uid, DeviceInfoV2 info) throws RemoteException;

    void onDevicePositionChanged(String uid, String positionInfoJson, DevicePositionInfo positionInfo) throws RemoteException;

    void onReceiveData(String clientId, String tag, DiscoveryData data) throws RemoteException;

    public static class Default implements IDiscoveryListener {
        @Override
        public void onDeviceFound(String uid, DeviceInfo info) {
        }

        @Override
        public void onDeviceLost(String uid, DeviceInfo info) {
        }

        @Override
        public void onDeviceInfoChanged(String uid, int flags, DeviceInfo info) {
        }

        @Override
        public void onReceiveData(String clientId, String tag, DiscoveryData data) {
        }

        /**
         * Returning false means a Default-based listener claims no feature for any apiKey.
         */
        @Override
        public boolean hasFeature(String apiKey) {
            return false;
        }

        @Override
        public void onDeviceFoundV2(String uid, DeviceInfoV2 info) {
        }

        @Override
        public void onDeviceLostV2(String uid, DeviceInfoV2 info) {
        }

        @Override
        public void onDeviceInfoChangedV2(String uid, int flags, DeviceInfoV2 info) {
        }

        @Override
        public void onDevicePositionChanged(String uid, String positionInfoJson, DevicePositionInfo positionInfo) {
        }

        @Override
        public IBinder asBinder() {
            // Default has no binder behind it, so null is returned.
            return null;
        }
    }
}
