/*
 * Receives listener callbacks from the networking service and records device names in the
 * CommHandle it serves. ListenerRegisterFunction creates the stub, sets listener, and keeps it in
 * the manager's listenerMap. Device-changed and service-online events both store deviceId to
 * deviceName in the handle's deviceInfos map under deviceInfosLock. Service-changed and
 * service-offline events are only logged. Every callback reads fields of its info arguments, so a
 * null argument throws.
 */
package com.xiaomi.continuity.networking;

import android.util.Slog;

import com.xiaomi.continuity.netbus.utils.Log;

import trust.comm.CommHandle;

public final class ServiceListenerStub extends IServiceListener.Stub {
    /**
     * Set by ListenerRegisterFunction before the stub is sent to the service, so callbacks find it
     * assigned.
     */
    public CommHandle listener;
    @Override
    public final void onDeviceChanged(TrustedDeviceInfo deviceInfo) {
        // Each event produces two log lines: one under the manager's tag, and a debug line through
        // Slog under the handle's tag.
        Log.i("TrustedDeviceManager", "onDeviceChanged, deviceId:" + deviceInfo.deviceId);
        CommHandle handle = this.listener;
        Slog.d("MiTrustService/CommHandle",
                "\n------------------------------------\nonDeviceChanged \ndeviceId: " + deviceInfo.deviceId + "\ndeviceType: "
                + deviceInfo.deviceType + "\nmediumType " + deviceInfo.mediumTypes + "\ndeviceName: " + deviceInfo.deviceName
                + "\n------------------------------------");
        // Remember the latest name of this device.
        synchronized (handle.deviceInfosLock) {
            // A later event for the same deviceId overwrites the earlier name, so the map keeps
            // one name per device.
            handle.deviceInfos.put(deviceInfo.deviceId, deviceInfo.deviceName);
        }
    }

    @Override
    public final void onServiceChanged(BusinessServiceInfo businessServiceInfo, TrustedDeviceInfo deviceInfo) {
        // Only logs. deviceInfos is left unchanged.
        Log.i("TrustedDeviceManager", "onServiceChanged, serviceName:" + businessServiceInfo.serviceName + ", deviceId:" + deviceInfo.deviceId);
    }

    @Override
    public final void onServiceOffline(BusinessServiceInfo businessServiceInfo, TrustedDeviceInfo deviceInfo, int reason) {
        Log.i("TrustedDeviceManager", "onServiceOffline, serviceName:" + businessServiceInfo.serviceName + ", deviceId:" + deviceInfo.deviceId + ", reason = " + reason);
        // Only logs. The device's name stays in deviceInfos after it goes offline.
        Slog.d("MiTrustService/CommHandle",
                "\n------------------------------------\nonDeviceDisappeared \ndeviceId: " + deviceInfo.deviceId + "\ndeviceType: "
                + deviceInfo.deviceType + "\nmediumType " + deviceInfo.mediumTypes + "\ndeviceName: " + deviceInfo.deviceName
                + "\n------------------------------------");
    }

    @Override
    public final void onServiceOnline(BusinessServiceInfo businessServiceInfo, TrustedDeviceInfo deviceInfo) {
        Log.i("TrustedDeviceManager", "onServiceOnline, serviceName:" + businessServiceInfo.serviceName + ", deviceId:" + deviceInfo.deviceId);
        CommHandle handle = this.listener;
        Slog.d("MiTrustService/CommHandle",
                "\n------------------------------------\nonDeviceAppeared: \ndeviceId: " + deviceInfo.deviceId + "\ndeviceType: "
                + deviceInfo.deviceType + "\nmediumType " + deviceInfo.mediumTypes + "\ndeviceName: " + deviceInfo.deviceName
                + "\n------------------------------------");
        // Same update as onDeviceChanged. It is done under deviceInfosLock because Binder threads
        // may deliver callbacks concurrently.
        synchronized (handle.deviceInfosLock) {
            handle.deviceInfos.put(deviceInfo.deviceId, deviceInfo.deviceName);
        }
    }
}
