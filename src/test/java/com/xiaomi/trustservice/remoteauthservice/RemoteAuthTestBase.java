package com.xiaomi.trustservice.remoteauthservice;

import android.app.Application;

import com.xiaomi.trustservice.start.Host;
import com.xiaomi.trustservice.start.RemoteAuthPart;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.remoteauth.RemoteAuthManager;
import app.remoteauth.SharedAuthHandler;
import app.remoteauth.StatusEventHandler;
import app.trust.lock.LockSettingUtils;
import app.util.ToolUtils;
import json.JsonObject;
import org.junit.Before;
import trust.comm.CommHandle;
import vendor.xiaomi.hardware.misauth.SharedAuthHal;

/**
 * This device plays B (or the asking side); the trusted device's part is its JSON over the
 * channel, built with its own HAL stand-in. Protocol state is static, so each test starts clean.
 */
public abstract class RemoteAuthTestBase {
    static final String ACTION = "com.xiaomi.trustservice.remoteauthservice.IMiRemoteAuthService";
    static final String PEER_MIX_ID = "peer-user" + RemoteAuthPart.PEER;
    Application app;
    IMiRemoteAuthService service;
    List<String> sent;
    final SharedAuthHal peerHal = new SharedAuthHal();
    byte[] peerPublicKey;
    byte[] peerSaid;

    @Before
    public void startDevice() {
        CommHandle.instance = null;
        QuickAuthHandler.instance = null;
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
        StatusEventHandler.instance = null;
        LockSettingUtils.sInstance = null;
        app = Host.start();
        RemoteAuthPart.sharedAuth.clearBindData();
        RemoteAuthPart.sharedAuth.firstBoot = false;
        service = IMiRemoteAuthService.Stub.asInterface(RemoteAuthPart.bindRemoteAuth(ACTION));
        sent = RemoteAuthPart.connectPeer();
    }

    static JsonObject json(String s) {
        return new JsonObject(s);
    }

    JsonObject lastSent() {
        return json(sent.get(sent.size() - 1));
    }

    /** A hardware auth token as gatekeeper gives it: version byte, then the challenge. */
    static byte[] hat(byte[] challenge) {
        byte[] hat = new byte[69];
        System.arraycopy(challenge, 0, hat, 1, challenge.length);
        return hat;
    }

    static byte[] lockScreenChallenge() {
        return LockSettingUtils.sInstance.mChallenge;
    }

    /** Binds this device to the peer as the quick-auth bind job does; the HAL then holds the peer's key. */
    RemoteAuthPart.Results bindPeer() throws Exception {
        RemoteAuthPart.Results results = new RemoteAuthPart.Results();
        service.bindRemoteDevice("{\"deviceId\":\"" + RemoteAuthPart.PEER + "\",\"unlockUI\":false}", results);
        String sessionKey = "00112233445566778899aabbccddeeff";
        RemoteAuthPart.fromPeer("{\"event_name\":593,\"sessionkey\":\"" + sessionKey + "\",\"server_done\":\"server_done\"}");
        // The user enters the lock-screen credential; the lock screen hands its HAT on.
        QuickAuthHandler.instance.enableBindB(hat(lockScreenChallenge()));
        JsonObject request = lastSent();
        byte[] peerChallenge = peerHal.getBindHATChallengeV2().payload;
        byte[] saidB = ToolUtils.hexToBytes(request.getString("shared_auth_id_B"));
        peerPublicKey = peerHal.getBindPubV2(hat(peerChallenge), saidB).payload;
        peerSaid = peerHal.getDeviceSAID(PEER_MIX_ID.getBytes()).payload;
        JsonObject inner = new JsonObject();
        inner.put(ToolUtils.bytesToHex(peerSaid), "shared_auth_id_A");
        inner.put(ToolUtils.bytesToHex(peerPublicKey), "identityPubkeyA");
        inner.put("xiaomi", "pubkey_signer");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(ToolUtils.hexToBytes(sessionKey), "AES"));
        String ciphertext = ToolUtils.bytesToHex(cipher.doFinal(inner.toString().getBytes()));
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(ToolUtils.hexToBytes(sessionKey), "HmacSHA256"));
        String hmac = ToolUtils.bytesToHex(mac.doFinal(ciphertext.getBytes()));
        RemoteAuthPart.fromPeer("{\"event_name\":547,\"ciphertext\":\"" + ciphertext + "\",\"hmac\":\"" + hmac + "\"}");
        return results;
    }

    /** The peer's answer to an auth request (562): its user confirmed, its HAL signs token B. */
    void peerConfirms(JsonObject request) {
        byte[] challenge = peerHal.getAuthHATChallengeV2().payload;
        byte[] tokenA = peerHal.getAuthTokenAV2(PEER_MIX_ID.getBytes(), hat(challenge),
                ToolUtils.hexToBytes(request.getString("auth_token_B")), new byte[]{(byte) request.getInt("auth_level")}).payload;
        RemoteAuthPart.fromPeer("{\"event_name\":563,\"auth_token_A\":\"" + ToolUtils.bytesToHex(tokenA) + "\"}");
    }

    static byte[] sha256(byte[] data) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(data);
    }

    static boolean same(byte[] a, byte[] b) {
        return Arrays.equals(a, b);
    }
}
