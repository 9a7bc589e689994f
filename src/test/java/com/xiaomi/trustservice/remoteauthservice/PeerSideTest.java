/*
 * Plays the other device against this one acting as device A. The peer's messages are injected
 * with RemoteAuthPart.fromPeer, and what this device sends is read from sent and checked with the
 * peer's own HAL. The first test binds with events 595, 594 and 546 before sending auth request
 * 562, because that request carries the shared-auth id and token B built on the bind. The second
 * test registers an external UI callback and checks that the request is shown through it.
 */
package com.xiaomi.trustservice.remoteauthservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xiaomi.trustservice.start.RemoteAuthPart;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import app.util.ToolUtils;
import json.JsonObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import trust.comm.CommHandle;

/** This device as the trusted device (A): the other device binds to it, then asks it to confirm its user. */
@RunWith(RobolectricTestRunner.class)
public class PeerSideTest extends RemoteAuthTestBase {
    @Test
    public void otherDeviceBindsAndThenAuthenticatesWithThisOne() throws Exception {
        // The other device (B) opens the session and sends its shared-auth id.
        RemoteAuthPart.fromPeer("{\"event_name\":595,\"client_hello\":\"client_hello\"}");
        // The session key from this device's reply to client_hello is echoed back in event 594 and
        // later decrypts the sealed identity.
        String sessionKey = lastSent().getString("sessionkey");
        RemoteAuthPart.fromPeer("{\"event_name\":594,\"sessionkey\":\"" + sessionKey + "\"}");
        // The peer's shared-auth id comes from its own HAL for MIX_ID and is sent hex-encoded.
        byte[] saidB = peer.hal.getDeviceSAID(RemoteAuthPart.Peer.MIX_ID.getBytes()).payload;
        RemoteAuthPart.fromPeer("{\"event_name\":546,\"shared_auth_id_B\":\"" + ToolUtils.bytesToHex(saidB)
                + "\",\"bind_challenge\":\"00\"}");
        JsonObject sealed = lastSent();
        assertEquals(547, sealed.getInt("event_name"));
        // Event 547 carries this device's identity as hex ciphertext under AES/ECB/PKCS5Padding,
        // keyed with the session key; decrypting it gives JSON holding shared_auth_id_A and
        // identityPubkeyA.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(ToolUtils.hexToBytes(sessionKey), "AES"));
        JsonObject identity = json(new String(cipher.doFinal(ToolUtils.hexToBytes(sealed.getString("ciphertext")))));
        byte[] saidA = ToolUtils.hexToBytes(identity.getString("shared_auth_id_A"));
        // Status 0 from loadBindPubAV2 shows the peer's HAL accepts this device's identity key,
        // and boundPeers now holds the peer's id in hex.
        assertEquals(0, peer.hal.loadBindPubAV2(saidA, ToolUtils.hexToBytes(identity.getString("identityPubkeyA"))).status);
        assertTrue(RemoteAuthPart.sharedAuth.boundPeers.contains(ToolUtils.bytesToHex(saidB)));

        // B asks for an auth; this device's user confirms in the auth UI, which hands its HAT on.
        peer.hal.firstBoot = false;
        // Token B is issued by the peer's HAL over MIX_ID, the peer's id, an 8-byte zero array and
        // the single byte -128.
        byte[] tokenB = peer.hal.getAuthTokenBV2(RemoteAuthPart.Peer.MIX_ID.getBytes(), saidB, new byte[8], new byte[]{-128}).payload;
        String request = "{\"event_name\":562,\"shared_auth_id_B\":\"" + ToolUtils.bytesToHex(saidB) + "\",\"auth_token_B\":\""
                + ToolUtils.bytesToHex(tokenB) + "\",\"auth_type\":3,\"auth_level\":1,\"external_call\":false}";
        RemoteAuthPart.fromPeer(request);
        // A request from a bound peer is accepted with flash_timestamp true in the reply.
        assertTrue(lastSent().getBoolean("flash_timestamp"));
        // An empty HAT, as the auth UI builds when the system prompt gives none, gets the challenge but no MAC: refused.
        QuickAuthHandler.instance.generateAuthTokenA(CommHandle.instance, new byte[69]);
        assertEquals(1792, lastSent().getInt("error_code"));
        // A fresh request is sent before the second try; this time the HAT is built over the
        // handler's current authChallenge, and answer 563 carries an auth_token_A that the peer's
        // HAL checks with status 0.
        RemoteAuthPart.fromPeer(request);
        QuickAuthHandler.instance.generateAuthTokenA(CommHandle.instance, hat(QuickAuthHandler.instance.authChallenge.payload));
        JsonObject answer = lastSent();
        assertEquals(563, answer.getInt("event_name"));
        assertEquals(0, peer.hal.checkAuthTokenAV2(ToolUtils.hexToBytes(answer.getString("auth_token_A"))).status);
    }

    @Test
    public void registeredExternalUiShowsThePromptInsteadOfTheActivity() throws Exception {
        java.util.List<String> prompts = new java.util.ArrayList<>();
        // With a version 2 quickAuth UI callback registered, an external_call request goes to
        // onShowAuthInputUI with error_code 0, even though no bind was made.
        service.registerUICallback("{\"version\":2,\"UIType\":\"quickAuth\"}", new IMiRemoteAuthServiceUICallback.Stub() {
            @Override
            public com.xiaomi.trustservice.IMiRemoteAuthUICallback getRemoteAuthUICallback() {
                return null;
            }

            @Override
            public void onShowAuthInputUI(String s) {
                prompts.add(s);
            }
        });
        RemoteAuthPart.fromPeer("{\"event_name\":562,\"shared_auth_id_B\":\"0a\",\"auth_token_B\":\"0b\",\"auth_type\":3,"
                + "\"auth_level\":1,\"external_call\":true}");
        assertEquals(0, json(prompts.get(0)).getInt("error_code"));
    }
}
