/*
 * Covers this device asking a bound peer for quick auth through the service API: bind,
 * callQuickAuth, cancel, clearBindStatus and the caller permission check. Each flow starts with
 * bindPeer. The test then reads the request this device sent with lastSent and hands it to the
 * peer helper, whose answer is delivered before the result is read from Results. Bind and
 * first-boot state live on RemoteAuthPart.sharedAuth, which tests change directly to force
 * refusals. Timeouts are fired by building the timeout task by hand with the handler's armed
 * timestamp.
 */
package com.xiaomi.trustservice.remoteauthservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.xiaomi.trustservice.start.RemoteAuthPart;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;

import app.util.ToolUtils;
import json.JsonObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBinder;

/** Quick auth on this device (B) with a trusted device (A) whose part is its JSON over the channel. */
@RunWith(RobolectricTestRunner.class)
public class QuickAuthTest extends RemoteAuthTestBase {
    /**
     * AUTH stops right after "unlockUI":, so each call appends false} or true} to choose whether
     * System UI unlocks the keyguard.
     */
    static final String AUTH = "{\"deviceId\":\"" + RemoteAuthPart.PEER + "\",\"authType\":3,\"minStrength\":1,\"unlockUI\":";

    @Test
    public void bindEndsWithThePeersPublicKeyInTheHal() throws Exception {
        RemoteAuthPart.Results results = bindPeer();
        assertEquals(0, json(results.results.get(0)).getInt("errorCode"));
        // After the bind, the key stored under the peer's hex shared-auth id equals the peer's
        // public key, and the first message sent was event 595.
        assertTrue(Arrays.equals(peer.publicKey, RemoteAuthPart.sharedAuth.peerKeys.get(ToolUtils.bytesToHex(peer.said))));
        assertEquals(595, json(sent.get(0)).getInt("event_name"));
    }

    /** A car peer's key comes signed by a certificate that must chain to the raw car_chain. */
    void signAsCar(boolean forged) throws Exception {
        String chain = resource("car_signer/signer_chain.pem");
        String key = resource("car_signer/signer_key.pem").replaceAll("-----[A-Z ]+-----|\\s", "");
        // The PEM armor lines and all whitespace are stripped, leaving Base64 PKCS#8 bytes that
        // decode to an EC private key.
        PrivateKey signerKey = KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(key)));
        // carSigner receives the inner identity JSON and the peer's request; it signs
        // bind_challenge followed by identityPubkeyA with SHA256withECDSA and adds the chain and
        // signature. When forged, a trailing "0" is signed, so the signature covers bytes other
        // than the ones the verifier rebuilds.
        peer.carSigner = (inner, request) -> {
            try {
                Signature signature = Signature.getInstance("SHA256withECDSA");
                signature.initSign(signerKey);
                String signed = request.getString("bind_challenge") + inner.getString("identityPubkeyA");
                signature.update((forged ? signed + "0" : signed).getBytes());
                inner.put("xiaomi_car", "pubkey_signer");
                inner.put(chain, "certificate_car");
                inner.put(ToolUtils.bytesToHex(signature.sign()), "signature_car");
            } catch (GeneralSecurityException e) {
                throw new AssertionError(e);
            }
        };
    }

    static String resource(String name) throws Exception {
        // The resource is read from the test classpath as US-ASCII; a missing resource leaves in
        // null, and readAllBytes then throws.
        try (InputStream in = QuickAuthTest.class.getClassLoader().getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.US_ASCII);
        }
    }

    @Test
    public void carKeyIsTakenOnlyWithASignatureOfTheCarChain() throws Exception {
        signAsCar(false);
        assertEquals(0, json(bindPeer().results.get(0)).getInt("errorCode"));
        RemoteAuthPart.sharedAuth.clearBindData();
        // A new service binding is taken before the second bind for the same 200 ms reason given
        // in clearBindStatusAndAccountRemovalDropTheBind.
        service = IMiRemoteAuthService.Stub.asInterface(RemoteAuthPart.bindRemoteAuth(ACTION));
        signAsCar(true);
        // The forged signature gives errorCode 2312 and leaves no peer key stored.
        assertEquals(2312, json(bindPeer().results.get(0)).getInt("errorCode"));
        assertTrue(RemoteAuthPart.sharedAuth.peerKeys.isEmpty());
    }

    @Test
    public void authenticatesWithTheBoundPeer() throws Exception {
        bindPeer();
        RemoteAuthPart.Results results = new RemoteAuthPart.Results();
        // The request sent is event 562; Results holds errorCode 0 with remoteAuthResult true only
        // after peer.confirm answers it.
        service.callQuickAuth(AUTH + "false}", results);
        JsonObject request = lastSent();
        assertEquals(562, request.getInt("event_name"));
        peer.confirm(request);
        JsonObject result = json(results.results.get(0));
        assertEquals(0, result.getInt("errorCode"));
        assertTrue(result.getBoolean("remoteAuthResult"));
    }

    @Test
    public void tokenFromAnUnboundDeviceIsRefused() throws Exception {
        bindPeer();
        RemoteAuthPart.Results results = new RemoteAuthPart.Results();
        service.callQuickAuth(AUTH + "false}", results);
        JsonObject request = lastSent();
        // The bind is cleared between the request and the peer's answer, so the token arrives from
        // a device no longer bound and is refused with 1792.
        RemoteAuthPart.sharedAuth.clearBindData();
        peer.confirm(request);
        assertEquals(1792, json(results.results.get(0)).getInt("errorCode"));
    }

    @Test
    public void systemUiUnlocksTheKeyguardWhenThePeerConfirms() throws Exception {
        bindPeer();
        // The unlock count is read before the call, so the assert counts only the unlock caused by
        // this confirmation.
        int unlocks = RemoteAuthPart.systemUi.unlocks;
        service.callQuickAuth(AUTH + "true}", new RemoteAuthPart.Results());
        peer.confirm(lastSent());
        assertEquals(unlocks + 1, RemoteAuthPart.systemUi.unlocks);
    }

    @Test
    public void afterRebootAuthNeedsTheRiskReauth() throws Exception {
        bindPeer();
        // With firstBoot set, quick auth fails with errorCode 11; a remoteAuthRisk password check
        // then succeeds once riskAuthSuccess gets a HAT over the lock-screen challenge, and
        // firstBoot is cleared.
        RemoteAuthPart.sharedAuth.firstBoot = true;
        RemoteAuthPart.Results refused = new RemoteAuthPart.Results();
        service.callQuickAuth(AUTH + "false}", refused);
        assertEquals(11, json(refused.results.get(0)).getInt("errorCode"));
        RemoteAuthPart.Results risk = new RemoteAuthPart.Results();
        service.checkPassword("{\"checkPasswordType\":\"remoteAuthRisk\",\"unlockUI\":false}", risk);
        QuickAuthHandler.instance.riskAuthSuccess(hat(lockScreenChallenge()));
        assertEquals(0, json(risk.results.get(0)).getInt("errorCode"));
        assertFalse(RemoteAuthPart.sharedAuth.firstBoot);
    }

    @Test
    public void cancelTellsThePeerAndTheCaller() throws Exception {
        bindPeer();
        RemoteAuthPart.Results results = new RemoteAuthPart.Results();
        service.callQuickAuth(AUTH + "false}", results);
        // Cancel sends event 560 to the peer, answers the waiting call with errorCode 3 and leaves
        // authStage at 561.
        service.cancel("{\"cancelType\":\"cancelRemoteAuth\",\"deviceId\":\"" + RemoteAuthPart.PEER + "\"}");
        assertEquals(560, lastSent().getInt("event_name"));
        assertEquals(3, json(results.results.get(0)).getInt("errorCode"));
        assertEquals(561, QuickAuthHandler.authStage);
    }

    @Test
    public void silentPeerTimesOutOnlyTheRequestItWasArmedFor() throws Exception {
        bindPeer();
        RemoteAuthPart.Results results = new RemoteAuthPart.Results();
        service.callQuickAuth(AUTH + "false}", results);
        QuickAuthHandler handler = QuickAuthHandler.instance;
        // AuthTimeoutTask acts only for the timestamp it was armed with: authTimestamp - 1 is a
        // stale arm and changes nothing, while the exact authTimestamp ends the request with
        // errorCode 1.
        new AuthTimeoutTask(handler, handler.authTimestamp - 1, 1).run();
        assertTrue(results.results.isEmpty());
        new AuthTimeoutTask(handler, handler.authTimestamp, 1).run();
        assertEquals(1, json(results.results.get(0)).getInt("errorCode"));
        assertEquals(561, QuickAuthHandler.authStage);
    }

    @Test
    public void clearBindStatusAndAccountRemovalDropTheBind() throws Exception {
        bindPeer();
        RemoteAuthPart.Results results = new RemoteAuthPart.Results();
        service.clearBindStatus("{}", results);
        assertEquals(0, json(results.results.get(0)).getInt("errorCode"));
        assertTrue(RemoteAuthPart.sharedAuth.peerKeys.isEmpty());
        // Another bind within 200 ms of the first is dropped by the binder: a new caller binds again.
        service = IMiRemoteAuthService.Stub.asInterface(RemoteAuthPart.bindRemoteAuth(ACTION));
        bindPeer();
        assertEquals(1, RemoteAuthPart.sharedAuth.peerKeys.size());
        // Account removal arrives as LOGIN_ACCOUNTS_POST_CHANGED with extra_update_type 1; the
        // receiver runs on the main looper, hence the idle before checking that the keys are gone.
        app.sendBroadcast(new Intent("android.accounts.LOGIN_ACCOUNTS_POST_CHANGED").putExtra("extra_update_type", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(RemoteAuthPart.sharedAuth.peerKeys.isEmpty());
    }

    @Test
    public void callerWithoutThePermissionIsRefused() throws Exception {
        // Uid 12345 lacks the permission, so the service throws SecurityException through the
        // proxy; the finally block restores the calling uid even if the assert fails.
        ShadowBinder.setCallingUid(12345);
        try {
            service.getRemoteAuthStatus("{\"deviceId\":\"x\",\"quickMode\":true}", new RemoteAuthPart.Results());
            fail();
        } catch (SecurityException expected) {
        } finally {
            ShadowBinder.reset();
        }
        // Nor may it erase a bind.
        bindPeer();
        ShadowBinder.setCallingUid(12345);
        assertThrows(SecurityException.class, () -> service.clearBindStatus("{}", new RemoteAuthPart.Results()));
        ShadowBinder.reset();
        // The refused clear leaves the one bound key in place.
        assertEquals(1, RemoteAuthPart.sharedAuth.peerKeys.size());
    }
}
