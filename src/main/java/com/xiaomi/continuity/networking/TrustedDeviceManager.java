/*
 * Single process-wide entry point that sets up the connection to the networking service. The
 * constructor builds an explicit Intent for the service component and creates a
 * QuickAuthEventHandler connector with a ConnectionDeathRecipient tied to this manager. It then
 * submits connection work for the connector to the connector's EXECUTOR, so construction returns
 * without waiting. getInstance creates the instance lazily.
 */
package com.xiaomi.continuity.networking;

import app.ui.widget.TaskRunner;

import xms.bridge.ConnectionDeathRecipient;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;

import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TrustedDeviceManager
{
    public static TrustedDeviceManager instance;
    /**
     * Maps each registered CommHandle to its ServiceListenerStub. ListenerRegisterFunction
     * synchronizes on this map for every read and write, since HashMap is not thread-safe.
     */
    public final HashMap listenerMap = new HashMap();
    public final QuickAuthEventHandler connector;
    public final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();

    public TrustedDeviceManager(Context context) {
        Objects.requireNonNull(context);
        context.getApplicationContext();
        new Binder();
        context.getPackageName();
        Intent intent = new Intent();
        intent.setPackage("com.xiaomi.mi_connect_service");
        intent.setClassName("com.xiaomi.mi_connect_service", "com.xiaomi.continuity.networking.service.NetworkingService");
        connector = new QuickAuthEventHandler(context, intent, new ConnectionDeathRecipient(2, this));

        // Start connecting to the networking service in the background.
        TaskRunner taskRunner = new TaskRunner(12, connector);
        QuickAuthEventHandler.EXECUTOR.execute(taskRunner);
    }

    public static synchronized TrustedDeviceManager getInstance(Context context) {
        TrustedDeviceManager trustedDeviceManager;
        synchronized (TrustedDeviceManager.class) {
            Objects.requireNonNull(context);
            if (instance == null) {
                // Passing the application context means the singleton never holds on to a
                // short-lived caller context.
                instance = new TrustedDeviceManager(context.getApplicationContext());
            }
            trustedDeviceManager = instance;
        }
        return trustedDeviceManager;
    }
}
