/*
 * Tests remoteAuthService's getRemoteAuthStatus and getVersion, and this device's reply when the
 * peer sends it a status query. They are built on RemoteAuthTestBase's service, sent-message list
 * and json/lastSent helpers, plus RemoteAuthPart's peer. A status call either answers at once from
 * local state (quickMode) or sends a query, and that query's answer or timer fills the Results.
 * AuthFlags keeps localStage and isFirstBoot in static fields, which the tests set and check
 * around each call.
 */
package com.xiaomi.trustservice.remoteauthservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.xiaomi.trustservice.start.RemoteAuthPart;

import json.JsonObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** getRemoteAuthStatus / getVersion, and the status query the peer sends to this device. */
@RunWith(RobolectricTestRunner.class)
public class AuthStatusTest extends RemoteAuthTestBase {
    @Test
    public void quickModeAnswersFromLocalState() throws Exception {
        // Results gathers the JSON strings the service delivers, and index 0 holds the first
        // answer.
        RemoteAuthPart.Results results = new RemoteAuthPart.Results();
        service.getRemoteAuthStatus("{\"deviceId\":\"" + RemoteAuthPart.PEER + "\",\"quickMode\":true}", results);
        JsonObject status = json(results.results.get(0));
        assertTrue(status.getBoolean("isQuickResult"));
        assertEquals(RemoteAuthPart.PEER, status.getString("deviceID"));
        assertEquals(0, status.getInt("localAuthStatus"));
        // In quickMode the answer is produced locally and nothing is sent to the peer.
        assertTrue(sent.isEmpty());
    }

    @Test
    public void fullModeAsksThePeerAndReportsTheBind() throws Exception {
        // The peer is bound first, and the reported quickRemoteAuthBindStatus then reads 0.
        // isFirstBoot is also cleared before the query is made.
        bindPeer();
        AuthFlags.isFirstBoot = false;
        RemoteAuthPart.Results results = new RemoteAuthPart.Results();
        service.getRemoteAuthStatus("{\"deviceId\":\"" + RemoteAuthPart.PEER + "\"}", results);
        JsonObject query = lastSent();
        // The outgoing query carries override_event_name 578. The peer answers from that same
        // message, and only then does results gain its entry.
        assertEquals(578, query.getInt("override_event_name"));
        peer.answerStatus(query);
        JsonObject status = json(results.results.get(0));
        assertEquals(0, status.getInt("errorCode"));
        assertTrue(status.getBoolean("quickRemoteAuthisSupport"));
        assertEquals(0, status.getInt("quickRemoteAuthBindStatus"));
        assertEquals(3, status.getInt("typePin"));
        // Once the answer is in, localStage reads 576.
        assertEquals(576, AuthFlags.localStage);
    }

    @Test
    public void silentPeerEndsTheQueryItWasArmedFor() throws Exception {
        RemoteAuthPart.Results results = new RemoteAuthPart.Results();
        service.getRemoteAuthStatus("{\"deviceId\":\"" + RemoteAuthPart.PEER + "\"}", results);
        // The timer's check compares against flags.startTime, which this query has just set.
        AuthFlags flags = AuthFlags.instance;
        // A task built with startTime - 1 belongs to an earlier query, so running it delivers
        // nothing.
        new app.remoteauth.StatusTimerTask(flags, flags.startTime - 1, 1).run();
        assertTrue(results.results.isEmpty());
        // A task with the matching start time ends the query with errorCode 1 and leaves
        // localStage at 576.
        new app.remoteauth.StatusTimerTask(flags, flags.startTime, 1).run();
        assertEquals(1, json(results.results.get(0)).getInt("errorCode"));
        assertEquals(576, AuthFlags.localStage);
    }

    @Test
    public void peerAskingThisDeviceGetsItsCapabilities() throws Exception {
        // Fed in as if received from the peer: event_name 0 with override_event_name 578, carrying
        // an id in shared_auth_id_B.
        RemoteAuthPart.fromPeer("{\"event_name\":0,\"override_event_name\":578,\"shared_auth_id_B\":\"0a0b\"}");
        JsonObject reply = lastSent();
        // The reply goes out as event 577 with quick_auth_version_max 2 and shared_auth_status_A
        // false.
        assertEquals(577, reply.getInt("event_name"));
        assertEquals(2, reply.getInt("quick_auth_version_max"));
        assertFalse(reply.getBoolean("shared_auth_status_A"));
        // The face enrolled on this device offers face strength (3).
        assertEquals(3, reply.getInt("face_strength_A"));
        assertTrue(reply.getBoolean("remote_password_is_support"));
    }

    @Test
    public void peerAskingWhileNoAccountIsSignedInHereGetsTheError() throws Exception {
        // Every account of this type is removed, so the same query then answers with error_code
        // 1794 and localStage ends at 576.
        AccountManager accounts = AccountManager.get(app);
        for (Account account : accounts.getAccountsByType("com.xiaomi")) {
            accounts.removeAccountExplicitly(account);
        }
        RemoteAuthPart.fromPeer("{\"event_name\":0,\"override_event_name\":578,\"shared_auth_id_B\":\"0a0b\"}");
        assertEquals(1794, lastSent().getInt("error_code"));
        assertEquals(576, AuthFlags.localStage);
    }

    @Test
    public void versionReportsTheHalsQuickAuthVersion() throws Exception {
        RemoteAuthPart.Results results = new RemoteAuthPart.Results();
        // An empty JSON object is enough for getVersion. It reports quickRemoteAuthVersion 2 and
        // remotePasswordVersion 1.
        service.getVersion("{}", results);
        JsonObject version = json(results.results.get(0));
        assertEquals(2, version.getInt("quickRemoteAuthVersion"));
        assertEquals(1, version.getInt("remotePasswordVersion"));
    }
}
