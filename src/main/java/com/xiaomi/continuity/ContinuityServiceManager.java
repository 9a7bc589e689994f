/*
 * Keeps one process-wide manager that holds a ServiceConnector to the remote
 * IContinuityServiceManager, relays its connect, disconnect and binder-death events to registered
 * ServiceCallbacks, and looks up named binders through it. Lookups run as connector jobs whose
 * futures are awaited with a timeout, so callers block for up to that long. getService makes up to
 * three attempts and isDeclared makes one. Listeners may be added or removed from any thread while
 * events are being delivered.
 */
package com.xiaomi.continuity;

import android.content.Context;
import android.os.IBinder;

import com.android.internal.infra.ServiceConnector;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class ContinuityServiceManager {

    /**
     * Written only inside the synchronized getServiceManager, so at most one instance is built per
     * process.
     */
    private static volatile ContinuityServiceManager sServiceManager;

    /**
     * Each dispatch loop iterates a snapshot, so a listener added or removed during delivery
     * causes no ConcurrentModificationException and is affected only from the next event.
     * Duplicates are kept, so a listener added twice is called twice per event.
     */
    private final CopyOnWriteArrayList<ServiceCallbacks> mListeners
            = new CopyOnWriteArrayList<>();

    public final ServiceConnector<IContinuityServiceManager> mConnector;

    /** Names of the services a client got from this manager and still holds. */
    public final ArrayList boundServices = new ArrayList();

    private ContinuityServiceManager(Context context) {
        // Only the application context reaches the connector, so the caller's own context is not
        // passed on.
        mConnector = new ContinuityServiceManagerConnector(context.getApplicationContext());
        mConnector.setServiceLifecycleCallbacks(
                new ServiceConnector.ServiceLifecycleCallbacks<IContinuityServiceManager>() {
                    @Override
                    public void onConnected(IContinuityServiceManager service) {
                        for (ServiceCallbacks listener : mListeners) {
                            listener.onConnect();
                        }
                    }
                    // A clean disconnect and a binder death both end in disconnect(), so listeners
                    // cannot tell them apart.
                    @Override
                    public void onDisconnected(IContinuityServiceManager service) {
                        for (ServiceCallbacks listener : mListeners) {
                            listener.disconnect();
                        }
                    }
                    @Override
                    public void onBinderDied() {
                        for (ServiceCallbacks listener : mListeners) {
                            listener.disconnect();
                        }
                    }
                }
        );
    }

    /**
     * The context is used only by the first call; later calls return the existing instance and
     * ignore theirs.
     */
    public static synchronized ContinuityServiceManager getServiceManager(Context context) {
        if (sServiceManager == null) {
            sServiceManager = new ContinuityServiceManager(context);
        }
        return sServiceManager;
    }

    public void addServiceListener(ServiceCallbacks listener) {
        Objects.requireNonNull(listener);
        mListeners.add(listener);
    }

    public void removeServiceListener(ServiceCallbacks listener) {
        mListeners.remove(listener);
    }

    public IBinder getService(String name) {
        IBinder service = null;
        // Up to three attempts, each waiting at most one second; any exception, including a
        // timeout, is printed and retried, and a null binder counts as a failure too. For example,
        // a timeout followed by a binder on the second try returns after two attempts, and three
        // failures return null.
        for (int i = 0; i < 3; i++) {
            try {
                service = mConnector.postForResult(
                        serviceManager -> serviceManager.getService(name)
                ).get(1, TimeUnit.SECONDS);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (service != null) {
                break;
            }
        }
        return service;
    }

    /**
     * One attempt with a five-second wait; any exception, including a timeout, yields false, so
     * false also covers an unreachable service.
     */
    public boolean isDeclared(String name) {
        try {
            return mConnector.postForResult(
                    serviceManager -> serviceManager.isDeclared(name)
            ).get(5, TimeUnit.SECONDS);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }
}
