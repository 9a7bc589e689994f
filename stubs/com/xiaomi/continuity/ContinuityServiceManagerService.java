package com.xiaomi.continuity;

// Stands in for the service manager of the connectivity host app com.xiaomi.mi_connect_service
// (IContinuityServiceManager, bound as com.xiaomi.continuity.ContinuityServiceManagerService):
// it hands out the host's services by name.

import android.os.IBinder;

import java.util.HashMap;

public class ContinuityServiceManagerService extends IContinuityServiceManager.Stub {
    private final HashMap<String, IBinder> services = new HashMap<>();

    public synchronized void addService(String name, IBinder service) {
        services.put(name, service);
    }

    @Override
    public synchronized IBinder getService(String name) {
        return services.get(name);
    }

    @Override
    public synchronized boolean isDeclared(String name) {
        return services.containsKey(name);
    }
}
