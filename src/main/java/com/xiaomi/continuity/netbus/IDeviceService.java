/*
 * Defines the Binder contract for asking about devices: device info, device lists, service lists,
 * link addresses and QoS data. Each query hands over a ResultReceiver to carry the answer back,
 * and the methods return nothing. Stub is the receiving side: onTransact checks the interface
 * token, picks a method by transaction code, reads the arguments in the fixed order the sender
 * wrote them, and calls the matching abstract method. asInterface gives callers either the
 * in-process Stub or a DeviceServiceProxy holding the remote binder. Default implements every
 * query as a no-op.
 */
package com.xiaomi.continuity.netbus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ResultReceiver;
import app.util.ToolUtils;

public interface IDeviceService extends IInterface {
    /**
     * Interface token that the Stub constructor attaches, that onTransact checks on incoming calls
     * and that it writes back for the descriptor query; the sender must write this same string
     * first, or enforceInterface fails the call.
     */
    String DESCRIPTOR = "com.xiaomi.continuity.netbus.IDeviceService";

    /**
     * Subclasses supply the thirteen query methods; the Stub itself only unpacks Parcels and
     * dispatches to them.
     */
    public static abstract class Stub extends Binder implements IDeviceService {
        /**
         * Codes 1 to 13 match the cases of the switch in onTransact, and the sending side must use
         * the same numbers, so renumbering any of them sends calls to the wrong method.
         */
        static final int TRANSACTION_getDeviceInfo = 1;
        static final int TRANSACTION_getAllDeviceList = 2;
        static final int TRANSACTION_getDeviceList = 3;
        static final int TRANSACTION_getServiceList = 4;
        static final int TRANSACTION_getDeviceLinkAddress = 5;
        static final int TRANSACTION_getLocalDeviceInfo = 6;
        static final int TRANSACTION_getLocalDeviceLinkAddress = 7;
        static final int TRANSACTION_getDeviceLinkAddressList = 8;
        static final int TRANSACTION_getDeviceQosInfo = 9;
        static final int TRANSACTION_getDeviceInfoV2 = 10;
        static final int TRANSACTION_getAllDeviceListV2 = 11;
        static final int TRANSACTION_getDeviceListV2 = 12;
        static final int TRANSACTION_getLocalDeviceInfoV2 = 13;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it when caller and service share a process.
            attachInterface(this, IDeviceService.DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, returns the object itself when queryLocalInterface
         * yields an IDeviceService, and otherwise wraps obj in a new proxy.
         */
        public static IDeviceService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iClearIface = obj.queryLocalInterface(IDeviceService.DESCRIPTOR);
            if (iClearIface != null && (iClearIface instanceof IDeviceService)) {
                return (IDeviceService) iClearIface;
            }
            // The binder is remote or answers to another descriptor, so calls must be marshalled;
            // each such call builds a fresh proxy and sets its remote field directly.
            DeviceServiceProxy deviceServiceProxy = new DeviceServiceProxy();
            deviceServiceProxy.remote = obj;
            return deviceServiceProxy;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only codes from 1 to 16777215 are checked against DESCRIPTOR; enforceInterface also
            // reads the token off data, so the argument reads below start right after it.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(IDeviceService.DESCRIPTOR);
            }
            // For this code only the descriptor string is written to reply and no method runs; the
            // code lies outside the checked range above.
            if (code == 1598968902) {
                reply.writeString(IDeviceService.DESCRIPTOR);
                return true;
            }
            // Each case reads arguments in exactly the order the sender wrote them, e.g. case 5
            // reads deviceId, the int interfaceType, packageName, then the receiver, and a
            // different order would misread the bytes. Nothing is written to reply, so any result
            // has to come back through the ResultReceiver.
            switch (code) {
                case 1:
                    getDeviceInfo(data.readString(), (ResultReceiver) ToolUtils.readParcelableOrNull(data, ResultReceiver.CREATOR));
                    return true;
                case 2:
                    getAllDeviceList((ResultReceiver) ToolUtils.readParcelableOrNull(data, ResultReceiver.CREATOR));
                    return true;
                case 3:
                    // The filter sits between packageName and the receiver, matching the parameter
                    // order of getDeviceList; case 12 uses the same layout.
                    getDeviceList(data.readString(), (DeviceFilter) ToolUtils.readParcelableOrNull(data, DeviceFilter.CREATOR), (ResultReceiver) ToolUtils.readParcelableOrNull(data, ResultReceiver.CREATOR));
                    return true;
                case 4:
                    getServiceList(data.readString(), (ResultReceiver) ToolUtils.readParcelableOrNull(data, ResultReceiver.CREATOR));
                    return true;
                case 5:
                    getDeviceLinkAddress(data.readString(), data.readInt(), data.readString(), (ResultReceiver) ToolUtils.readParcelableOrNull(data, ResultReceiver.CREATOR));
                    return true;
                case 6:
                    getLocalDeviceInfo((ResultReceiver) ToolUtils.readParcelableOrNull(data, ResultReceiver.CREATOR));
                    return true;
                case 7:
                    getLocalDeviceLinkAddress(data.readInt(), data.readString(), (ResultReceiver) ToolUtils.readParcelableOrNull(data, ResultReceiver.CREATOR));
                    return true;
                case 8:
                    getDeviceLinkAddressList(data.readString(), data.readString(), (ResultReceiver) ToolUtils.readParcelableOrNull(data, ResultReceiver.CREATOR));
                    return true;
                case 9:
                    getDeviceQosInfo(data.readString(), data.readInt(), data.readString(), (ResultReceiver) ToolUtils.readParcelableOrNull(data, ResultReceiver.CREATOR));
                    return true;
                case 10:
                    getDeviceInfoV2(data.readString(), (ResultReceiver) ToolUtils.readParcelableOrNull(data, ResultReceiver.CREATOR));
                    return true;
                case 11:
                    getAllDeviceListV2((ResultReceiver) ToolUtils.readParcelableOrNull(data, ResultReceiver.CREATOR));
                    return true;
                case 12:
                    getDeviceListV2(data.readString(), (DeviceFilter) ToolUtils.readParcelableOrNull(data, DeviceFilter.CREATOR), (ResultReceiver) ToolUtils.readParcelableOrNull(data, ResultReceiver.CREATOR));
                    return true;
                case 13:
                    getLocalDeviceInfoV2((ResultReceiver) ToolUtils.readParcelableOrNull(data, ResultReceiver.CREATOR));
                    return true;
                default:
                    // Codes other than 1 to 13 fall through to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /**
     * None of the methods return a value; a result is expected through callback. The V2 variants
     * take the same arguments as their originals but arrive on the separate codes 10 to 13.
     */
    void getAllDeviceList(ResultReceiver callback) throws RemoteException;

    void getAllDeviceListV2(ResultReceiver callback) throws RemoteException;

    void getDeviceInfo(String deviceInfo, ResultReceiver callback) throws RemoteException;

    void getDeviceInfoV2(String deviceInfo, ResultReceiver callback) throws RemoteException;

    /**
     * interfaceType travels as a plain int between deviceId and packageName; getDeviceQosInfo uses
     * the identical argument layout.
     */
    void getDeviceLinkAddress(String deviceId, int interfaceType, String packageName, ResultReceiver callback) throws RemoteException;

    void getDeviceLinkAddressList(String deviceId, String packageName, ResultReceiver callback) throws RemoteException;

    void getDeviceList(String packageName, DeviceFilter filter, ResultReceiver callback) throws RemoteException;

    void getDeviceListV2(String packageName, DeviceFilter filter, ResultReceiver callback) throws RemoteException;

    void getDeviceQosInfo(String deviceId, int interfaceType, String packageName, ResultReceiver callback) throws RemoteException;

    void getLocalDeviceInfo(ResultReceiver callback) throws RemoteException;

    void getLocalDeviceInfoV2(ResultReceiver callback) throws RemoteException;

    void getLocalDeviceLinkAddress(int interfaceType, String packageName, ResultReceiver callback) throws RemoteException;

    void getServiceList(String packageName, ResultReceiver callback) throws RemoteException;

    /**
     * Every method returns without touching callback, so a caller waiting on the receiver gets
     * nothing back from this implementation.
     */
    public static class Default implements IDeviceService {
        @Override
        public void getDeviceInfo(String deviceInfo, ResultReceiver callback) {
        }

        @Override
        public void getAllDeviceList(ResultReceiver callback) {
        }

        @Override
        public void getDeviceList(String packageName, DeviceFilter filter, ResultReceiver callback) {
        }

        @Override
        public void getServiceList(String packageName, ResultReceiver callback) {
        }

        @Override
        public void getDeviceLinkAddress(String deviceId, int interfaceType, String packageName, ResultReceiver callback) {
        }

        @Override
        public void getLocalDeviceInfo(ResultReceiver callback) {
        }

        @Override
        public void getLocalDeviceLinkAddress(int interfaceType, String packageName, ResultReceiver callback) {
        }

        @Override
        public void getDeviceLinkAddressList(String deviceId, String packageName, ResultReceiver callback) {
        }

        @Override
        public void getDeviceQosInfo(String deviceId, int interfaceType, String packageName, ResultReceiver callback) {
        }

        @Override
        public void getDeviceInfoV2(String deviceInfo, ResultReceiver callback) {
        }

        @Override
        public void getAllDeviceListV2(ResultReceiver callback) {
        }

        @Override
        public void getDeviceListV2(String packageName, DeviceFilter filter, ResultReceiver callback) {
        }

        @Override
        public void getLocalDeviceInfoV2(ResultReceiver callback) {
        }

        /**
         * No binder backs Default, so it returns null and cannot be handed to another process.
         */
        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
