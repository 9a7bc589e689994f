/*
 * Tests the remote password flows against remoteAuthService. For version 2, a second
 * RemotePasswordAuth plays the peer that types the password, and each side is fed the last message
 * the other sent. For version 1, the peer's side is computed with a separate MrmRemoteAuthHal.
 * Each step reads lastSent() or the tail of sent, so the steps must run in the order shown.
 */
package com.xiaomi.trustservice.remoteauthservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.xiaomi.trustservice.IMiRemoteAuthCallback;
import com.xiaomi.trustservice.IMiRemoteAuthUICallback;
import com.xiaomi.trustservice.start.RemoteAuthPart;

import java.lang.reflect.Field;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.util.ToolUtils;
import json.JsonObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;
import trust.comm.CommHandle;
import vendor.xiaomi.hardware.miweaver.ICpaceService;
import vendor.xiaomi.hardware.mrm.MrmRemoteAuthHal;

/** Remote password: the peer's user types this device's password; V1 (IMrmRemoteAuth) and V2 (CPace). */
@RunWith(RobolectricTestRunner.class)
public class RemotePasswordTest extends RemoteAuthTestBase {
    /**
     * Filled by the peer's UI callback. versionTwo checks that its last entry equals the verdict's
     * result field.
     */
    final List<Integer> uiResults = new ArrayList<>();

    /** The peer's handler of version 2, typing a password; its messages go out on the same channel. */
    RemotePasswordAuth peerTyping(String password) throws Exception {
        // The peer's fields are set directly: a new SecureRandom, a lock object, stage 1024 and a
        // UI callback that records onResult values. handleRemoteEvent and checkPassword rely on
        // these fields.
        RemotePasswordAuth peer = new RemotePasswordAuth();
        peer.random = new SecureRandom();
        peer.lock = new Object();
        peer.stage = 1024;
        peer.uiCallback = new IMiRemoteAuthServiceUICallback.Stub() {
            @Override
            public IMiRemoteAuthUICallback getRemoteAuthUICallback() {
                return new IMiRemoteAuthUICallback.Default() {
                    @Override
                    public void onResult(int result) {
                        uiResults.add(result);
                    }
                };
            }

            @Override
            public void onShowAuthInputUI(String s) {
            }
        };
        // The peer handles the service's opening message (event 1025), then checkPassword sends
        // its message through CommHandle.instance. versionTwo therefore finds the peer's message
        // at the end of sent.
        peer.handleRemoteEvent(lastSent(), RemoteAuthPart.PEER);
        peer.checkPassword(CommHandle.instance, password.getBytes());
        return peer;
    }

    int versionTwo(String typed) throws Exception {
        RemoteAuthPart.Results results = new RemoteAuthPart.Results();
        service.callRemoteAuth("{\"version\":2,\"deviceId\":\"" + RemoteAuthPart.PEER + "\",\"mode\":0}", results);
        assertEquals(1025, lastSent().getInt("event_name"));
        RemotePasswordAuth peer = peerTyping(typed);
        // The peer's message is handed back to the service as if it had come from PEER.
        RemoteAuthPart.fromPeer(sent.get(sent.size() - 1));
        JsonObject verdict = lastSent();
        // The service answers with event 1028. After the peer handles it, the peer UI's last
        // result must equal the verdict's result.
        assertEquals(1028, verdict.getInt("event_name"));
        peer.handleRemoteEvent(verdict, RemoteAuthPart.PEER);
        assertEquals(verdict.getInt("result"), (int) uiResults.get(uiResults.size() - 1));
        // Gives the caller's errorCode: 0 when RemoteAuthPart.CREDENTIAL is typed and 1 for
        // "9999".
        return json(results.results.get(0)).getInt("errorCode");
    }

    @Test
    public void versionTwoAcceptsTheDevicePassword() throws Exception {
        assertEquals(0, versionTwo(RemoteAuthPart.CREDENTIAL));
    }

    @Test
    public void versionTwoRefusesAWrongPassword() throws Exception {
        assertEquals(1, versionTwo("9999"));
    }

    @Test
    public void versionTwoWithoutTheCpaceHalTellsTheCaller() throws Exception {
        // Both the cached cpaceService and the registered binder are cleared. The binder is
        // removed by reflection from ShadowServiceManager's private static binderServices map,
        // under ICpaceService.DESCRIPTOR + "/default".
        HalServiceManager.getInstance().cpaceService = null;
        // A device without the CPace HAL: the host has no such service (the next test's start registers it again).
        Field services = ShadowServiceManager.class.getDeclaredField("binderServices");
        services.setAccessible(true);
        ((Map<?, ?>) services.get(null)).remove(ICpaceService.DESCRIPTOR + "/default");
        RemoteAuthPart.Results results = new RemoteAuthPart.Results();
        service.callRemoteAuth("{\"version\":2,\"deviceId\":\"" + RemoteAuthPart.PEER + "\",\"mode\":0}", results);
        // The version 2 call then reports errorCode 1792.
        assertEquals(1792, json(results.results.get(0)).getInt("errorCode"));
    }

    @Test
    public void versionOneRefusesAWrongPasswordThroughSystemUi() throws Exception {
        List<Integer> checks = new ArrayList<>();
        // An anonymous Results overrides getRemoteAuthCallback to capture the onCheckResult
        // values.
        RemoteAuthPart.Results results = new RemoteAuthPart.Results() {
            @Override
            public IMiRemoteAuthCallback getRemoteAuthCallback() {
                return new IMiRemoteAuthCallback.Default() {
                    @Override
                    public void onCheckResult(int result) {
                        checks.add(result);
                    }
                };
            }
        };
        // Version 1 with type 0 and mode 1. The main looper is idled so that work posted there
        // runs before the opening message, event 1, is read.
        service.callRemoteAuth("{\"version\":1,\"deviceId\":\"" + RemoteAuthPart.PEER + "\",\"type\":0,\"mode\":1}", results);
        shadowOf(Looper.getMainLooper()).idle();
        JsonObject start = lastSent();
        assertEquals(1, start.getInt("event_name"));
        MrmRemoteAuthHal peerHal = new MrmRemoteAuthHal();
        // paraA comes from the challenge hex, and its first byte is dropped before the rest is
        // hex-encoded into event 2. The auth blob is trimmed the same way for event 4.
        byte[] paraA = peerHal.generate_remotepassword_para_as_a(ToolUtils.hexToBytes(start.getString("challenge")));
        RemoteAuthPart.fromPeer("{\"event_name\":2,\"paraA\":\"" + ToolUtils.bytesToHex(java.util.Arrays.copyOfRange(paraA, 1, paraA.length)) + "\"}");
        byte[] paraB = ToolUtils.hexToBytes(lastSent().getString("paraB"));
        // The blob is built over "9999", a wrong password.
        byte[] blob = peerHal.generate_auth_blob(paraB, "9999".getBytes());
        RemoteAuthPart.fromPeer("{\"event_name\":4,\"authBlob\":\"" + ToolUtils.bytesToHex(java.util.Arrays.copyOfRange(blob, 1, blob.length)) + "\"}");
        // The caller's onCheckResult gets 1, and the reply event 5 carries an rspBlob that the
        // peer's HAL also reads as result 1.
        assertEquals(1, (int) checks.get(0));
        JsonObject answer = lastSent();
        assertEquals(5, answer.getInt("event_name"));
        assertEquals(1, peerHal.get_auth_result(ToolUtils.hexToBytes(answer.getString("rspBlob"))));
    }
}
