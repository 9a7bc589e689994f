package com.xiaomi.trustservice.start;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemProperties;

import com.android.keyguard.crossendsunlock.IMiSystemUIRemoteAuth;
import com.android.keyguard.crossendsunlock.ISystemUIRemoteAuth;
import com.android.keyguard.crossendsunlock.SystemUICrossEndsPassword;
import com.android.keyguard.crossendsunlock.SystemUICrossEndsUnlock;
import com.xiaomi.continuity.channel.Channel;
import com.xiaomi.continuity.channel.Packet;
import com.xiaomi.trustservice.IMiDeviceStatusCallback;
import com.xiaomi.trustservice.IMiDeviceStatusService;
import com.xiaomi.trustservice.remoteauthservice.IMiRemoteAuthService;
import com.xiaomi.trustservice.remoteauthservice.IMiRemoteAuthServiceCallback;
import com.xiaomi.trustservice.remoteauthservice.IMiRemoteAuthUnlockUI;
import com.xiaomi.trustservice.remoteauthservice.remoteAuthService;
import com.xiaomi.trustservice.remoteservice.remoteService;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowServiceManager;

import trust.comm.CommHandle;
import vendor.xiaomi.hardware.misauth.IMiSharedAuth;
import vendor.xiaomi.hardware.misauth.SharedAuthHal;
import vendor.xiaomi.hardware.miweaver.CpaceServiceHal;
import vendor.xiaomi.hardware.miweaver.ICpaceService;
import vendor.xiaomi.hardware.mrm.IMrm;
import vendor.xiaomi.hardware.mrm.IMrmRemoteAuth;
import vendor.xiaomi.hardware.mrm.MrmHal;
import vendor.xiaomi.hardware.mrm.MrmRemoteAuthHal;

/** The RemoteAuth area's part of the program's start: registers its stand-ins with the host, then shows its jobs. */
public final class RemoteAuthPart {
    /** The device's lock-screen credential (a PIN), as the lock settings stand-in holds it. */
    public static final String CREDENTIAL = "1234";
    /** The trusted device on the other end of the channel. */
    public static final String PEER = "peer-device";
    public static SharedAuthHal sharedAuth;
    public static MrmRemoteAuthHal mrmRemoteAuth;
    public static CpaceServiceHal cpace;
    public static MrmHal mrm;
    public static SystemUICrossEndsUnlock systemUi;
    public static SystemUICrossEndsPassword systemUiPassword;

    private RemoteAuthPart() {
    }

    /** Registers this area's stand-ins (devices, system services, other apps) with the host, as a device has them. */
    static void install(Application app) {
        if (sharedAuth == null) {
            sharedAuth = new SharedAuthHal();
            mrmRemoteAuth = new MrmRemoteAuthHal();
            cpace = new CpaceServiceHal(CREDENTIAL.getBytes(StandardCharsets.UTF_8));
            mrm = new MrmHal();
            systemUi = new SystemUICrossEndsUnlock();
            systemUiPassword = new SystemUICrossEndsPassword(CREDENTIAL.getBytes(StandardCharsets.UTF_8));
        }
        ShadowServiceManager.addBinderService(IMiSharedAuth.DESCRIPTOR + "/default", IMiSharedAuth.class, sharedAuth);
        ShadowServiceManager.addBinderService(IMrmRemoteAuth.DESCRIPTOR + "/default", IMrmRemoteAuth.class, mrmRemoteAuth);
        ShadowServiceManager.addBinderService(ICpaceService.DESCRIPTOR + "/default", ICpaceService.class, cpace);
        ShadowServiceManager.addBinderService(IMrm.DESCRIPTOR + "/default", IMrm.class, mrm);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("miui.intent.action.CROSS_ENDS_UNLOCK_V2").setPackage("com.android.systemui"),
                new ComponentName("com.android.systemui", "com.android.keyguard.crossendsunlock.CrossEndsUnlockService"), systemUi);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("miui.intent.action.CROSS_ENDS_UNLOCK").setPackage("com.android.systemui"),
                new ComponentName("com.android.systemui", "com.android.keyguard.crossendsunlock.CrossEndsPasswordService"), systemUiPassword);
        AccountManager accountManager = AccountManager.get(app);
        if (accountManager.getAccountsByType("com.xiaomi").length == 0) {
            shadowOf(accountManager).addAccount(new Account("trust-user", "com.xiaomi"));
        }
        SystemProperties.set("sys.locksettings.remoteauth.enable", "true");
        SystemProperties.set("sys.locksettings.protectorid", "1a2b3c4d5e6f7081");
    }

    /** Binds remoteAuthService with an action, as an app or SystemUI does, and gives back the binder. */
    public static IBinder bindRemoteAuth(String action) {
        Intent intent = new Intent(action);
        ServiceController<remoteAuthService> controller = Robolectric.buildService(remoteAuthService.class, intent).create();
        return controller.get().onBind(intent);
    }

    /** Binds remoteService with an action and gives back the binder. */
    public static IBinder bindRemoteService(String action) {
        Intent intent = new Intent(action);
        return Robolectric.buildService(remoteService.class, intent).create().get().onBind(intent);
    }

    /** The peer device's end of the channel: what this device sends to it lands in sent. */
    public static Channel peerChannel(List<String> sent) {
        return (Channel) Proxy.newProxyInstance(Channel.class.getClassLoader(), new Class<?>[]{Channel.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "getDeviceId":
                    return PEER;
                case "getChannelId":
                    return 7;
                case "getChannelRole":
                    return 1;
                case "isActive":
                    return true;
                case "send":
                    sent.add(new String(((Packet) args[0]).asBytes(), StandardCharsets.UTF_8));
                    return null;
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "equals":
                    return proxy == args[0];
                case "toString":
                    return "channel to " + PEER;
                default:
                    return null;
            }
        });
    }

    /** Connects this device to the peer: messages to PEER are captured in the returned list. */
    public static List<String> connectPeer() {
        List<String> sent = new ArrayList<>();
        CommHandle.instance.channelByDevice.put(PEER, peerChannel(sent));
        return sent;
    }

    /** The peer's JSON arriving over the channel. */
    public static void fromPeer(String json) {
        CommHandle handle = CommHandle.instance;
        handle.channelListener.onChannelReceive((Channel) handle.channelByDevice.get(PEER), Packet.fromBytes(json.getBytes(StandardCharsets.UTF_8)));
    }

    /** A caller's result callback that keeps every JSON it is given. */
    public static final class Results extends IMiRemoteAuthServiceCallback.Stub {
        public final List<String> results = new ArrayList<>();

        @Override
        public com.xiaomi.trustservice.IMiRemoteAuthCallback getRemoteAuthCallback() {
            return null;
        }

        @Override
        public void onResult(String json) {
            results.add(json);
        }
    }

    /** Runs this area's jobs the way their callers reach them and prints what each does. */
    static void show(Application app) {
        try {
            IMiRemoteAuthService service = IMiRemoteAuthService.Stub.asInterface(
                    bindRemoteAuth("com.xiaomi.trustservice.remoteauthservice.IMiRemoteAuthService"));
            if (CommHandle.instance == null) {
                System.out.println("[remoteauth] remoteAuthService has no channel to trusted devices (no connectivity host)");
                return;
            }
            systemUi.trustService = IMiRemoteAuthUnlockUI.Stub.asInterface(
                    bindRemoteAuth("com.xiaomi.trustservice.remoteauthservice.IMiRemoteAuthUnlockUI"));
            List<String> sent = connectPeer();
            Results status = new Results();
            service.getRemoteAuthStatus("{\"deviceId\":\"" + PEER + "\",\"quickMode\":true}", status);
            System.out.println("[remoteauth] getRemoteAuthStatus(quick) -> " + status.results);
            Results version = new Results();
            service.getVersion("{}", version);
            System.out.println("[remoteauth] getVersion -> " + version.results);
            Results full = new Results();
            service.getRemoteAuthStatus("{\"deviceId\":\"" + PEER + "\"}", full);
            System.out.println("[remoteauth] getRemoteAuthStatus(full) sent to peer -> " + sent);
            IMiDeviceStatusService deviceStatus = IMiDeviceStatusService.Stub.asInterface(
                    bindRemoteService("com.xiaomi.trustservice.IMiDeviceStatusService"));
            sent.clear();
            deviceStatus.getDeviceStatus(PEER, new IMiDeviceStatusCallback.Stub() {
                @Override
                public void onResult(String deviceId, int level, String name) {
                    System.out.println("[remoteauth] device status of " + deviceId + " -> level " + level);
                }
            }, IMiDeviceStatusService.MODE_ONEWAY, false);
            System.out.println("[remoteauth] getDeviceStatus sent to peer -> " + sent);
            fromPeer("{\"event_name\":17,\"status_level\":4,\"status_alert\":0}");
        } catch (Exception e) {
            System.out.println("[remoteauth] failed: " + e);
            e.printStackTrace(System.out);
        }
    }
}
