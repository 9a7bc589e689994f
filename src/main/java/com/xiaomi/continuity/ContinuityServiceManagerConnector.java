/*
 * Sets up ServiceConnector.Impl to bind a fixed service class in the com.xiaomi.mi_connect_service
 * package for the current user, using bind flags from NetBusUtils. The binding is never dropped
 * for idleness, and every job from every instance runs on one lazily started HandlerThread shared
 * across the process.
 */
package com.xiaomi.continuity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.UserHandle;

import com.android.internal.infra.ServiceConnector;
import com.xiaomi.continuity.netbus.NetBusUtils;

public class ContinuityServiceManagerConnector extends ServiceConnector.Impl<IContinuityServiceManager> {

    private static volatile HandlerThread sServiceThread;

    public ContinuityServiceManagerConnector(Context context) {
        super(context, new Intent().setClassName("com.xiaomi.mi_connect_service", "com.xiaomi.continuity.ContinuityServiceManagerService"),
                NetBusUtils.getBindServiceFlags(), UserHandle.myUserId(), null);
    }

    @Override
    public IContinuityServiceManager binderAsInterface(IBinder binder) {
        return IContinuityServiceManager.Stub.asInterface(binder);
    }

    @Override
    public long getAutoDisconnectTimeoutMs() {
        // ServiceConnector.Impl schedules no idle unbind when this value is not positive, so the
        // binding stays open.
        return -1;
    }

    /**
     * Double-checked locking on the volatile field starts the thread exactly once, even when
     * several connectors ask at the same moment.
     */
    private static HandlerThread getServiceThread() {
        if (sServiceThread == null) {
            synchronized (ContinuityServiceManagerConnector.class) {
                if (sServiceThread == null) {
                    sServiceThread = new HandlerThread("continuity-service-manager-connector");
                    sServiceThread.start();
                }
            }
        }
        return sServiceThread;
    }

    @Override
    public Handler getJobHandler() {
        // A new Handler is made on every call, but all of them share one looper, so jobs run one
        // at a time on that thread.
        return new Handler(getServiceThread().getLooper());
    }
}
