package trust.comm;

import app.remoteauth.RemoteAuthManager;
import app.remoteauth.SharedAuthHandler;
import remoteauth.StaticConfigServiceProxy;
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
import com.xiaomi.continuity.d;
import com.xiaomi.continuity.netbus.utils.Log;
import com.xiaomi.continuity.netbus.v_2;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.continuity.networking.c_2;
import com.xiaomi.continuity.networking.e_2;
import com.xiaomi.continuity.networking.f_2;
import com.xiaomi.continuity.networking.h;
import com.xiaomi.continuity.networking.k_2;
import com.xiaomi.trustservice.common.CommService;
import com.xiaomi.trustservice.common.CommServiceConnection;
import com.xiaomi.trustservice.remoteauthservice.QuickAuthHandler;
import com.xiaomi.trustservice.remoteauthservice.RemotePasswordHandler;
import com.xiaomi.trustservice.remoteauthservice.SharedAuthStatusChecker;
import com.xiaomi.trustservice.remoteauthservice.remoteAuthService;
import com.xiaomi.trustservice.remoteservice.remoteService;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public final class CommHandle {
    public static CommHandle instance;
    public CommService commService = null;
    public final ArrayMap channelByDevice = new ArrayMap();
    public final ArrayMap pendingMessages = new ArrayMap();
    public final ArrayMap deviceInfos = new ArrayMap();
    public final Object deviceInfosLock = new Object();
    public final Object channelLock = new Object();
    public final Object serviceLock = new Object();
    public final ArrayList channelIds = new ArrayList();
    public Timer timer = new Timer();
    public final Object timerLock = new Object();
    public long lastInitTime = 0;
    public final CommServiceConnection commConnection = new CommServiceConnection(this);
    public final ChannelEventListener channelListener = new ChannelEventListener(this);
    public Context context;
    public h networking;
    public final RemoteAuthManager systemUiHandler;
    public final SharedAuthHandler sharedAuthHandler;
    public final StaticConfigServiceProxy eventHandler;
    public final QuickAuthHandler authService;
    public final SharedAuthStatusChecker authHandler;
    public final RemotePasswordHandler keyGenerator;

    public CommHandle(Context context) {
        this.context = context;
        Slog.d("MiTrustService/CommHandle", "try init continuity service");
        h manager = h.a(this.context);
        this.networking = manager;
        d config = new d(5, false);
        config.b = new ServiceName(this.context.getPackageName(), "mitrustservice");
        ArrayList types = new ArrayList();
        types.add(Integer.valueOf(1));
        types.add(Integer.valueOf(2));
        config.d = types;
        ArrayList typesCopy = new ArrayList();
        typesCopy.add(Integer.valueOf(1));
        typesCopy.add(Integer.valueOf(2));
        config.c = typesCopy;
        int netBusState = v_2.a;
        Log.i("TrustedDeviceManager", "addServiceListener, version:5.0.135.10.0620171");
        e_2 registration = new e_2(manager, config, this);
        f_2 failureHandler = new f_2();
        k_2 connector = manager.a;
        ((Integer) connector.c(registration, new ErrorCallback(connector), failureHandler)).intValue();
        this.lastInitTime = System.currentTimeMillis();
        Slog.d("MiTrustService/CommHandle", "try start CommService");
        Intent intent = new Intent();
        intent.setClass(this.context, CommService.class);
        this.context.bindService(intent, this.commConnection, 1);
        RemoteAuthManager remoteAuthManager = RemoteAuthManager.instance;
        if (remoteAuthManager == null) {
            remoteAuthManager = new RemoteAuthManager();
            RemoteAuthManager.instance = remoteAuthManager;
        }
        this.systemUiHandler = remoteAuthManager;
        SharedAuthHandler sharedAuthHandler = SharedAuthHandler.instance;
        if (sharedAuthHandler == null) {
            sharedAuthHandler = new SharedAuthHandler();
            SharedAuthHandler.instance = sharedAuthHandler;
        }
        this.sharedAuthHandler = sharedAuthHandler;
        StaticConfigServiceProxy staticConfigServiceProxy = StaticConfigServiceProxy.instance;
        if (staticConfigServiceProxy == null) {
            staticConfigServiceProxy = new StaticConfigServiceProxy();
            StaticConfigServiceProxy.instance = staticConfigServiceProxy;
        }
        this.eventHandler = staticConfigServiceProxy;
        QuickAuthHandler quickAuthHandler = QuickAuthHandler.instance;
        if (quickAuthHandler == null) {
            quickAuthHandler = new QuickAuthHandler();
            QuickAuthHandler.instance = quickAuthHandler;
        }
        this.authService = quickAuthHandler;
        SharedAuthStatusChecker sharedAuthStatusChecker = SharedAuthStatusChecker.instance;
        if (sharedAuthStatusChecker == null) {
            sharedAuthStatusChecker = new SharedAuthStatusChecker();
            SharedAuthStatusChecker.instance = sharedAuthStatusChecker;
        }
        this.authHandler = sharedAuthStatusChecker;
        RemotePasswordHandler remotePasswordHandler = RemotePasswordHandler.instance;
        if (remotePasswordHandler == null) {
            remotePasswordHandler = new RemotePasswordHandler();
            remotePasswordHandler.random = new SecureRandom();
            remotePasswordHandler.localKey = null;
            remotePasswordHandler.remoteKey = null;
            remotePasswordHandler.keySize = 1024;
            remotePasswordHandler.sessionKey = null;
            remotePasswordHandler.peerDeviceId = null;
            remotePasswordHandler.waiting = false;
            remotePasswordHandler.lock = new Object();
            RemotePasswordHandler.instance = remotePasswordHandler;
        }
        this.keyGenerator = remotePasswordHandler;
    }

    public static CommHandle getInstance(Context context) {
        if (instance == null) {
            instance = new CommHandle(context);
        }
        return instance;
    }

    public final String getLocalDeviceId() {
        if (this.networking == null) {
            Slog.d("MiTrustService/CommHandle", "mNetworkingManager is null");
            Context context = this.context;
            if (context == null) {
                Slog.d("MiTrustService/CommHandle", "context is null");
                return "";
            }
            this.networking = h.a(context);
        }
        h manager = this.networking;
        c_2 localDeviceQuery = new c_2();
        k_2 connector = manager.a;
        return ((TrustedDeviceInfo) connector.c(localDeviceQuery, new ErrorCallback(connector), null)).a;
    }

    public final String getDeviceInfo(String str) {
        synchronized (this.deviceInfosLock) {
            if (!this.deviceInfos.containsKey(str)) {
                return "";
            }
            return (String) this.deviceInfos.get(str);
        }
    }

    public final void sendMessage(String str, String str2) {
        Slog.d("MiTrustService/CommHandle", "try start send message");
        if (str == null) {
            Slog.d("MiTrustService/CommHandle", "deviceId is null");
            return;
        }
        if (!this.channelByDevice.containsKey(str)) {
            Slog.d("MiTrustService/CommHandle", "channel not created,now create channel");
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
                commService.channelManager.b(str, serviceName, clientChannelOptions, commService, commService.getMainExecutor());
            }
            if (!this.pendingMessages.containsKey(str)) {
                this.pendingMessages.put(str, new ArrayList());
            }
            ((List) this.pendingMessages.get(str)).add(str2);
            return;
        }
        if (this.channelByDevice.containsKey(str)) {
            Packet fromBytes = Packet.fromBytes(str2.getBytes(StandardCharsets.UTF_8));
            Bundle bundle = new Bundle();
            bundle.putBoolean("com.xiaomi.continuity.bluetooth.EXTRA_GATT_ENABLE", true);
            fromBytes.putExtras(bundle);
            ((Channel) this.channelByDevice.get(str)).send(fromBytes);
        }
        synchronized (this.timerLock) {
            this.timer.cancel();
            Timer timer = new Timer();
            this.timer = timer;
            TimeoutTask timeoutTask = new TimeoutTask(0, this);
            timer.schedule(timeoutTask, 35000L);
        }
    }

    public final void unbindServices(int i) {
        synchronized (this.serviceLock) {
            if (remoteService.running && i == 1) {
                Slog.d("MiTrustService/CommHandle", "try unbind remoteService systemUiService");
                RemoteAuthManager remoteAuthManager = this.systemUiHandler;
                if (remoteAuthManager.systemUiAuth != null) {
                    remoteAuthManager.systemUiAuth = null;
                    try {
                        CommHandle commHandle = instance;
                        commHandle.context.unbindService(remoteAuthManager.serviceConnection);
                    } catch (IllegalArgumentException e) {
                        Slog.d("MiTrustService/authEventHandle", "IllegalArgumentException" + e);
                    }
                }
                RemoteAuthManager.instance = null;
            }
            if (remoteAuthService.running && i == 2) {
                Slog.d("MiTrustService/CommHandle", "try unbind remoteAuthService systemUiService");
                QuickAuthHandler quickAuthHandler = this.authService;
                if (quickAuthHandler.systemUiRemoteAuth != null) {
                    quickAuthHandler.systemUiRemoteAuth = null;
                    try {
                        CommHandle commHandle2 = instance;
                        commHandle2.context.unbindService(quickAuthHandler.stateHandler);
                    } catch (IllegalArgumentException e2) {
                        Slog.d("MiTrustService/quickAuthEventHandle", "IllegalArgumentException" + e2);
                    }
                }
                QuickAuthHandler.instance = null;
            }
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
            instance = null;
        }
    }
}
