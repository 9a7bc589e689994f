/*
 * Shared setup for the remote-auth tests. It resets before Host.start, clears the bind data and
 * firstBoot, binds the service, and only then connects the peer. Because connectPeer comes last,
 * sent records only messages this device sends after setup. The helpers wrap JSON parsing, HAT
 * building and the bind through peer.
 */
package com.xiaomi.trustservice.remoteauthservice;

import android.app.Application;

import com.xiaomi.trustservice.start.Host;
import com.xiaomi.trustservice.start.RemoteAuthPart;

import java.util.List;

import app.trust.lock.LockSettingUtils;
import json.JsonObject;
import org.junit.After;
import org.junit.Before;

/**
 * This device plays B (or the asking side); the trusted device's part is its JSON over the
 * channel, built with its own HAL stand-in. Protocol state is static, so each test starts clean.
 */
public abstract class RemoteAuthTestBase {
    static final String ACTION = "com.xiaomi.trustservice.remoteauthservice.IMiRemoteAuthService";
    Application app;
    IMiRemoteAuthService service;
    List<String> sent;
    /**
     * JUnit builds a new instance per test method, so each test gets its own Peer whose keys and
     * ids persist across that test's calls.
     */
    final RemoteAuthPart.Peer peer = new RemoteAuthPart.Peer();

    @Before
    public void startDevice() {
        RemoteAuthPart.reset();
        app = Host.start();
        RemoteAuthPart.sharedAuth.clearBindData();
        RemoteAuthPart.sharedAuth.firstBoot = false;
        service = IMiRemoteAuthService.Stub.asInterface(RemoteAuthPart.bindRemoteAuth(ACTION));
        sent = RemoteAuthPart.connectPeer();
    }

    @After
    public void forgetState() {
        RemoteAuthPart.reset();
    }

    static JsonObject json(String s) {
        return new JsonObject(s);
    }

    JsonObject lastSent() {
        // Throws IndexOutOfBoundsException if nothing has been sent yet.
        return json(sent.get(sent.size() - 1));
    }

    static byte[] hat(byte[] challenge) {
        return RemoteAuthPart.hat(challenge);
    }

    static byte[] lockScreenChallenge() {
        // The challenge currently held by the lock-screen settings, over which the risk HAT in
        // QuickAuthTest is built.
        return LockSettingUtils.sInstance.mChallenge;
    }

    RemoteAuthPart.Results bindPeer() throws Exception {
        return peer.bind(service, sent);
    }
}
