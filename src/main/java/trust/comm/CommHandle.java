/*
 * Process-wide hub for the trust service's device-to-device messaging. Construction registers a
 * service listener with TrustedDeviceManager, starts binding CommService, and picks up or creates
 * the singleton of each auth handler; ChannelEventListener later dispatches incoming events to
 * those handlers. sendMessage either sends over an existing per-device channel, or requests a
 * channel and queues the message until ChannelEventListener reports creation and flushes the
 * queue. Each direct send restarts a 35 second timer whose TimeoutTask destroys the tracked
 * channels. unbindServices tears down handlers and the CommService binding, then clears the
 * singleton so getInstance builds a fresh handle.
 */
package trust.comm;

import app.remoteauth.RemoteAuthManager;
import app.remoteauth.SharedAuthHandler;
import app.remoteauth.StatusEventHandler;
import app.ui.widget.ErrorCallback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Slog;

import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.channel.Channel;
import com.xiaomi.continuity.channel.ClientChannelOptions;
import com.xiaomi.continuity.channel.Packet;
import com.xiaomi.continuity.netbus.NetBusConfig;
import com.xiaomi.continuity.netbus.utils.Log;
import com.xiaomi.continuity.networking.ExecutorFailureSupplier;
import com.xiaomi.continuity.networking.ListenerRegisterFunction;
import com.xiaomi.continuity.networking.LocalDeviceInfoFunction;
import com.xiaomi.continuity.networking.QuickAuthEventHandler;
import com.xiaomi.continuity.networking.ServiceFilter;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.continuity.networking.TrustedDeviceManager;
import com.xiaomi.trustservice.common.CommService;
import com.xiaomi.trustservice.common.CommServiceConnection;
import com.xiaomi.trustservice.remoteauthservice.QuickAuthHandler;
import com.xiaomi.trustservice.remoteauthservice.AuthFlags;
import com.xiaomi.trustservice.remoteauthservice.RemotePasswordAuth;
import com.xiaomi.trustservice.remoteauthservice.remoteAuthService;
import com.xiaomi.trustservice.remoteservice.remoteService;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public final class CommHandle {
    /**
     * Set by getInstance and cleared by unbindServices; TimeoutTask and unbindServices also read
     * it directly.
     */
    public static CommHandle instance;
    /**
     * Null until set from outside this class. sendMessage waits once for it and drops the message
     * if it is still null; TimeoutTask kind 0 dereferences it without a check.
     */
    public CommService commService = null;
    /**
     * Maps a device id to its open Channel. ChannelEventListener writes it on create success and
     * removes it on release, and its presence decides whether sendMessage sends or queues.
     */
    public final ArrayMap channelByDevice = new ArrayMap();
    /**
     * Maps a device id to a list of message strings waiting for a channel;
     * ChannelEventListener.onChannelCreateSuccess flushes and removes each list.
     */
    public final ArrayMap pendingMessages = new ArrayMap();
    /**
     * Maps a device id to an info string, read by getDeviceInfo under deviceInfosLock; nothing in
     * this class writes it.
     */
    public final ArrayMap deviceInfos = new ArrayMap();
    public final Object deviceInfosLock = new Object();
    /**
     * Guards channelIds, which ChannelEventListener and TimeoutTask kind 0 also use.
     */
    public final Object channelLock = new Object();
    public final Object serviceLock = new Object();
    /**
     * Integer ids of channels created with role value 2, all destroyed together when the send
     * timer fires.
     */
    public final ArrayList channelIds = new ArrayList();
    /**
     * Replaced rather than reused on every send, because a cancelled java.util.Timer cannot
     * schedule new tasks.
     */
    public Timer timer = new Timer();
    public final Object timerLock = new Object();
    /**
     * Set to the time, in epoch milliseconds, at which the constructor finishes listener
     * registration; nothing in this class reads it.
     */
    public long lastInitTime = 0;
    public final CommServiceConnection commConnection = new CommServiceConnection(this);
    public final ChannelEventListener channelListener = new ChannelEventListener(this);
    public Context context;
    public TrustedDeviceManager networking;
    public final RemoteAuthManager remoteAuthManager;
    public final SharedAuthHandler sharedAuthHandler;
    public final StatusEventHandler eventHandler;
    public final QuickAuthHandler quickAuthHandler;
    public final AuthFlags authFlags;
    public final RemotePasswordAuth remotePasswordAuth;

    public CommHandle(Context context) {
        this.context = context;
        Slog.d("MiTrustService/CommHandle", "try init continuity service");
        TrustedDeviceManager manager = TrustedDeviceManager.getInstance(this.context);
        this.networking = manager;
        // The listener filter is limited to this package's "mitrustservice" name, device types 1
        // and 2, and trust types 1 and 2. Two separate lists are built for the two filters.
        ServiceFilter config = new ServiceFilter();
        config.setServiceFilter(new ServiceName(this.context.getPackageName(), "mitrustservice"));
        ArrayList types = new ArrayList();
        types.add(Integer.valueOf(1));
        types.add(Integer.valueOf(2));
        config.setDeviceTypeFilter(types);
        ArrayList typesCopy = new ArrayList();
        typesCopy.add(Integer.valueOf(1));
        typesCopy.add(Integer.valueOf(2));
        config.setTrustedTypeFilter(typesCopy);
        int netBusState = NetBusConfig.logLevel;
        Log.i("TrustedDeviceManager", "addServiceListener, version:5.0.135.10.0620171");
        ListenerRegisterFunction registration = new ListenerRegisterFunction(manager, config, this);
        ExecutorFailureSupplier failureHandler = new ExecutorFailureSupplier();
        // The integer returned by the remote registration is unboxed and discarded, so
        // construction continues whatever value it reports.
        QuickAuthEventHandler connector = manager.connector;
        ((Integer) connector.invokeRemote(registration, new ErrorCallback(connector), failureHandler)).intValue();
        this.lastInitTime = System.currentTimeMillis();
        Slog.d("MiTrustService/CommHandle", "try start CommService");
        Intent intent = new Intent();
        intent.setClass(this.context, CommService.class);
        // bindService only starts an asynchronous bind, so commService may still be null right
        // after construction.
        this.context.bindService(intent, this.commConnection, Context.BIND_AUTO_CREATE);
        // Each handler reuses its class's static instance if one exists, or creates and publishes
        // a new one, so this handle and code reading the statics share the same object.
        // unbindServices clears some of these statics, so a later handle gets fresh handlers.
        RemoteAuthManager remoteAuthManager = RemoteAuthManager.instance;
        if (remoteAuthManager == null) {
            remoteAuthManager = new RemoteAuthManager();
            RemoteAuthManager.instance = remoteAuthManager;
        }
        this.remoteAuthManager = remoteAuthManager;
        SharedAuthHandler sharedAuthHandler = SharedAuthHandler.instance;
        if (sharedAuthHandler == null) {
            sharedAuthHandler = new SharedAuthHandler();
            SharedAuthHandler.instance = sharedAuthHandler;
        }
        this.sharedAuthHandler = sharedAuthHandler;
        StatusEventHandler statusEventHandler = StatusEventHandler.instance;
        if (statusEventHandler == null) {
            statusEventHandler = new StatusEventHandler();
            StatusEventHandler.instance = statusEventHandler;
        }
        this.eventHandler = statusEventHandler;
        QuickAuthHandler quickAuthHandler = QuickAuthHandler.instance;
        if (quickAuthHandler == null) {
            quickAuthHandler = new QuickAuthHandler();
            QuickAuthHandler.instance = quickAuthHandler;
        }
        this.quickAuthHandler = quickAuthHandler;
        AuthFlags sharedAuthStatusChecker = AuthFlags.instance;
        if (sharedAuthStatusChecker == null) {
            sharedAuthStatusChecker = new AuthFlags();
            AuthFlags.instance = sharedAuthStatusChecker;
        }
        this.authFlags = sharedAuthStatusChecker;
        RemotePasswordAuth remotePasswordHandler = RemotePasswordAuth.instance;
        // A newly created RemotePasswordAuth is initialised with stage 1024, no peer device, not
        // awaiting input, and its own lock and SecureRandom before being published.
        if (remotePasswordHandler == null) {
            remotePasswordHandler = new RemotePasswordAuth();
            remotePasswordHandler.random = new SecureRandom();
            remotePasswordHandler.stage = 1024;
            remotePasswordHandler.peerDeviceId = null;
            remotePasswordHandler.awaitingInput = false;
            remotePasswordHandler.lock = new Object();
            RemotePasswordAuth.instance = remotePasswordHandler;
        }
        this.remotePasswordAuth = remotePasswordHandler;
    }

    /**
     * Creates the handle on first use only; while an instance exists, the context passed on later
     * calls is ignored.
     */
    public static CommHandle getInstance(Context context) {
        if (instance == null) {
            instance = new CommHandle(context);
        }
        return instance;
    }

    /**
     * Re-acquires the TrustedDeviceManager if it was cleared, then queries local device info
     * through the remote connector and returns its deviceId. It returns an empty string only when
     * both networking and context are null.
     */
    public final String getLocalDeviceId() {
        if (this.networking == null) {
            Slog.d("MiTrustService/CommHandle", "mNetworkingManager is null");
            Context context = this.context;
            if (context == null) {
                Slog.d("MiTrustService/CommHandle", "context is null");
                return "";
            }
            this.networking = TrustedDeviceManager.getInstance(context);
        }
        TrustedDeviceManager manager = this.networking;
        LocalDeviceInfoFunction localDeviceQuery = new LocalDeviceInfoFunction();
        QuickAuthEventHandler connector = manager.connector;
        return ((TrustedDeviceInfo) connector.invokeRemote(localDeviceQuery, new ErrorCallback(connector), null)).deviceId;
    }

    /**
     * Unknown device ids yield an empty string rather than null; the lookup holds deviceInfosLock.
     */
    public final String getDeviceInfo(String str) {
        synchronized (this.deviceInfosLock) {
            if (!this.deviceInfos.containsKey(str)) {
                return "";
            }
            return (String) this.deviceInfos.get(str);
        }
    }

    /**
     * Sends str2 as a UTF-8 packet to device str when a channel exists. Otherwise it asks
     * CommService for a channel and queues str2, which ChannelEventListener flushes once the
     * channel is created. A null device id drops the message.
     */
    public final void sendMessage(String str, String str2) {
        Slog.d("MiTrustService/CommHandle", "try start send message");
        if (str == null) {
            Slog.d("MiTrustService/CommHandle", "deviceId is null");
            return;
        }
        if (!this.channelByDevice.containsKey(str)) {
            Slog.d("MiTrustService/CommHandle", "channel not created,now create channel");
            // Waits once for 150 ms to let the bind started in the constructor complete. If
            // CommService is still null after that, the message is dropped, not queued.
            if (this.commService == null) {
                try {
                    Thread.sleep(150L);
                } catch (InterruptedException e) {
                    Slog.d("MiTrustService/CommHandle", "send sleep error");
                }
            }
            if (this.commService == null) {
                Slog.d("MiTrustService/CommHandle", "CommService is not init");
                return;
            }
            ServiceName serviceName = new ServiceName(this.context.getPackageName(), "mitrustservice");
            ClientChannelOptions clientChannelOptions = new ClientChannelOptions();
            // The channel request uses medium type 0, trust level 48 and a 1000 ms creation
            // timeout.
            clientChannelOptions.setConnectMediumType(0);
            clientChannelOptions.setTrustLevel(48);
            clientChannelOptions.setTimeout(1000);
            CommService commService = this.commService;
            Slog.d("MiTrustService/CommService", "createChannel:" + str + "," + serviceName + "," + clientChannelOptions);
            long currentTimeMillis = System.currentTimeMillis();
            ArrayMap createTimes = commService.channelCreateTimes;
            // Skip creating a channel for a device that requested one less than a second ago
            if (createTimes.containsKey(str) && currentTimeMillis - (Long) createTimes.get(str) < 1000L) {
                Slog.d("MiTrustService/CommService", "1s before has called craete channel for".concat(str));
            } else {
                createTimes.put(str, currentTimeMillis);
                commService.channelManager.createChannel(str, serviceName, clientChannelOptions, commService, commService.getMainExecutor());
            }
            // The message is queued whether or not a creation was actually requested, and
            // createTimes is updated only on a real request. For example, a send at 10500 ms after
            // a request at 10000 ms queues without requesting, and rides on the earlier request's
            // channel.
            if (!this.pendingMessages.containsKey(str)) {
                this.pendingMessages.put(str, new ArrayList());
            }
            ((List) this.pendingMessages.get(str)).add(str2);
            return;
        }
        // Every direct send carries the GATT-enable extra set to true.
        if (this.channelByDevice.containsKey(str)) {
            Packet fromBytes = Packet.fromBytes(str2.getBytes(StandardCharsets.UTF_8));
            Bundle bundle = new Bundle();
            bundle.putBoolean("com.xiaomi.continuity.bluetooth.EXTRA_GATT_ENABLE", true);
            fromBytes.putExtras(bundle);
            ((Channel) this.channelByDevice.get(str)).send(fromBytes);
        }
        // Each direct send cancels the previous timer and schedules TimeoutTask kind 0 for 35 s
        // later, so tracked channels are destroyed only after 35 s without a direct send. Queuing
        // returns earlier and does not restart the timer, but the flush after creation does.
        synchronized (this.timerLock) {
            this.timer.cancel();
            Timer timer = new Timer();
            this.timer = timer;
            TimeoutTask timeoutTask = new TimeoutTask(0, this);
            timer.schedule(timeoutTask, 35000L);
        }
    }

    /**
     * Mode 1 tears down RemoteAuthManager while remoteService is running, and mode 2 tears down
     * QuickAuthHandler while remoteAuthService is running. The CommService binding and the
     * singleton are released too, but only once the other service is not running.
     */
    public final void unbindServices(int i) {
        synchronized (this.serviceLock) {
            if (remoteService.running && i == 1) {
                Slog.d("MiTrustService/CommHandle", "try unbind remoteService systemUiService");
                RemoteAuthManager remoteAuthManager = this.remoteAuthManager;
                // The SystemUI reference is cleared before unbinding. An IllegalArgumentException,
                // which unbindService throws for a connection that is not bound, is only logged.
                if (remoteAuthManager.systemUiAuth != null) {
                    remoteAuthManager.systemUiAuth = null;
                    try {
                        instance.context.unbindService(remoteAuthManager.serviceConnection);
                    } catch (IllegalArgumentException e) {
                        Slog.d("MiTrustService/authEventHandle", "IllegalArgumentException" + e);
                    }
                }
                // The static is cleared while this.remoteAuthManager still holds the old object,
                // so only a later CommHandle construction creates a new manager.
                RemoteAuthManager.instance = null;
            }
            if (remoteAuthService.running && i == 2) {
                Slog.d("MiTrustService/CommHandle", "try unbind remoteAuthService systemUiService");
                QuickAuthHandler quickAuthHandler = this.quickAuthHandler;
                if (quickAuthHandler.systemUiRemoteAuth != null) {
                    quickAuthHandler.systemUiRemoteAuth = null;
                    try {
                        instance.context.unbindService(quickAuthHandler.systemUiConnection);
                    } catch (IllegalArgumentException e2) {
                        Slog.d("MiTrustService/quickAuthEventHandle", "IllegalArgumentException" + e2);
                    }
                }
                QuickAuthHandler.instance = null;
            }
            // Returns here unless the other service has stopped: mode 1 continues only when
            // remoteAuthService is not running, and mode 2 only when remoteService is not running.
            // Any other mode always returns.
            if ((i != 1 || remoteAuthService.running) && (i != 2 || remoteService.running)) {
                return;
            }
            Slog.d("MiTrustService/CommHandle", "try unbind commService");
            if (this.commService != null) {
                try {
                    this.context.unbindService(this.commConnection);
                } catch (IllegalArgumentException e3) {
                    Slog.d("MiTrustService/CommHandle", "IllegalArgumentException" + e3);
                }
            }
            // With the singleton cleared, the next getInstance builds a new handle, which
            // registers the listener and binds CommService again.
            instance = null;
        }
    }
}
