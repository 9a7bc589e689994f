/*
 * Asks the networking service, passed in as the function argument, for the local device's info. A
 * RemoteException is printed and yields null instead.
 */
package com.xiaomi.continuity.networking;

import android.os.RemoteException;

import java.util.function.Function;

public final class LocalDeviceInfoFunction implements Function {
    @Override
    public final Object apply(Object iNetworkingManager) {
        try {
            return ((INetworkingManager) iNetworkingManager).getLocalDeviceInfo();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }
}
