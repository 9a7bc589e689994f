/*
 * Serves as the process-wide entry point for creating, confirming and destroying channels and for
 * registering server-side channel listeners. Each public call checks some arguments, converts
 * options to their V2 form, logs, and delegates to an NChannelManager built on the shared
 * ContinuityConnectionManager. During construction a death listener is registered with the
 * connection manager. When the remote service dies, that listener reposts retryTask on the
 * main-thread handler.
 */
package com.xiaomi.continuity.channel;

import android.os.Handler;
import android.os.Looper;

import app.ui.widget.TaskRunner;

import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.netbus.NetBusConfig;
import com.xiaomi.continuity.netbus.utils.Log;
import com.xiaomi.trustservice.common.CommService;

import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

public final class ChannelManager {
    /**
     * The singleton is created lazily, and only the synchronized getInstance assigns it.
     */
    public static ChannelManager instance;
    public final NChannelManager channelManager;
    public final Handler handler;
    public final CopyOnWriteArrayList listeners;
    /**
     * The runnable that ChannelManagerDeathListener reposts on handler after the service dies.
     */
    public final TaskRunner retryTask;

    public ChannelManager(CommService service, ContinuityConnectionManager connectionManager) {
        this.handler = new Handler(Looper.getMainLooper());
        this.listeners = new CopyOnWriteArrayList<>();
        this.retryTask = new TaskRunner(11, this);
        this.channelManager = new NChannelManager(service.getApplicationContext(), Objects.requireNonNull(connectionManager));
        // Registered after handler and retryTask are assigned, because the death listener
        // dereferences both.
        connectionManager.addServiceListener(new ChannelManagerDeathListener(this));
    }

    /**
     * Only the first call's service is used. Later calls return the existing instance whatever
     * argument they pass.
     */
    public static synchronized ChannelManager getInstance(CommService service) {
        if (instance == null) {
            ContinuityConnectionManager connectionManager = ContinuityConnectionManager.getInstance(service);
            instance = new ChannelManager(service, connectionManager);
        }
        return instance;
    }

    public final void confirmChannel(int channelId) {
        this.channelManager.confirmChannel(channelId, 0, null);
    }

    public final void createChannel(String peerDeviceId, ServiceName serviceName, ClientChannelOptions options, ChannelListener listener, Executor executor) {
        // Only the device id, listener and executor are null-checked. serviceName and options are
        // passed on unchecked.
        Objects.requireNonNull(peerDeviceId);
        Objects.requireNonNull(listener);
        Objects.requireNonNull(executor);
        int logLevel = NetBusConfig.logLevel;
        Log.i("ContinuityChannel.Manager", "createChannel by device ID, version:5.0.135.10.0620171");
        // Options are converted to the V2 form that NChannelManager.createChannel is called with.
        ClientChannelOptionsV2 optionsV2 = new ClientChannelOptionsV2(options);
        this.channelManager.createChannel(peerDeviceId, serviceName, optionsV2, listener, executor);
    }

    public final void destroyChannel(int channelId) {
        this.channelManager.destroyChannel(channelId);
    }

    public final void registerChannelListener(ServiceName serviceName, ServerChannelOptions options, ChannelListener listener, Executor executor) {
        // Only the executor is checked explicitly. serviceName, options and listener are all
        // dereferenced for logging below, so a null in any of them throws NullPointerException
        // before anything is registered.
        Objects.requireNonNull(executor);
        ServerChannelOptionsV2 optionsV2 = new ServerChannelOptionsV2(options);
        String name = serviceName.toMergeString();
        int trustLevel = options.getTrustLevel();
        String listenerName = listener.getClass().getSimpleName();
        int logLevel = NetBusConfig.logLevel;
        Log.i("ContinuityChannel.Manager", "registerChannelListener, serviceName: " + name + ", trustLevel:" + trustLevel + ", listener:" + listenerName + ", version:5.0.135.10.0620171");
        this.channelManager.registerChannelListener(serviceName, optionsV2, listener, executor);
    }

    public final void unregisterChannelListener(ServiceName serviceName) {
        int logLevel = NetBusConfig.logLevel;
        Log.i("ContinuityChannel.Manager", "unregisterChannelListener, serviceName: " + serviceName + ", version:5.0.135.10.0620171");
        this.channelManager.unregisterChannelListener(serviceName);
    }
}
