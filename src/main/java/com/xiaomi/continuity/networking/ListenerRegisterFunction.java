/*
 * Registers a CommHandle with the networking service as a listener for one ServiceFilter, as a
 * function applied to the service interface. It wraps the handle in a new ServiceListenerStub,
 * records the pair in the manager's listenerMap, then sends the filter as JSON with the stub and
 * returns the service's int result. A handle already in the map gets the listener-exists code, and
 * nothing is sent.
 */
package com.xiaomi.continuity.networking;

import android.os.RemoteException;

import com.xiaomi.continuity.errorcode.NetworkingErrorCode;
import com.xiaomi.continuity.netbus.utils.Log;

import trust.comm.CommHandle;

import java.util.function.Function;

public final class ListenerRegisterFunction implements Function {
    public final ServiceFilter filter;
    public final CommHandle listener;
    public final TrustedDeviceManager trustedDeviceManager;

    public ListenerRegisterFunction(TrustedDeviceManager trustedDeviceManager, ServiceFilter filter, CommHandle handle) {
        this.trustedDeviceManager = trustedDeviceManager;
        this.filter = filter;
        this.listener = handle;
    }

    @Override
    public final Object apply(Object iNetworkingManager) {
        TrustedDeviceManager trustedDeviceManager = this.trustedDeviceManager;
        ServiceFilter filter = this.filter;
        CommHandle handle = this.listener;
        try {
            String str = filter.toJsonString();
            ServiceListenerStub serviceListenerStub = new ServiceListenerStub();
            serviceListenerStub.listener = handle;

            // The check and the put happen under one lock, so two threads registering the same
            // handle cannot both pass the check.
            synchronized (trustedDeviceManager.listenerMap) {
                if (trustedDeviceManager.listenerMap.containsKey(handle)) {
                    Log.e("TrustedDeviceManager", "listener has been registered");
                    return NetworkingErrorCode.ERR_CODE_LISTENER_EXIST;
                }
                trustedDeviceManager.listenerMap.put(handle, serviceListenerStub);
            }
            try {
                return ((INetworkingManager) iNetworkingManager).addServiceListener(str, serviceListenerStub);
            } catch (RemoteException e) {
                synchronized (trustedDeviceManager.listenerMap) {
                    // A failed remote call takes the entry back out, so the handle can register
                    // again, and the outer catch then returns the service-exception code. The
                    // two-argument remove leaves any other stub mapped to the handle in place.
                    trustedDeviceManager.listenerMap.remove(handle, serviceListenerStub);
                }
                throw e;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return NetworkingErrorCode.ERR_CODE_SERVICE_EXCEPTION;
        }
    }
}
