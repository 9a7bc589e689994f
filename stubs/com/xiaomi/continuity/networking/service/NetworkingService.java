/*
 * Keeps devices, their services and listener registrations in maps guarded by this object's lock.
 * serviceOnline and addServiceListener collect the matches under that lock and call the listeners
 * only after releasing it. A listener added again with the same binder replaces its earlier
 * registration.
 */
package com.xiaomi.continuity.networking.service;

// Stands in for the networking service of the connectivity host app com.xiaomi.mi_connect_service
// (INetworkingManager): it knows this device, the trusted devices that are online and the
// services each offers, and tells the registered listeners whose filter matches when a device's
// service comes online.

import android.os.IBinder;
import android.os.RemoteException;
import android.os.ResultReceiver;

import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.networking.BusinessServiceInfo;
import com.xiaomi.continuity.networking.DeviceFilter;
import com.xiaomi.continuity.networking.INetworkingManager;
import com.xiaomi.continuity.networking.IServiceListener;
import com.xiaomi.continuity.networking.ServiceFilter;
import com.xiaomi.continuity.networking.ServiceInfoOption;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class NetworkingService extends INetworkingManager.Stub {
    private final TrustedDeviceInfo localDevice;
    private final LinkedHashMap<String, TrustedDeviceInfo> devices = new LinkedHashMap<>();
    private final LinkedHashMap<String, List<BusinessServiceInfo>> services = new LinkedHashMap<>();
    private final LinkedHashMap<IBinder, Registration> listeners = new LinkedHashMap<>();

    private static final class Registration {
        final ServiceFilter filter;
        final IServiceListener listener;

        Registration(ServiceFilter filter, IServiceListener listener) {
            this.filter = filter;
            this.listener = listener;
        }
    }

    public NetworkingService(TrustedDeviceInfo localDevice) {
        this.localDevice = localDevice;
    }

    private static boolean matches(ServiceFilter filter, TrustedDeviceInfo device, BusinessServiceInfo service) {
        ServiceName name = filter.getServiceFilter();
        if (name != null && service != null && !(name.getName().equals(service.serviceName)
                && name.getPackageName().equals(service.packageName))) {
            return false;
        }
        List<Integer> deviceTypes = filter.getDeviceTypeFilter();
        List<Integer> trustedTypes = filter.getTrustedTypeFilter();
        return (deviceTypes == null || deviceTypes.contains(device.deviceType))
                && (trustedTypes == null || trustedTypes.contains(device.trustedTypes));
    }

    /** A trusted device's service came online: kept, and the matching listeners are told. */
    public void serviceOnline(TrustedDeviceInfo device, BusinessServiceInfo service) throws RemoteException {
        List<Registration> told;
        synchronized (this) {
            devices.put(device.deviceId, device);
            services.computeIfAbsent(device.deviceId, id -> new ArrayList<>()).add(service);
            told = matching(device, service);
        }
        for (Registration registration : told) {
            registration.listener.onServiceOnline(service, device);
        }
    }

    private List<Registration> matching(TrustedDeviceInfo device, BusinessServiceInfo service) {
        List<Registration> result = new ArrayList<>();
        for (Registration registration : listeners.values()) {
            if (matches(registration.filter, device, service)) {
                result.add(registration);
            }
        }
        return result;
    }

    /** Keeps the listener and tells it at once of every matching service already online. */
    @Override
    public int addServiceListener(String filterJson, IServiceListener listener) throws RemoteException {
        Registration registration = new Registration(new ServiceFilter(filterJson), listener);
        List<Object[]> online = new ArrayList<>();
        synchronized (this) {
            listeners.put(listener.asBinder(), registration);
            for (TrustedDeviceInfo device : devices.values()) {
                for (BusinessServiceInfo service : services.get(device.deviceId)) {
                    if (matches(registration.filter, device, service)) {
                        online.add(new Object[] {service, device});
                    }
                }
            }
        }
        for (Object[] pair : online) {
            listener.onServiceOnline((BusinessServiceInfo) pair[0], (TrustedDeviceInfo) pair[1]);
        }
        return 0;
    }

    @Override
    public TrustedDeviceInfo getLocalDeviceInfo() {
        return localDevice;
    }

    /** This device or a trusted one. */
    @Override
    public synchronized TrustedDeviceInfo getTrustedDeviceInfo(String deviceId) {
        return localDevice.deviceId.equals(deviceId) ? localDevice : devices.get(deviceId);
    }

    /* The app makes none of the other calls of the interface: each throws. */

    private static UnsupportedOperationException notCalled(String method) {
        return new UnsupportedOperationException("INetworkingManager." + method + " is not called here");
    }

    @Override
    public void removeServiceListener(IServiceListener listener) {
        throw notCalled("removeServiceListener");
    }

    @Override
    public List<TrustedDeviceInfo> getTrustedDeviceList() {
        throw notCalled("getTrustedDeviceList");
    }

    @Override
    public List<TrustedDeviceInfo> getTrustedDeviceListByFilter(String filterJson) {
        throw notCalled("getTrustedDeviceListByFilter");
    }

    @Override
    public int getTrustedDeviceListAsync(String filterJson, String packageName, ResultReceiver receiver) {
        throw notCalled("getTrustedDeviceListAsync");
    }

    @Override
    public BusinessServiceInfo getServiceInfo(String deviceId, ServiceName serviceName) {
        throw notCalled("getServiceInfo");
    }

    @Override
    public List<BusinessServiceInfo> getServiceInfoList(String deviceId) {
        throw notCalled("getServiceInfoList");
    }

    @Override
    public int addServiceInfo(BusinessServiceInfo service, String packageName) {
        throw notCalled("addServiceInfo");
    }

    @Override
    public int addServiceInfoV2(BusinessServiceInfo service, ServiceInfoOption option, String packageName) {
        throw notCalled("addServiceInfoV2");
    }

    @Override
    public int removeServiceInfo(BusinessServiceInfo service, String packageName) {
        throw notCalled("removeServiceInfo");
    }

    @Override
    public int getIntProperty(String propType, int uid, String packageName) {
        throw notCalled("getIntProperty");
    }

    @Override
    public String getStringProperty(String propType, int uid, String packageName) {
        throw notCalled("getStringProperty");
    }

    @Override
    public int setNetworkingType(int type) {
        throw notCalled("setNetworkingType");
    }

    @Override
    public int setNetworkingTypeV2(IBinder token, int type) {
        throw notCalled("setNetworkingTypeV2");
    }

    @Override
    public int updateNetworkingPolicy(int policy, String packageName) {
        throw notCalled("updateNetworkingPolicy");
    }

    @Override
    public int updateNetworkingPolicyV2(int policy, String packageName, DeviceFilter filter) {
        throw notCalled("updateNetworkingPolicyV2");
    }
}
