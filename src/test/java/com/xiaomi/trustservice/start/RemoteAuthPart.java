/*
 * Sets up the HAL and SystemUI services that remote authentication talks to, and plays the trusted
 * peer so the whole protocol runs inside one process. install registers the HAL objects and
 * SystemUI binders. connectPeer and openChannel bring PEER online and open a channel whose far end
 * is PeerEnd, which records every message this device sends, while fromPeer sends JSON back. Peer
 * builds the peer's answers with its own lock settings and HAL, signing with HATs from hat. show
 * chains the flows, each step reading the newest entry of the sent list; reset clears the
 * handlers' static state between tests.
 */
package com.xiaomi.trustservice.start;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.os.SystemProperties;

import com.android.internal.widget.LockPatternUtils;
import com.android.internal.widget.LockscreenCredential;
import com.android.keyguard.crossendsunlock.IMiSystemUIRemoteAuth;
import com.android.keyguard.crossendsunlock.ISystemUIRemoteAuth;
import com.android.keyguard.crossendsunlock.SystemUICrossEndsPassword;
import com.android.keyguard.crossendsunlock.SystemUICrossEndsUnlock;
import com.android.server.locksettings.DeviceLockSettings;
import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.channel.Channel;
import com.xiaomi.continuity.channel.ChannelFeatureInfo;
import com.xiaomi.continuity.channel.ChannelInfo;
import com.xiaomi.continuity.channel.ChannelInfoV2;
import com.xiaomi.continuity.channel.ClientChannelOptions;
import com.xiaomi.continuity.channel.ConfirmInfo;
import com.xiaomi.continuity.channel.ConfirmInfoV2;
import com.xiaomi.continuity.channel.IChannelInnerListener;
import com.xiaomi.continuity.channel.ISendResultCallback;
import com.xiaomi.continuity.netbus.PayloadInfo;
import com.xiaomi.trustservice.IMiDeviceStatusCallback;
import com.xiaomi.trustservice.IMiDeviceStatusService;
import com.xiaomi.trustservice.IMiRemoteAuth;
import com.xiaomi.trustservice.IMiSharedAuthCallback;
import com.xiaomi.trustservice.remoteauthservice.IMiRemoteAuthService;
import com.xiaomi.trustservice.remoteauthservice.IMiRemoteAuthServiceCallback;
import com.xiaomi.trustservice.remoteauthservice.AuthFlags;
import com.xiaomi.trustservice.remoteauthservice.QuickAuthHandler;
import com.xiaomi.trustservice.remoteauthservice.RemotePasswordAuth;
import com.xiaomi.trustservice.remoteauthservice.remoteAuthService;
import com.xiaomi.trustservice.remoteservice.remoteService;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowServiceManager;

import app.remoteauth.RemoteAuthManager;
import app.remoteauth.SharedAuthHandler;
import app.remoteauth.StatusEventHandler;
import app.trust.lock.LockSettingUtils;
import app.util.ToolUtils;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import json.JsonObject;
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
    /**
     * Action SystemUI binds with; install maps it to a remoteAuthService binder.
     */
    static final String UNLOCK_UI = "com.xiaomi.trustservice.remoteauthservice.IMiRemoteAuthUnlockUI";
    /** The device's lock-screen credential (a PIN), as the lock settings stand-in holds it. */
    public static final String CREDENTIAL = "1234";
    /** The trusted device on the other end of the channel. */
    public static final String PEER = ContinuityPart.PEER;
    /**
     * Created once per sandbox behind the null check in install, then registered again on every
     * call. sharedAuth takes Host.HAT_KEY, so it accepts HATs signed by
     * LockScreenPart.lockSettings.
     */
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
            sharedAuth = new SharedAuthHal(Host.HAT_KEY);
            mrmRemoteAuth = new MrmRemoteAuthHal();
            // cpace and systemUiPassword are seeded with CREDENTIAL's UTF-8 bytes, so they agree
            // with the PIN that the lock settings hold.
            cpace = new CpaceServiceHal(CREDENTIAL.getBytes(StandardCharsets.UTF_8));
            mrm = new MrmHal();
            systemUi = new SystemUICrossEndsUnlock();
            systemUiPassword = new SystemUICrossEndsPassword(CREDENTIAL.getBytes(StandardCharsets.UTF_8));
        }
        // Each HAL is registered under its descriptor plus "/default", the name a service lookup
        // uses for the default instance.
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
        // SystemUI binds the trust service's unlock hand-shake at its start; the device keeps its keyguard locked.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(UNLOCK_UI).setPackage(app.getPackageName()),
                new ComponentName(app, remoteAuthService.class), bindRemoteAuth(UNLOCK_UI));
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        // Started after the unlock mapping and the keyguard lock are in place, since SystemUI
        // binds UNLOCK_UI when it starts.
        systemUi.start(app);
        AccountManager accountManager = AccountManager.get(app);
        // The account is added only when none of that type exists, so repeated installs keep just
        // one.
        if (accountManager.getAccountsByType("com.xiaomi").length == 0) {
            shadowOf(accountManager).addAccount(new Account("trust-user", "com.xiaomi"));
        }
        SystemProperties.set("sys.locksettings.remoteauth.enable", "true");
        SystemProperties.set("sys.locksettings.protectorid", "1a2b3c4d5e6f7081");
    }

    /** Forgets the protocol state a test left: the handlers keep it in static fields, as on a device between boots. */
    public static void reset() {
        // The old handle's timer is cancelled before the handle is dropped, so its timeout task
        // cannot fire into the next test.
        if (CommHandle.instance != null) {
            CommHandle.instance.timer.cancel();
        }
        if (ContinuityPart.commService != null) {
            // The listeners of earlier handles on the shared CommService go with them; the next handle adds its own.
            synchronized (ContinuityPart.commService.listeners) {
                ContinuityPart.commService.listeners.clear();
            }
        }
        CommHandle.instance = null;
        QuickAuthHandler.instance = null;
        // The stage fields go back to these starting values rather than to zero.
        QuickAuthHandler.bindStage = 544;
        QuickAuthHandler.authStage = 561;
        QuickAuthHandler.sharedAuthUsing = false;
        AuthFlags.instance = null;
        AuthFlags.isBusy = false;
        AuthFlags.localStage = 576;
        RemotePasswordAuth.instance = null;
        RemoteAuthManager.instance = null;
        RemoteAuthManager.state = 0;
        SharedAuthHandler.instance = null;
        SharedAuthHandler.stage = 256;
        StatusEventHandler.instance = null;
        LockSettingUtils.sInstance = null;
    }

    /** Binds remoteAuthService with an action, as an app or SystemUI does, and gives back the binder. */
    public static IBinder bindRemoteAuth(String action) {
        // Each call builds and creates a new remoteAuthService and returns its onBind binder, so
        // show can use repeated calls to act as separate callers.
        Intent intent = new Intent(action);
        ServiceController<remoteAuthService> controller = Robolectric.buildService(remoteAuthService.class, intent).create();
        return controller.get().onBind(intent);
    }

    /** Binds remoteService with an action and gives back the binder. */
    public static IBinder bindRemoteService(String action) {
        Intent intent = new Intent(action);
        return Robolectric.buildService(remoteService.class, intent).create().get().onBind(intent);
    }

    /** The peer device's end of its channels, held at the host stand-in: it accepts them and keeps what arrives. */
    static final class PeerEnd extends IChannelInnerListener.Stub {
        /**
         * connectPeer swaps in a fresh list on every call, so a list handed out earlier stops
         * receiving messages.
         */
        List<String> sent = new ArrayList<>();
        int channelId = -1;

        @Override
        public void onChannelConfirm(String deviceId, ServiceName name, int id, ConfirmInfo info) {
            // Confirmation is posted to the main looper instead of done inside the callback, so it
            // runs on the next idle after the channel is requested.
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    ContinuityPart.connections.confirmChannel(id, 0);
                } catch (RemoteException e) {
                    // A remote failure during confirmation surfaces as an unchecked exception
                    // thrown from the looper.
                    throw new IllegalStateException(e);
                }
            });
        }

        @Override
        public void onChannelConfirmV2(String deviceId, ServiceName name, int id, ConfirmInfoV2 info) {
            // The V2 confirm is handled like V1; its info is dropped.
            onChannelConfirm(deviceId, name, id, null);
        }

        @Override
        public void onChannelCreated(String deviceId, ServiceName name, ChannelInfo channel) {
            channelId = channel.getChannelId();
        }

        @Override
        public void onChannelCreatedV2(String deviceId, ServiceName name, ChannelInfoV2 channel) {
            channelId = channel.getChannelId();
        }

        @Override
        public void onReceived(int id, byte[] msg, int size) {
            // The whole array is decoded as UTF-8 and size is ignored.
            sent.add(new String(msg, StandardCharsets.UTF_8));
        }

        @Override
        public void onReceivedV2(int id, byte[] msg, PayloadInfo payloadInfo, int size) {
            onReceived(id, msg, size);
        }

        @Override
        public void onChannelRelease(int id, int reason) {
            // Only the tracked channel is cleared; releases of other ids leave channelId alone.
            if (id == channelId) {
                channelId = -1;
            }
        }

        @Override
        public void onChannelCreateFailed(String deviceId, ServiceName name, int id, int errorCode) {
        }

        @Override
        public void onServerRegisterStatus(ServiceName name, int status) {
        }

        @Override
        public void onRequestSocketPort(String deviceId, ServiceName name, int port) {
        }

        @Override
        public String getFeatures() {
            return null;
        }

        @Override
        public void onChannelFeatureChanged(String deviceId, int id, ChannelFeatureInfo feature) {
        }

        @Override
        public void onReceivedSharedMemory(int id, ParcelFileDescriptor pfd, PayloadInfo payloadInfo, int flags) {
        }
    }

    /**
     * One PeerEnd serves every test in the class loader, so its channelId carries over between
     * connectPeer calls.
     */
    private static final PeerEnd peerEnd = new PeerEnd();

    /**
     * Brings the peer online at the host with its end of the channel, and has this device open the channel to it
     * as CommHandle does before it sends: what this device sends to PEER from now on is captured in the returned list.
     */
    public static List<String> connectPeer() {
        // A new list per call keeps messages from an earlier session out of the one returned.
        peerEnd.sent = new ArrayList<>();
        // Puts PeerEnd in as PEER's server at the host, so channels this device opens to PEER end
        // in it.
        ContinuityPart.connections.deviceServers.put(PEER, peerEnd);
        try {
            // The peer is brought online only once; later calls find it trusted and skip
            // serviceOnline.
            if (ContinuityPart.networking.getTrustedDeviceInfo(PEER) == null) {
                ContinuityPart.networking.serviceOnline(ContinuityPart.device(PEER, "Peer tablet"),
                        ContinuityPart.trustService(RuntimeEnvironment.getApplication()));
            }
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
        openChannel();
        return peerEnd.sent;
    }

    private static void openChannel() {
        CommHandle handle = CommHandle.instance;
        ContinuityPart.idle();
        // The idle before the check lets channel events already posted land first; a channel is
        // opened only when CommHandle has none to PEER.
        if (!handle.channelByDevice.containsKey(PEER)) {
            // Opens the client end as CommHandle would, with CommService as listener and callbacks
            // on its main executor; the idle after lets PeerEnd's posted confirm run and the
            // channel come up.
            handle.commService.channelManager.createChannel(PEER, new ServiceName(handle.context.getPackageName(), "mitrustservice"),
                    new ClientChannelOptions(), handle.commService, handle.commService.getMainExecutor());
            ContinuityPart.idle();
        }
    }

    /** The peer's JSON sent over its end of the channel; this device's ChannelEventListener gets it. */
    public static void fromPeer(String json) {
        // openChannel first makes sure PeerEnd.channelId names the open channel that the send
        // below uses.
        openChannel();
        try {
            ContinuityPart.connections.send(peerEnd.channelId, json.getBytes(StandardCharsets.UTF_8), new Bundle(),
                    new ISendResultCallback.Default());
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
        // idle runs the delivery and whatever ChannelEventListener posts, so this device's replies
        // are already in the sent list when fromPeer returns.
        ContinuityPart.idle();
    }

    /** The hardware auth token this device's gatekeeper gives for a challenge once the user's credential is verified. */
    public static byte[] hat(byte[] challenge) {
        return hat(LockScreenPart.lockSettings, challenge);
    }

    /** A device's lock settings verify the user's credential, and gatekeeper signs the challenge into a HAT. */
    public static byte[] hat(DeviceLockSettings lockSettings, byte[] challenge) {
        // Two steps, as on a device: verify the PIN to get a gatekeeper password handle, then
        // trade that handle and the challenge, read as a long by bytesToLong, for a HAT signed
        // with the lock settings' key.
        long handle = lockSettings.verifyCredential(LockscreenCredential.createPin(CREDENTIAL), 0,
                LockPatternUtils.VERIFY_FLAG_REQUEST_GK_PW_HANDLE).getGatekeeperPasswordHandle();
        return lockSettings.verifyGatekeeperPasswordHandle(handle, LockSettingUtils.bytesToLong(challenge), 0).getGatekeeperHAT();
    }

    /** The trusted device's side of quick auth: its own HAL and the JSON it sends over the channel. */
    public static final class Peer {
        /**
         * Identity bytes the peer passes to its HAL for its SAID and its tokens.
         */
        public static final String MIX_ID = "peer-user" + PEER;
        /**
         * A fresh key per Peer, shared by its lock settings and its HAL, so its HATs verify in its
         * own HAL; it is distinct from Host.HAT_KEY.
         */
        private final byte[] teeKey = Host.teeKey();
        /** The peer's own lock settings and HAL, sharing its TEE's HMAC key. */
        public final DeviceLockSettings lockSettings = new DeviceLockSettings(teeKey);
        public final SharedAuthHal hal = new SharedAuthHal(teeKey);
        public byte[] publicKey;
        public byte[] said;
        /** Signs the peer's key for a car peer (pubkey_signer "xiaomi_car"): given the sealed JSON and B's 546 request. */
        public java.util.function.BiConsumer<JsonObject, JsonObject> carSigner;

        public Peer() {
            // Same PIN as this device, so hat(lockSettings, ...) can verify CREDENTIAL on the peer
            // too.
            lockSettings.setLockCredential(LockscreenCredential.createPin(CREDENTIAL), LockscreenCredential.createNone(), 0);
        }

        /** This device binds to the peer as the quick-auth bind job does; its HAL then holds the peer's key. */
        public Results bind(IMiRemoteAuthService service, List<String> sent) throws Exception {
            Results results = new Results();
            // Starts the bind; the result reaches results only after the peer's replies below.
            service.bindRemoteDevice("{\"deviceId\":\"" + PEER + "\",\"unlockUI\":false}", results);
            String sessionKey = "00112233445566778899aabbccddeeff";
            // The session key is fixed here; reply 593 hands it to this device, and the 547
            // payload below is encrypted and MACed with it.
            fromPeer("{\"event_name\":593,\"sessionkey\":\"" + sessionKey + "\",\"server_done\":\"server_done\"}");
            // The user enters the lock-screen credential; the lock screen hands its HAT on.
            QuickAuthHandler.instance.enableBindB(hat(LockSettingUtils.sInstance.mChallenge));
            // The newest message this device sent carries shared_auth_id_B, which the peer's HAL
            // binds against.
            JsonObject request = new JsonObject(sent.get(sent.size() - 1));
            byte[] saidB = ToolUtils.hexToBytes(request.getString("shared_auth_id_B"));
            // The peer's HAL makes its bind public key from a HAT over its own challenge and this
            // device's SAID.
            publicKey = hal.getBindPubV2(hat(lockSettings, hal.getBindHATChallengeV2().payload), saidB).payload;
            said = hal.getDeviceSAID(MIX_ID.getBytes()).payload;
            JsonObject inner = new JsonObject();
            // This JsonObject's put takes the value first and the key second.
            inner.put(ToolUtils.bytesToHex(said), "shared_auth_id_A");
            inner.put(ToolUtils.bytesToHex(publicKey), "identityPubkeyA");
            inner.put("xiaomi", "pubkey_signer");
            // When set, carSigner can add fields to inner from this device's request before it is
            // sealed.
            if (carSigner != null) {
                carSigner.accept(inner, request);
            }
            // AES in ECB mode with PKCS5 padding under the session key; the hex ciphertext is then
            // MACed with the same key.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(ToolUtils.hexToBytes(sessionKey), "AES"));
            String ciphertext = ToolUtils.bytesToHex(cipher.doFinal(inner.toString().getBytes()));
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(ToolUtils.hexToBytes(sessionKey), "HmacSHA256"));
            // The MAC covers the bytes of the hex text, not the raw ciphertext.
            String hmac = ToolUtils.bytesToHex(mac.doFinal(ciphertext.getBytes()));
            fromPeer("{\"event_name\":547,\"ciphertext\":\"" + ciphertext + "\",\"hmac\":\"" + hmac + "\"}");
            return results;
        }

        /**
         * The peer plays A in a bind of the first API that this device (B) has opened, up to its last step: gives back
         * its bind token A, which its HAL signs over this device's bind token B.
         */
        public byte[] bindV1(List<String> sent) {
            // Event 33 opens the peer's side with its SAID; every later step reads this device's
            // newest sent message for the B values.
            said = hal.getDeviceSAID(MIX_ID.getBytes()).payload;
            fromPeer("{\"event_name\":33,\"device_id_A\":\"" + PEER + "\",\"shared_auth_id_A\":\""
                    + ToolUtils.bytesToHex(said) + "\",\"lock_setting_status_A\":true}");
            // The user enters the lock-screen credential; the lock screen hands its HAT on.
            CommHandle.instance.sharedAuthHandler.onExchangeBindPubB(hat(LockSettingUtils.sInstance.mChallenge));
            JsonObject pubB = new JsonObject(sent.get(sent.size() - 1));
            publicKey = hal.getBindPub(hat(lockSettings, hal.getBindHATChallenge().payload),
                    ToolUtils.hexToBytes(pubB.getString("shared_auth_id_B"))).payload;
            // The peer stores this device's bind_pub_B before making its temp key and its bind
            // data.
            hal.setBindPub(ToolUtils.hexToBytes(pubB.getString("bind_pub_B")));
            fromPeer("{\"event_name\":35,\"bind_pub_A\":\"" + ToolUtils.bytesToHex(publicKey) + "\",\"temp_pub\":\""
                    + ToolUtils.bytesToHex(hal.generateTempPub().payload) + "\"}");
            // Returns bind data A over the bind_token_B this device sent after event 35; show
            // sends it back as event 37.
            return hal.generateBindDataA(MIX_ID.getBytes(),
                    ToolUtils.hexToBytes(new JsonObject(sent.get(sent.size() - 1)).getString("bind_token_B"))).payload;
        }

        /** The peer's answer to an auth request (562): its user confirmed, its HAL signs token B. */
        public void confirm(JsonObject request) {
            // A fresh auth challenge from the peer's HAL, answered with a HAT from the peer's lock
            // settings, lets the HAL sign token B at the requested auth_level, narrowed to one
            // byte.
            byte[] challenge = hal.getAuthHATChallengeV2().payload;
            byte[] tokenA = hal.getAuthTokenAV2(MIX_ID.getBytes(), hat(lockSettings, challenge),
                    ToolUtils.hexToBytes(request.getString("auth_token_B")), new byte[]{(byte) request.getInt("auth_level")}).payload;
            fromPeer("{\"event_name\":563,\"auth_token_A\":\"" + ToolUtils.bytesToHex(tokenA) + "\"}");
        }

        /** The peer's answer (577) to a status query (578): bound to this device, a PIN, remote password version 1. */
        public void answerStatus(JsonObject query) {
            JsonObject reply = new JsonObject();
            reply.put(577, "event_name");
            reply.put(2, "quick_auth_version_max");
            reply.put(2, "quick_auth_version_min");
            // said must already be set by bind or bindV1.
            reply.put(ToolUtils.bytesToHex(said), "shared_auth_id_A");
            reply.putBoolean("shared_auth_status_A", true);
            // pubkey_hash_A comes from the peer HAL's bind status for the shared_auth_id_B that
            // this device put in its query.
            reply.put(ToolUtils.bytesToHex(hal.getDevcieBindStatusAV2(ToolUtils.hexToBytes(query.getString("shared_auth_id_B"))).payload), "pubkey_hash_A");
            reply.putBoolean("auth_support_A", true);
            reply.putBoolean("locksetting_pin_type", true);
            reply.put(1, "locksetting_strength_A");
            reply.putBoolean("remote_password_is_support", true);
            reply.put(1, "remote_password_version_max");
            reply.put(1, "remote_password_version_min");
            fromPeer(reply.toString());
        }
    }

    /** A caller's result callback that keeps every JSON it is given. */
    public static class Results extends IMiRemoteAuthServiceCallback.Stub {
        /**
         * Filled from onResult, which can run on another thread; LockScreenPart.awaitResult polls
         * it.
         */
        public final List<String> results = new ArrayList<>();

        @Override
        public com.xiaomi.trustservice.IMiRemoteAuthCallback getRemoteAuthCallback() {
            // Returns null, so no remote-auth callback is offered.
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
            // If binding left no CommHandle, nothing below can reach the peer, so this area stops
            // here.
            if (CommHandle.instance == null) {
                System.out.println("[remoteauth] remoteAuthService has no channel to trusted devices (no connectivity host)");
                return;
            }
            // sent collects everything this device sends to PEER from here on; later steps read
            // its last entry as the newest request.
            List<String> sent = connectPeer();
            Channel toPeer = (Channel) CommHandle.instance.channelByDevice.get(PEER);
            System.out.println("[remoteauth] channel to the peer through the host: " + toPeer + " role " + toPeer.getChannelRole());
            Results status = new Results();
            service.getRemoteAuthStatus("{\"deviceId\":\"" + PEER + "\",\"quickMode\":true}", status);
            System.out.println("[remoteauth] getRemoteAuthStatus(quick) -> " + status.results);
            Results version = new Results();
            service.getVersion("{}", version);
            System.out.println("[remoteauth] getVersion -> " + version.results);
            Peer peer = new Peer();
            // Binding leaves the peer's key in sharedAuth, looked up by the SAID the peer
            // reported.
            Results bind = peer.bind(service, sent);
            System.out.println("[remoteauth] bindRemoteDevice -> " + bind.results + "; HAL holds the peer's key: "
                    + (sharedAuth.peerKeys.get(ToolUtils.bytesToHex(peer.said)) != null));
            Results auth = new Results();
            service.callQuickAuth("{\"deviceId\":\"" + PEER + "\",\"authType\":3,\"minStrength\":1,\"unlockUI\":false}", auth);
            // The last sent message is the auth request, which the peer answers with a signed
            // token A.
            peer.confirm(new JsonObject(sent.get(sent.size() - 1)));
            System.out.println("[remoteauth] callQuickAuth, peer confirmed -> " + auth.results);
            // SystemUI's keyguard asks through the trust service it bound at its start; another caller binds.
            int unlocks = systemUi.unlocks;
            IMiRemoteAuthService.Stub.asInterface(bindRemoteAuth("com.xiaomi.trustservice.remoteauthservice.IMiRemoteAuthService"))
                    .callQuickAuth("{\"deviceId\":\"" + PEER + "\",\"authType\":3,\"minStrength\":1,\"unlockUI\":true}", new Results());
            JsonObject unlockRequest = new JsonObject(sent.get(sent.size() - 1));
            peer.confirm(unlockRequest);
            System.out.println("[remoteauth] callQuickAuth(unlockUI) reaches the peer (event " + unlockRequest.getInt("event_name")
                    + "), peer confirmed -> keyguard unlocks: " + (systemUi.unlocks - unlocks));
            // Cleared so the print below shows only what this device replies to the peer's query.
            sent.clear();
            fromPeer("{\"event_name\":0,\"override_event_name\":578,\"shared_auth_id_B\":\"0a0b\"}");
            System.out.println("[remoteauth] peer asks this device for its status -> " + sent);
            Results full = new Results();
            service.getRemoteAuthStatus("{\"deviceId\":\"" + PEER + "\"}", full);
            // The full status call sends a query to the peer; its shared_auth_id_B feeds
            // answerStatus.
            JsonObject query = new JsonObject(sent.get(sent.size() - 1));
            System.out.println("[remoteauth] getRemoteAuthStatus(full) asks the peer -> " + query);
            peer.answerStatus(query);
            System.out.println("[remoteauth] getRemoteAuthStatus(full), the peer answered -> " + full.results);
            Results password = new Results();
            // Another app: the binder takes one remote-auth call a second from a caller.
            IMiRemoteAuthService.Stub.asInterface(bindRemoteAuth("com.xiaomi.trustservice.remoteauthservice.IMiRemoteAuthService")).callRemoteAuth("{\"version\":2,\"deviceId\":\"" + PEER + "\",\"mode\":0}", password);
            System.out.println("[remoteauth] callRemoteAuth(V2) offers the peer a CPace session -> "
                    + new JsonObject(sent.get(sent.size() - 1)).getString("cipher_suit0"));
            IMiDeviceStatusService deviceStatus = IMiDeviceStatusService.Stub.asInterface(
                    bindRemoteService("com.xiaomi.trustservice.IMiDeviceStatusService"));
            // Cleared so the print shows only the status request sent for getDeviceStatus.
            sent.clear();
            deviceStatus.getDeviceStatus(PEER, new IMiDeviceStatusCallback.Stub() {
                @Override
                public void onResult(String deviceId, int level, String name) {
                    System.out.println("[remoteauth] device status of " + deviceId + " -> level " + level);
                }
            }, IMiDeviceStatusService.MODE_ONEWAY, false);
            System.out.println("[remoteauth] getDeviceStatus asks the peer -> " + sent);
            // The peer's reply, event 17, carries the status level that reaches the callback
            // above.
            fromPeer("{\"event_name\":17,\"status_level\":4,\"status_alert\":0}");
            IMiRemoteAuth firstApi = IMiRemoteAuth.Stub.asInterface(bindRemoteService("com.xiaomi.trustservice.IMiRemoteAuth"));
            List<Integer> codes = new ArrayList<>();
            firstApi.bindAndUI(PEER, new IMiSharedAuthCallback.Stub() {
                @Override
                public void onBindResult(int code) {
                    codes.add(code);
                }
            });
            // bindV1 plays the peer up to its last step; its bind token A is then sent as event 37
            // for this device to verify.
            fromPeer("{\"event_name\":37,\"bind_token_A\":\"" + ToolUtils.bytesToHex(peer.bindV1(sent)) + "\"}");
            System.out.println("[remoteauth] first API bindAndUI, the peer's bind token verified -> " + codes + " (16: bound)");
        } catch (Exception e) {
            System.out.println("[remoteauth] failed: " + e);
            e.printStackTrace(System.out);
        }
    }
}
