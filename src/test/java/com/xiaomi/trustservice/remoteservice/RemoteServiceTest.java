/*
 * Tests two services bound through RemoteAuthPart.bindRemoteService. The device-status service
 * asks a peer for its security level, or answers the peer's query from this device's HAL. The
 * older IMiRemoteAuth API queries shared-auth status and binds and authenticates with a peer. Each
 * test binds before calling connectPeer, whose sent list then records every message this device
 * sends, and peer messages are injected with fromPeer. Callback results are collected as strings
 * or integer codes, so a whole sequence is compared in one assert. Timeouts are fired by running
 * the timeout tasks directly.
 */
package com.xiaomi.trustservice.remoteservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.xiaomi.trustservice.IMiDeviceStatusCallback;
import com.xiaomi.trustservice.IMiDeviceStatusService;
import com.xiaomi.trustservice.IMiRemoteAuth;
import com.xiaomi.trustservice.IMiSharedAuthCallback;
import com.xiaomi.trustservice.start.Host;
import com.xiaomi.trustservice.start.RemoteAuthPart;

import java.util.ArrayList;
import java.util.List;

import app.remoteauth.AuthTimeoutTask;
import app.remoteauth.SharedAuthHandler;
import app.remoteauth.StatusEventHandler;
import app.util.ToolUtils;
import json.JsonObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import trust.comm.CommHandle;
import trust.comm.TimeoutTask;

/** remoteService: a trusted device's security status, and the first remote-auth API. */
@RunWith(RobolectricTestRunner.class)
public class RemoteServiceTest {
    final List<String> statuses = new ArrayList<>();
    /**
     * Each status result is flattened to "deviceId:level:name", so statuses.toString compares the
     * whole sequence; a null name prints as null.
     */
    final IMiDeviceStatusCallback callback = new IMiDeviceStatusCallback.Stub() {
        @Override
        public void onResult(String deviceId, int level, String name) {
            statuses.add(deviceId + ":" + level + ":" + name);
        }
    };
    List<String> sent;

    @Before
    public void startDevice() {
        // reset runs both before and after each test, so static handler state does not carry from
        // one test to the next.
        RemoteAuthPart.reset();
        Host.start();
    }

    @After
    public void forgetState() {
        RemoteAuthPart.reset();
    }

    IMiDeviceStatusService deviceStatus() {
        IMiDeviceStatusService service = IMiDeviceStatusService.Stub.asInterface(
                RemoteAuthPart.bindRemoteService("com.xiaomi.trustservice.IMiDeviceStatusService"));
        // sent is taken after the bind, so its first entry is the first message the test itself
        // triggers.
        sent = RemoteAuthPart.connectPeer();
        return service;
    }

    @Test
    public void deviceStatusComesFromThePeer() throws Exception {
        deviceStatus().getDeviceStatus(RemoteAuthPart.PEER, callback, IMiDeviceStatusService.MODE_ONEWAY, false);
        assertEquals(16, new JsonObject(sent.get(0)).getInt("event_name"));
        // The peer's reply, event 17 with level 2 and no name, reaches the callback as
        // PEER:2:null.
        RemoteAuthPart.fromPeer("{\"event_name\":17,\"status_level\":2,\"status_alert\":0}");
        assertEquals("[" + RemoteAuthPart.PEER + ":2:null]", statuses.toString());
    }

    @Test
    public void peerAskingGetsThisDevicesLevelFromTheHal() throws Exception {
        deviceStatus();
        // The peer's query is event 16 with model 1; the reply is event 17 carrying the level this
        // device's HAL reports, SECURITY_LEVEL_GREEN.
        RemoteAuthPart.fromPeer("{\"event_name\":16,\"model\":1}");
        JsonObject reply = new JsonObject(sent.get(0));
        assertEquals(17, reply.getInt("event_name"));
        assertEquals(IMiDeviceStatusCallback.SECURITY_LEVEL_GREEN, reply.getInt("status_level"));
    }

    @Test
    public void silentPeerAnswersEveryWaitingCaller() throws Exception {
        IMiDeviceStatusService service = deviceStatus();
        service.getDeviceStatus(RemoteAuthPart.PEER, callback, IMiDeviceStatusService.MODE_ONEWAY, false);
        // The second request for the same device joins the one already waiting, so only one query
        // is sent; one timeout then answers both callers and empties pendingRecords.
        service.getDeviceStatus(RemoteAuthPart.PEER, callback, IMiDeviceStatusService.MODE_ONEWAY, true);
        assertEquals(1, sent.size());
        StatusEventHandler handler = StatusEventHandler.instance;
        // The task carries the exact request time recorded for PEER in requestTimeMap, the value a
        // live timeout for that request would carry.
        new AuthTimeoutTask(handler, RemoteAuthPart.PEER, (Long) handler.requestTimeMap.get(RemoteAuthPart.PEER), 2).run();
        assertEquals(2, statuses.size());
        assertTrue(handler.pendingRecords.isEmpty());
    }

    @Test
    public void firstApiAsksThePeerForTheBindStatusAndClearsTheBind() throws Exception {
        IMiRemoteAuth auth = IMiRemoteAuth.Stub.asInterface(RemoteAuthPart.bindRemoteService("com.xiaomi.trustservice.IMiRemoteAuth"));
        sent = RemoteAuthPart.connectPeer();
        List<Integer> codes = new ArrayList<>();
        IMiSharedAuthCallback callback = new IMiSharedAuthCallback.Stub() {
            @Override
            public void onBindResult(int code) {
                codes.add(code);
            }
        };
        auth.getSharedAuthStatus(RemoteAuthPart.PEER, callback);
        JsonObject query = new JsonObject(sent.get(0));
        assertEquals(66, query.getInt("event_name"));
        // The status query is event 66 and carries this device's shared_auth_id_B; the clear that
        // follows answers the callback with 0 without any peer message.
        assertTrue(query.map.containsKey("shared_auth_id_B"));
        auth.clearBindStatus(RemoteAuthPart.PEER, callback);
        assertEquals("[0]", codes.toString());
    }

    @Test
    public void firstApiBindsToThePeerAndAuthenticatesWithIt() throws Exception {
        IMiRemoteAuth auth = IMiRemoteAuth.Stub.asInterface(RemoteAuthPart.bindRemoteService("com.xiaomi.trustservice.IMiRemoteAuth"));
        sent = RemoteAuthPart.connectPeer();
        RemoteAuthPart.sharedAuth.clearBindData();
        RemoteAuthPart.sharedAuth.firstBoot = false;
        List<Integer> codes = new ArrayList<>();
        IMiSharedAuthCallback callback = new IMiSharedAuthCallback.Stub() {
            @Override
            public void onBindResult(int code) {
                codes.add(code);
            }
        };
        // The peer plays A with its own HAL; this device is B. A bind token A that its HAL did not sign is refused.
        RemoteAuthPart.Peer peer = new RemoteAuthPart.Peer();
        // bindAndUI first sends event 34; bindV1 then builds bind token A with the peer's HAL from
        // what sent holds.
        auth.bindAndUI(RemoteAuthPart.PEER, callback);
        assertEquals(34, new JsonObject(sent.get(0)).getInt("event_name"));
        byte[] forged = peer.bindV1(sent);
        // Flipping the low bit of the token's last byte makes the check fail: codes become 27 then
        // 24, and no key is stored for the peer.
        forged[forged.length - 1] ^= 1;
        RemoteAuthPart.fromPeer("{\"event_name\":37,\"bind_token_A\":\"" + ToolUtils.bytesToHex(forged) + "\"}");
        assertEquals("[27, 24]", codes.toString());
        String peerSaid = ToolUtils.bytesToHex(peer.said);
        assertNull(RemoteAuthPart.sharedAuth.peerKeys.get(peerSaid));
        codes.clear();
        auth.bindAndUI(RemoteAuthPart.PEER, callback);
        RemoteAuthPart.fromPeer("{\"event_name\":37,\"bind_token_A\":\"" + ToolUtils.bytesToHex(peer.bindV1(sent)) + "\"}");
        // The untouched token gives 27 then 16, and the peer's public key is stored under its hex
        // shared-auth id.
        assertEquals("[27, 16]", codes.toString());
        assertArrayEquals(peer.publicKey, RemoteAuthPart.sharedAuth.peerKeys.get(peerSaid));

        // callSharedAuth sends event 50; the peer answers with 49, this device replies with
        // auth_token_B, and the peer's HAL builds auth_token_A over its own HAT challenge and that
        // token. Event 51 ends the sequence with codes 71 and 32.
        auth.callSharedAuth(RemoteAuthPart.PEER, callback);
        assertEquals(50, new JsonObject(sent.get(sent.size() - 1)).getInt("event_name"));
        RemoteAuthPart.fromPeer("{\"event_name\":49,\"device_id_A\":\"" + RemoteAuthPart.PEER + "\",\"shared_auth_id_A\":\"" + peerSaid + "\"}");
        byte[] tokenB = ToolUtils.hexToBytes(new JsonObject(sent.get(sent.size() - 1)).getString("auth_token_B"));
        byte[] authTokenA = peer.hal.getAuthTokenA(RemoteAuthPart.Peer.MIX_ID.getBytes(),
                RemoteAuthPart.hat(peer.lockSettings, peer.hal.getAuthHATChallenge().payload), tokenB).payload;
        RemoteAuthPart.fromPeer("{\"event_name\":51,\"auth_token_A\":\"" + ToolUtils.bytesToHex(authTokenA) + "\"}");
        assertEquals("[27, 16, 71, 32]", codes.toString());
    }

    @Test
    public void riskTimeoutFiresWhileTheRiskStepWaits() throws Exception {
        IMiRemoteAuth.Stub.asInterface(RemoteAuthPart.bindRemoteService("com.xiaomi.trustservice.IMiRemoteAuth"));
        List<Integer> codes = new ArrayList<>();
        SharedAuthHandler handler = CommHandle.instance.sharedAuthHandler;
        handler.callback = new IMiSharedAuthCallback.Default() {
            @Override
            public void onBindResult(int code) {
                codes.add(code);
            }
        };
        // setState arms the handler at stage 52 with the current time for PEER; running
        // TimeoutTask(2, handler) then reports 47 and sets the static stage to 256.
        handler.setState(52, System.currentTimeMillis(), RemoteAuthPart.PEER);
        new TimeoutTask(2, handler).run();
        assertEquals("[47]", codes.toString());
        assertEquals(256, SharedAuthHandler.stage);
    }
}
