package com.xiaomi.continuity.netbus;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

/**
 * Callback method class for device discovery.
 */
public interface DiscoveryListener extends Executor {
    /**
     * Immediately updated callback when the device is found.
     *
     * @param serviceId notification service name
     * @param deviceInfo {@link DeviceInfo}
     */
    void onDeviceFound(String serviceId, @NonNull DeviceInfo deviceInfo);

    /**Callback for device information update.
     * @param serviceId notification service name
     * @param deviceInfoMask Mask Code
     * @param deviceInfo {@link DeviceInfo}
     */
    void onDeviceInfoChanged(String serviceId, int deviceInfoMask, @NonNull DeviceInfo deviceInfo);

    /**
     * If the device is discovered and disconnected, the callback will be notified.
     *
     * @param serviceId notification service name
     * @param deviceInfo {@link DeviceInfo}
     */
    void onDeviceLost(String serviceId, @NonNull DeviceInfo deviceInfo);

    /**
     * Callback when receiving data.
     *
     * @param serviceId          notification service name
     * @param originDeviceId     the device Id of the device that sent the data
     * @param discoveryData {@link DiscoveryData }
     */
    void onReceiveData(String serviceId, String originDeviceId,
            @NonNull DiscoveryData discoveryData);
}
