/*
 * Looks up one trusted device, by the id given at construction, through the service object passed
 * to apply. A RemoteException is printed and yields null.
 */
package com.xiaomi.continuity.networking;

import android.os.RemoteException;

import java.util.function.Function;

public final class TrustedDeviceInfoFunction implements Function {
    public final String deviceId;

    public TrustedDeviceInfoFunction(String str) {
        this.deviceId = str;
    }
    @Override
    public final Object apply(Object iNetworkingManager) {
        try {
            return ((INetworkingManager) iNetworkingManager).getTrustedDeviceInfo(this.deviceId);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }
}
