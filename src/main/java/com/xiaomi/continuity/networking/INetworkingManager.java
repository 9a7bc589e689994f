/*
 * Binder interface for a networking service that manages trusted devices, business service info,
 * listeners, properties and networking type or policy. Stub is the receiving side: asInterface
 * hands back a local implementation when the binder lives in the same process and otherwise wraps
 * it in NetworkingManagerProxy. onTransact decodes each transaction code, reads the arguments in
 * parameter order, calls the abstract method, then writes writeNoException followed by the result.
 * The proxy and this stub must agree on every code, argument order and result encoding. Default is
 * an implementation that does nothing.
 */
package com.xiaomi.continuity.networking;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.ResultReceiver;

import app.util.ToolUtils;
import com.xiaomi.continuity.ServiceName;

import java.util.List;

public interface INetworkingManager extends IInterface {
    public static final String DESCRIPTOR = "com.xiaomi.continuity.networking.INetworkingManager";

    int addServiceInfo(BusinessServiceInfo businessServiceInfo, String str) throws RemoteException;

    int addServiceInfoV2(BusinessServiceInfo businessServiceInfo, ServiceInfoOption serviceInfoOption, String str) throws RemoteException;

    int addServiceListener(String str, IServiceListener iServiceListener) throws RemoteException;

    int getIntProperty(String str, int i, String str2) throws RemoteException;

    TrustedDeviceInfo getLocalDeviceInfo() throws RemoteException;

    BusinessServiceInfo getServiceInfo(String str, ServiceName serviceName) throws RemoteException;

    List<BusinessServiceInfo> getServiceInfoList(String str) throws RemoteException;

    String getStringProperty(String str, int i, String str2) throws RemoteException;

    TrustedDeviceInfo getTrustedDeviceInfo(String str) throws RemoteException;

    List<TrustedDeviceInfo> getTrustedDeviceList() throws RemoteException;

    int getTrustedDeviceListAsync(String str, String str2, ResultReceiver resultReceiver) throws RemoteException;

    List<TrustedDeviceInfo> getTrustedDeviceListByFilter(String str) throws RemoteException;

    int removeServiceInfo(BusinessServiceInfo businessServiceInfo, String str) throws RemoteException;

    void removeServiceListener(IServiceListener iServiceListener) throws RemoteException;

    int setNetworkingType(int i) throws RemoteException;

    int setNetworkingTypeV2(IBinder iBinder, int i) throws RemoteException;

    int updateNetworkingPolicy(int i, String str) throws RemoteException;

    int updateNetworkingPolicyV2(int i, String str, DeviceFilter deviceFilter) throws RemoteException;

    /**
     * Receiving-side base class; a service subclasses it and implements the interface methods, and
     * the Binder framework drives onTransact.
     */
    public static abstract class Stub extends Binder implements INetworkingManager {
        /**
         * These codes form the wire contract with the proxy. They do not follow declaration order,
         * and renumbering any of them breaks callers built against the current values.
         */
        static final int TRANSACTION_addServiceInfo = 7;
        static final int TRANSACTION_addServiceInfoV2 = 17;
        static final int TRANSACTION_addServiceListener = 1;
        static final int TRANSACTION_getIntProperty = 11;
        static final int TRANSACTION_getLocalDeviceInfo = 4;
        static final int TRANSACTION_getServiceInfo = 6;
        static final int TRANSACTION_getServiceInfoList = 9;
        static final int TRANSACTION_getStringProperty = 12;
        static final int TRANSACTION_getTrustedDeviceInfo = 3;
        static final int TRANSACTION_getTrustedDeviceList = 5;
        static final int TRANSACTION_getTrustedDeviceListAsync = 18;
        static final int TRANSACTION_getTrustedDeviceListByFilter = 16;
        static final int TRANSACTION_removeServiceInfo = 8;
        static final int TRANSACTION_removeServiceListener = 2;
        static final int TRANSACTION_setNetworkingType = 13;
        static final int TRANSACTION_setNetworkingTypeV2 = 14;
        static final int TRANSACTION_updateNetworkingPolicy = 10;
        static final int TRANSACTION_updateNetworkingPolicyV2 = 15;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // can find it in-process.
            attachInterface(this, INetworkingManager.DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. A same-process binder whose local interface is an
         * INetworkingManager is returned directly, so no marshalling happens; any other binder is
         * wrapped in a new proxy that keeps it in its remote field.
         */
        public static INetworkingManager asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(INetworkingManager.DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof INetworkingManager)) {
                NetworkingManagerProxy proxy = new NetworkingManagerProxy();
                proxy.remote = iBinder;
                return proxy;
            }
            return (INetworkingManager) queryLocalInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String currentName = INetworkingManager.DESCRIPTOR;
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(currentName);
            }
            switch (code) {
                case Stub.TRANSACTION_addServiceListener:
                    // The string comes before the listener binder. The binder is converted with
                    // IServiceListener.Stub.asInterface, which yields null for a null binder.
                    int addServiceListener = addServiceListener(data.readString(), IServiceListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(addServiceListener);
                    return true;
                case Stub.TRANSACTION_removeServiceListener:
                    // No result value follows writeNoException for this void call.
                    removeServiceListener(IServiceListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case Stub.TRANSACTION_getTrustedDeviceInfo:
                    TrustedDeviceInfo trustedDeviceInfo = getTrustedDeviceInfo(data.readString());
                    reply.writeNoException();
                    // Single parcelable results are written through
                    // ToolUtils.writeParcelableWithFlags with PARCELABLE_WRITE_RETURN_VALUE, the
                    // same path used for getLocalDeviceInfo and getServiceInfo.
                    ToolUtils.writeParcelableWithFlags(Parcelable.PARCELABLE_WRITE_RETURN_VALUE, reply, trustedDeviceInfo);
                    return true;
                case Stub.TRANSACTION_getLocalDeviceInfo:
                    TrustedDeviceInfo localDeviceInfo = getLocalDeviceInfo();
                    reply.writeNoException();
                    ToolUtils.writeParcelableWithFlags(Parcelable.PARCELABLE_WRITE_RETURN_VALUE, reply, localDeviceInfo);
                    return true;
                case Stub.TRANSACTION_getTrustedDeviceList:
                    List<TrustedDeviceInfo> trustedDeviceList = getTrustedDeviceList();
                    reply.writeNoException();
                    // Lists are written with writeTypedList, so the reading side must use the
                    // matching typed-list read with TrustedDeviceInfo's creator.
                    reply.writeTypedList(trustedDeviceList);
                    return true;
                case Stub.TRANSACTION_getServiceInfo:
                    // Parcelable arguments are read through ToolUtils.readParcelableOrNull with
                    // the type's CREATOR, after the plain string that comes first here.
                    BusinessServiceInfo serviceInfo = getServiceInfo(data.readString(), (ServiceName) ToolUtils.readParcelableOrNull(data, ServiceName.CREATOR));
                    reply.writeNoException();
                    ToolUtils.writeParcelableWithFlags(Parcelable.PARCELABLE_WRITE_RETURN_VALUE, reply, serviceInfo);
                    return true;
                case Stub.TRANSACTION_addServiceInfo:
                    // The parcelable comes before the string here, which is the reverse of
                    // getServiceInfo's order.
                    int addServiceInfo = addServiceInfo((BusinessServiceInfo) ToolUtils.readParcelableOrNull(data, BusinessServiceInfo.CREATOR), data.readString());
                    reply.writeNoException();
                    reply.writeInt(addServiceInfo);
                    return true;
                case Stub.TRANSACTION_removeServiceInfo:
                    int removeServiceInfo = removeServiceInfo((BusinessServiceInfo) ToolUtils.readParcelableOrNull(data, BusinessServiceInfo.CREATOR), data.readString());
                    reply.writeNoException();
                    reply.writeInt(removeServiceInfo);
                    return true;
                case Stub.TRANSACTION_getServiceInfoList:
                    List<BusinessServiceInfo> serviceInfoList = getServiceInfoList(data.readString());
                    reply.writeNoException();
                    reply.writeTypedList(serviceInfoList);
                    return true;
                case Stub.TRANSACTION_updateNetworkingPolicy:
                    int updateNetworkingPolicy = updateNetworkingPolicy(data.readInt(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(updateNetworkingPolicy);
                    return true;
                case Stub.TRANSACTION_getIntProperty:
                    // Reads string, int, string in that order; getStringProperty uses the same
                    // argument layout and differs only in writing a string result.
                    int intProperty = getIntProperty(data.readString(), data.readInt(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(intProperty);
                    return true;
                case Stub.TRANSACTION_getStringProperty:
                    String stringProperty = getStringProperty(data.readString(), data.readInt(), data.readString());
                    reply.writeNoException();
                    reply.writeString(stringProperty);
                    return true;
                case Stub.TRANSACTION_setNetworkingType:
                    int setNetworkingType = setNetworkingType(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(setNetworkingType);
                    return true;
                case Stub.TRANSACTION_setNetworkingTypeV2:
                    // The binder is passed raw, without asInterface wrapping, so the
                    // implementation receives the IBinder itself.
                    int setNetworkingTypeV2 = setNetworkingTypeV2(data.readStrongBinder(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(setNetworkingTypeV2);
                    return true;
                case Stub.TRANSACTION_updateNetworkingPolicyV2:
                    // Int, then string, then a DeviceFilter read with its own CREATOR.
                    int updateNetworkingPolicyV2 = updateNetworkingPolicyV2(data.readInt(), data.readString(), (DeviceFilter) ToolUtils.readParcelableOrNull(data, DeviceFilter.CREATOR));
                    reply.writeNoException();
                    reply.writeInt(updateNetworkingPolicyV2);
                    return true;
                case Stub.TRANSACTION_getTrustedDeviceListByFilter:
                    List<TrustedDeviceInfo> trustedDeviceListByFilter = getTrustedDeviceListByFilter(data.readString());
                    reply.writeNoException();
                    reply.writeTypedList(trustedDeviceListByFilter);
                    return true;
                case Stub.TRANSACTION_addServiceInfoV2:
                    // Two parcelables, each read with its own CREATOR, come before the trailing
                    // string.
                    int addServiceInfoV2 = addServiceInfoV2((BusinessServiceInfo) ToolUtils.readParcelableOrNull(data, BusinessServiceInfo.CREATOR), (ServiceInfoOption) ToolUtils.readParcelableOrNull(data, ServiceInfoOption.CREATOR), data.readString());
                    reply.writeNoException();
                    reply.writeInt(addServiceInfoV2);
                    return true;
                case Stub.TRANSACTION_getTrustedDeviceListAsync:
                    // The ResultReceiver arrives as a parcelable after the two strings. The
                    // returned int is written at once, and this call does not wait on the
                    // receiver.
                    int trustedDeviceListAsync = getTrustedDeviceListAsync(data.readString(), data.readString(), (ResultReceiver) ToolUtils.readParcelableOrNull(data, ResultReceiver.CREATOR));
                    reply.writeNoException();
                    reply.writeInt(trustedDeviceListAsync);
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(currentName);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /**
     * Implementation whose methods return 0 or null, or do nothing for removeServiceListener, and
     * whose asBinder returns null.
     */
    public class Default implements INetworkingManager {
        @Override // com.xiaomi.continuity.networking.INetworkingManager
        public int addServiceInfo(BusinessServiceInfo businessServiceInfo, String str) {
            return 0;
        }

        @Override // com.xiaomi.continuity.networking.INetworkingManager
        public int addServiceInfoV2(BusinessServiceInfo businessServiceInfo, ServiceInfoOption serviceInfoOption, String str) {
            return 0;
        }

        @Override // com.xiaomi.continuity.networking.INetworkingManager
        public int addServiceListener(String str, IServiceListener iServiceListener) {
            return 0;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.xiaomi.continuity.networking.INetworkingManager
        public int getIntProperty(String str, int i, String str2) {
            return 0;
        }

        @Override // com.xiaomi.continuity.networking.INetworkingManager
        public TrustedDeviceInfo getLocalDeviceInfo() {
            return null;
        }

        @Override // com.xiaomi.continuity.networking.INetworkingManager
        public BusinessServiceInfo getServiceInfo(String str, ServiceName serviceName) {
            return null;
        }

        @Override // com.xiaomi.continuity.networking.INetworkingManager
        public List<BusinessServiceInfo> getServiceInfoList(String str) {
            return null;
        }

        @Override // com.xiaomi.continuity.networking.INetworkingManager
        public String getStringProperty(String str, int i, String str2) {
            return null;
        }

        @Override // com.xiaomi.continuity.networking.INetworkingManager
        public TrustedDeviceInfo getTrustedDeviceInfo(String str) {
            return null;
        }

        @Override // com.xiaomi.continuity.networking.INetworkingManager
        public List<TrustedDeviceInfo> getTrustedDeviceList() {
            return null;
        }

        @Override // com.xiaomi.continuity.networking.INetworkingManager
        public int getTrustedDeviceListAsync(String str, String str2, ResultReceiver resultReceiver) {
            return 0;
        }

        @Override // com.xiaomi.continuity.networking.INetworkingManager
        public List<TrustedDeviceInfo> getTrustedDeviceListByFilter(String str) {
            return null;
        }

        @Override // com.xiaomi.continuity.networking.INetworkingManager
        public int removeServiceInfo(BusinessServiceInfo businessServiceInfo, String str) {
            return 0;
        }

        @Override // com.xiaomi.continuity.networking.INetworkingManager
        public void removeServiceListener(IServiceListener iServiceListener) {
        }

        @Override // com.xiaomi.continuity.networking.INetworkingManager
        public int setNetworkingType(int i) {
            return 0;
        }

        @Override // com.xiaomi.continuity.networking.INetworkingManager
        public int setNetworkingTypeV2(IBinder iBinder, int i) {
            return 0;
        }

        @Override // com.xiaomi.continuity.networking.INetworkingManager
        public int updateNetworkingPolicy(int i, String str) {
            return 0;
        }

        @Override // com.xiaomi.continuity.networking.INetworkingManager
        public int updateNetworkingPolicyV2(int i, String str, DeviceFilter deviceFilter) {
            return 0;
        }
    }
}
