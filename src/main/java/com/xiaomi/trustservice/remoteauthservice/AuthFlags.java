/*
 * Runs both sides of a two-device exchange that checks shared authentication binding and reports
 * which unlock methods are available locally. The requesting side (B) enters getSharedAuthStatus.
 * In quick mode it answers at once from local lock settings; otherwise it gets its shared auth id
 * from the hardware service, sends it to the peer, moves the static localStage to 578 and arms a
 * 10-second timer task. Every peer message goes through onRemoteResponse, which dispatches on
 * localStage: an idle device (576) answers as side A through checkBindStatusA, and a waiting
 * requester (578) finishes through judgeBindStatusB, which merges both sides into one JSON result
 * for the callback. Each path ends in restoreInitialState so the next exchange starts from 576,
 * and failures reach the callback, the peer, or both as numeric error codes.
 */
package com.xiaomi.trustservice.remoteauthservice;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.hardware.face.BaseMiuiFaceManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.provider.Settings;
import android.util.Slog;

import java.util.Timer;

import app.remoteauth.StatusTimerTask;
import app.trust.lock.LockSettingUtils;
import app.util.ToolUtils;
import json.JsonException;
import json.JsonObject;
import trust.comm.CommHandle;
import vendor.xiaomi.hardware.misauth.SharedAuthResponse;

/**
 * Keeps one exchange's data in instance fields, while the stage, first-boot and busy flags are
 * static and shared by every instance.
 */
public final class AuthFlags {
    private static final String TAG = "MiTrustService/queryStatusEventHandle";
    public static AuthFlags instance ;
    /**
     * Time in milliseconds when the current stage was entered, and 0 when idle;
     * getSharedAuthStatus hands the same value to the timer task.
     */
    public long startTime = 0 ;
    /**
     * Starts true, so every risk status reported before judgeBindStatusB first reads a first-boot
     * byte from the hardware service is 3; only a payload byte of 0 clears it.
     */
    public static boolean isFirstBoot = true ;
    /**
     * Cleared whenever a result or error goes to a callback, even when no callback is set.
     */
    public static boolean isBusy = false ;
    /**
     * Static protocol stage: 576 is idle, 577 is set while this device answers as side A, and 578
     * while this device waits as side B for the peer's reply.
     */
    public static int localStage = 576;
    /**
     * Set once side B has sent its request and armed the timer; cleared when the reply is judged
     * or the password-only result is built, and untouched by restoreInitialState.
     */
    public boolean timerScheduled = false ;
    /**
     * Created lazily from a CommHandle context by whichever method needs lock settings first.
     */
    public LockSettingUtils localAuthState ;
    /**
     * Receives the final JSON result; restoreInitialState keeps it, so a later error message from
     * the peer can still reach the last caller.
     */
    public IMiRemoteAuthServiceCallback callback ;
    /**
     * Peer id for the current exchange and the address of its outgoing messages; null when idle.
     */
    public String remoteDeviceId = null ;
    public String accountName = null ;
    public String deviceId = null ;
    /**
     * Account name followed by the local device id, passed as bytes to the hardware service to
     * derive this device's shared auth id.
     */
    public String mixDeviceId = null ;
    /**
     * Only onRemoteResponse synchronizes on this; the other methods run without it.
     */
    public final Object lock = new Object();

    /**
     * Reads the property on each call; any value other than exactly "true", including the default
     * when unset, counts as disabled.
     */
    public static boolean isRemoteAuthDisabled() {
        String status = SystemProperties.get("sys.locksettings.remoteauth.enable", "false");
        Slog.d(TAG, "locksetting usable status: " + status);
        return !status.equals("true");
    }

    /**
     * Sends {event_name, error_code} to the peer, where event_name is the static stage at call
     * time, so a call made after restoreInitialState sends 576.
     */
    public static void sendSharedAuthError(String targetDeviceId, CommHandle commHandle, int error_code) {
        Slog.d(TAG, "send shared auth error " + error_code + " and reset all");
        JsonObject jsonObj = new JsonObject();
        // With a null peer id nothing is sent.
        if (targetDeviceId == null) {
            Slog.d(TAG, "device id is null when send error message");
            return;
        }
        try {
            // JsonObject.put takes the value first and the key second throughout this class.
            jsonObj.put(localStage, "event_name");
            jsonObj.put(error_code, "error_code");
        } catch (JsonException e) {
            Slog.d(TAG, "send shared auth error json error");
        }
        // If a put failed, the object is still sent with whatever fields were added before the
        // failure.
        commHandle.sendMessage(targetDeviceId, jsonObj.toString());
    }

    /**
     * Side A handler: takes side B's shared auth id in hex, checks the HAL, account, lock
     * credential and biometrics, then replies with event 577 carrying its own id, bind status,
     * version range and unlock factors; every exit resets the stage to 576.
     */
    public final void checkBindStatusA(CommHandle commHandle, String remoteSharedAuthId) throws JsonException {
        Slog.d(TAG, "[Status 2]:get shared auth bind status A");
        // Errors on this side go only to the peer, whose id onRemoteResponse stored before calling
        // here.
        if (HalServiceManager.getInstance().initSharedAuthServiceFailed()) {
            sendSharedAuthError(this.remoteDeviceId, commHandle, 1792);
            restoreInitialState();
            return;
        }

        this.deviceId = commHandle.getLocalDeviceId();
        AccountManager accountManager = AccountManager.get(commHandle.context.getApplicationContext());
        Account[] accountsByType = accountManager.getAccountsByType("com.xiaomi");
        // Needs at least one account of this type and a local device id; the first account
        // returned is used.
        if (accountsByType.length == 0 || this.deviceId == null) {
            Slog.d(TAG, "mi user account is not logged in or mLocalDeviceId is null");
            sendSharedAuthError(this.remoteDeviceId, commHandle, 1794);
            restoreInitialState();
            return;
        }
        this.accountName = accountsByType[0].name;
        Slog.d(TAG, "current mi user account is: " + this.accountName);
        // For example, account "user" and device id "dev" give "userdev".
        this.mixDeviceId = this.accountName + this.deviceId;
        if (this.localAuthState == null) {
            this.localAuthState = LockSettingUtils.getInstance(commHandle.context);
        }
        boolean hasLockCredential = this.localAuthState.hasLockCredential();
        int credentialType = this.localAuthState.getCredentialType();
        boolean fingerprintEnabled;
        // Fingerprint counts only when the feature exists, a print is enrolled, the miui_keyguard
        // secure setting equals 2 (1 when unset), and fewer than 3 wrong attempts are recorded;
        // keyguard 2 with 3 wrong attempts reports no fingerprint.
        if (CommHandle.instance.context.getPackageManager().hasSystemFeature("android.hardware.fingerprint")) {
            fingerprintEnabled = ((FingerprintManager) CommHandle.instance.context
                    .getSystemService("fingerprint")).hasEnrolledFingerprints();
            if (fingerprintEnabled) {
                int keyguard = Settings.Secure.getInt(CommHandle.instance.context.getContentResolver(), "miui_keyguard", 1);
                Slog.d(TAG, "miui_keyguard is :" + keyguard);
                fingerprintEnabled = keyguard == 2;
            }
            if (fingerprintEnabled) {
                int errorCount = Settings.Secure.getInt(CommHandle.instance.context.getContentResolver(),
                        "auth_wrong_fingerprint_attempt_num", 0);
                Slog.d(TAG, "finger error count is: " + errorCount);
                if (errorCount >= 3) {
                    fingerprintEnabled = false;
                }
            }
        } else {
            fingerprintEnabled = false;
        }
        // Face counts whenever the enrolled list is non-empty; no feature check is made.
        boolean hasEnrolledFaces = !((BaseMiuiFaceManager) CommHandle.instance.context.getSystemService("miui_face"))
                .getEnrolledFaces().isEmpty();

        SharedAuthResponse quickAuthVersion;
        SharedAuthResponse deviceSAIDV2;
        SharedAuthResponse deviceBindStatusAV2;
        // Three HAL queries in order: version, this device's id from mixDeviceId, and the bind
        // status against B's id; any failure sends 1792 to the peer and stops.
        try {
            quickAuthVersion = HalServiceManager.getInstance().sharedAuthService.getVersion();
            if (quickAuthVersion.status != 0 || quickAuthVersion.payload == null) {
                Slog.d(TAG, "get device shared auth version failed");
                sendSharedAuthError(this.remoteDeviceId, commHandle, 1792);
                restoreInitialState();
                return;
            }
            deviceSAIDV2 = HalServiceManager.getInstance().sharedAuthService.getDeviceSAIDV2(this.mixDeviceId.getBytes());
            if (deviceSAIDV2.status != 0 || deviceSAIDV2.payload == null) {
                Slog.d(TAG, "get device shared auth id A failed");
                sendSharedAuthError(this.remoteDeviceId, commHandle, 1792);
                restoreInitialState();
                return;
            }
            deviceBindStatusAV2 = HalServiceManager.getInstance().sharedAuthService.getDevcieBindStatusAV2(ToolUtils.hexToBytes(remoteSharedAuthId));
            // Only statuses 1 and 2 pass; status 1 is sent as shared_auth_status_A true with
            // pubkey_hash_A, status 2 as false with no hash.
            if (deviceBindStatusAV2.status != 1 && deviceBindStatusAV2.status != 2) {
                Slog.d(TAG, "get device shared auth status A failed");
                sendSharedAuthError(this.remoteDeviceId, commHandle, 1792);
                restoreInitialState();
                return;
            }
        } catch (RemoteException e) {
            Slog.d(TAG, "call shared auth service failed");
            sendSharedAuthError(this.remoteDeviceId, commHandle, 1792);
            restoreInitialState();
            HalServiceManager.getInstance().sharedAuthService = null;
            return;
        }

        JsonObject jsonObject = new JsonObject();
        // Event 577 is the only reply a waiting side B passes to judgeBindStatusB.
        jsonObject.put(577, "event_name");
        // The version is stored little-endian in the first four bytes
        byte[] versionBytes = quickAuthVersion.payload;
        // The payload must hold at least four bytes; bytes {3, 0, 0, 0} give 3.
        jsonObject.put((versionBytes[0] & 255)
                | ((versionBytes[1] & 255) << 8)
                | ((versionBytes[2] & 255) << 16)
                | ((versionBytes[3] & 255) << 24), "quick_auth_version_max");
        // The advertised minimum is fixed at 2, and side B also requires at least 2 on its own
        // side.
        jsonObject.put(2, "quick_auth_version_min");
        jsonObject.put(ToolUtils.bytesToHex(deviceSAIDV2.payload), "shared_auth_id_A");
        jsonObject.putBoolean("shared_auth_status_A", deviceBindStatusAV2.status == 1);
        if (deviceBindStatusAV2.status == 1) {
            jsonObject.put(ToolUtils.bytesToHex(deviceBindStatusAV2.payload), "pubkey_hash_A");
        }
        // Credential type 1 is sent as pattern, 3 as PIN and any other type as password, each with
        // strength 1; fingerprint goes out with strength 2 and face with 3, and judgeBindStatusB
        // combines these numbers.
        jsonObject.put(hasLockCredential, "auth_support_A");
        if (hasLockCredential) {
            if (credentialType == 1) {
                jsonObject.putBoolean("locksetting_pattern_type", true);
            } else if (credentialType == 3) {
                jsonObject.putBoolean("locksetting_pin_type", true);
            } else {
                jsonObject.putBoolean("locksetting_password_type", true);
            }
            jsonObject.put(1, "locksetting_strength_A");
        }
        if (fingerprintEnabled) {
            jsonObject.putBoolean("finger_status_A", fingerprintEnabled);
            jsonObject.put(2, "finger_strength_A");
        }
        if (hasEnrolledFaces) {
            jsonObject.putBoolean("face_status_A", true);
            jsonObject.put(3, "face_strength_A");
        }
        // On this path remote password support is advertised with version range 1 to 1.
        jsonObject.putBoolean("remote_password_is_support", true);
        jsonObject.put(1, "remote_password_version_max");
        jsonObject.put(1, "remote_password_version_min");
        commHandle.sendMessage(this.remoteDeviceId, jsonObject.toString());
        // Side A keeps no state after replying, so the next message it receives is handled as a
        // fresh request.
        restoreInitialState();
    }

    /**
     * Side B entry point: stores the callback and peer id, then either returns local status at
     * once in quick mode or starts the two-message exchange whose reply arrives through
     * onRemoteResponse.
     */
    public final void getSharedAuthStatus(String remoteDeviceId, CommHandle commHandle, boolean isQuickStatusQuery, IMiRemoteAuthServiceCallback remoteAuthServiceCallback) throws JsonException, RemoteException {
        int localRiskStatus;
        Slog.d(TAG, "getSharedAuthStatus");
        this.callback = remoteAuthServiceCallback;
        this.remoteDeviceId = remoteDeviceId;
        // Quick mode contacts neither the peer nor the HAL and reports only the local credential
        // and risk status.
        if (isQuickStatusQuery) {
            Slog.d(TAG, "quick query mode, get local information");
            JsonObject jsonObj = new JsonObject();
            jsonObj.put(remoteDeviceId, "deviceID");
            jsonObj.putBoolean("isQuickResult", true);
            if (this.localAuthState == null) {
                this.localAuthState = LockSettingUtils.getInstance(commHandle.context);
            }
            // localAuthStatus is 1 with no credential; with one it is 0 if the remote auth
            // property is "true" and 2 otherwise, and only then are password type and length
            // added.
            if (this.localAuthState.hasLockCredential()) {
                String remoteAuthEnableStatus = SystemProperties.get("sys.locksettings.remoteauth.enable", "false");
                if (remoteAuthEnableStatus.equals("true")) {
                    jsonObj.put(0, "localAuthStatus");
                } else {
                    Slog.d(TAG, "sys.locksettings.remoteauth.enable is : " + remoteAuthEnableStatus);
                    jsonObj.put(2, "localAuthStatus");
                }
                jsonObj.put(this.localAuthState.getCredentialType(), "localPasswordType");
                jsonObj.put(this.localAuthState.getPasswordLength(), "localPasswordLength");
            } else {
                jsonObj.put(1, "localAuthStatus");
            }
            int strongAuth = this.localAuthState.getStrongAuth();
            Slog.d(TAG, "strongAuth is " + strongAuth);
            // First match wins: first boot gives 3, strong auth value 16 gives 2, remote auth
            // disabled gives 4, else 0; not first boot, strong auth 0 and property "true" give 0.
            if (isFirstBoot) {
                localRiskStatus = 3;
            } else if (strongAuth == 16) {
                localRiskStatus = 2;
            } else if (isRemoteAuthDisabled()) {
                localRiskStatus = 4;
            } else {
                localRiskStatus = 0;
            }
            jsonObj.put(localRiskStatus, "quickRemoteAuthLocalRiskStatus");
            isBusy = false;
            Slog.d(TAG, jsonObj.toString());
            // Quick mode leaves localStage alone, though callback and remoteDeviceId were already
            // replaced above.
            remoteAuthServiceCallback.onResult(jsonObj.toString());
            return;
        }
        // A missing account is reported as 1794 before any stage change, so the stage stays as it
        // was.
        Account[] accountsByType = AccountManager.get(commHandle.context.getApplicationContext()).getAccountsByType("com.xiaomi");
        if (accountsByType.length == 0) {
            returnErrorCode(1794);
            Slog.d(TAG, "mi user account is not logged in");
            return;
        }
        this.accountName = accountsByType[0].name;
        Slog.d(TAG, "current mi user account is: " + this.accountName);
        this.deviceId = commHandle.getLocalDeviceId();
        this.mixDeviceId = this.accountName + this.deviceId;
        Slog.d(TAG, "[Status 1]:get shared auth bind status B");
        long currentTimeMillis = System.currentTimeMillis();
        String currentDeviceId = this.remoteDeviceId;
        // From here on onRemoteResponse accepts only a 577 reply; each failure below puts the
        // stage back to 576.
        localStage = 578;
        this.startTime = currentTimeMillis;
        this.remoteDeviceId = currentDeviceId;
        if (HalServiceManager.getInstance().initSharedAuthServiceFailed()) {
            restoreInitialState();
            returnErrorCode(1792);
            return;
        }
        String mixId = this.mixDeviceId;
        if (mixId == null) {
            Slog.d(TAG, "can't get mix local device id at A");
            restoreInitialState();
            returnErrorCode(1793);
            return;
        }
        Slog.d(TAG, "local device id is " + this.mixDeviceId);
        try {
            // This side uses the non-V2 id call, while side A derives its own id with
            // getDeviceSAIDV2.
            SharedAuthResponse deviceSAID = HalServiceManager.getInstance().sharedAuthService.getDeviceSAID(mixId.getBytes());
            if (deviceSAID.status != 0 || deviceSAID.payload == null) {
                Slog.d(TAG, "get device shared auth id B failed");
                restoreInitialState();
                returnErrorCode(1792);
                return;
            }
            this.timerScheduled = true;
            JsonObject jsonObj2 = new JsonObject();
            // The peer's onRemoteResponse prefers override_event_name when present, so it reads
            // this message as event 578 even though event_name is 0.
            jsonObj2.put(0, "event_name");
            jsonObj2.put(578, "override_event_name");
            jsonObj2.put(ToolUtils.bytesToHex(deviceSAID.payload), "shared_auth_id_B");
            commHandle.sendMessage(this.remoteDeviceId, jsonObj2.toString());
            // The task runs once after 10000 ms and is given this instance and the start time
            // recorded above, which later stage changes or a reset replace.
            Timer timer = new Timer();
            StatusTimerTask timerTask = new StatusTimerTask(this, currentTimeMillis, 1);
            timer.schedule(timerTask, 10000);
        } catch (RemoteException e) {
            Slog.d(TAG, "call shared auth service failed");
            restoreInitialState();
            HalServiceManager.getInstance().sharedAuthService = null;
            returnErrorCode(1792);
        }
    }

    /**
     * Single dispatcher for peer messages, serialized on lock: error messages are forwarded to the
     * callback if one is set, and the rest are routed by the static stage and the effective event
     * name.
     */
    public final void onRemoteResponse(CommHandle commHandle, String remoteDeviceId, JsonObject jsonObject) throws JsonException, RemoteException {
        Slog.d(TAG, "handle shared auth status checking");
        Slog.d(TAG, "Status Version: 11141");
        synchronized (this.lock) {
            // Any message with error_code ends the local exchange, whatever the stage.
            if (jsonObject.map.containsKey("error_code")) {
                Slog.d(TAG, "remote device error: " + jsonObject.getInt("error_code"));
                if (this.callback != null) {
                    returnErrorCode(jsonObject.getInt("error_code"));
                }
                restoreInitialState();
            } else {
                long currentTimeMillis = System.currentTimeMillis();
                int eventName = jsonObject.getInt("event_name");
                // override_event_name replaces event_name when both are present.
                if (jsonObject.map.containsKey("override_event_name")) {
                    eventName = jsonObject.getInt("override_event_name");
                }
                Slog.d(TAG, "local stage is " + Integer.toHexString(localStage));
                int stage = localStage;
                // Idle (576) accepts only 578 and then acts as side A; any other event is answered
                // with 1793 after the reset, so that error carries event_name 576.
                if (stage == 576) {
                    Slog.d(TAG, "eventName.QUICK_INITIAL_CHECK_STATE");
                    if (eventName == 578) {
                        localStage = 577;
                        this.startTime = currentTimeMillis;
                        this.remoteDeviceId = remoteDeviceId;
                        checkBindStatusA(commHandle, jsonObject.getString("shared_auth_id_B"));
                    } else {
                        Slog.d(TAG, "illegal stage, break now");
                        restoreInitialState();
                        sendSharedAuthError(remoteDeviceId, commHandle, 1793);
                    }
                } else if (stage != 578) {
                    Slog.d(TAG, "illegal local stage, break now");
                    restoreInitialState();
                    returnErrorCode(1793);
                    sendSharedAuthError(remoteDeviceId, commHandle, 1793);
                } else {
                    Slog.d(TAG, "eventName.QUICK_CHECK_AUTH_STATUS_B");
                    // Waiting side B (578) accepts only 577; the stage returns to 576 before
                    // judging, so a repeated 577 lands in the idle branch and is rejected.
                    if (eventName == 577) {
                        String currentDeviceId = this.remoteDeviceId;
                        localStage = 576;
                        this.startTime = currentTimeMillis;
                        this.remoteDeviceId = currentDeviceId;
                        // The remoteDeviceId passed on is the message sender, which becomes
                        // deviceID in the result.
                        judgeBindStatusB(commHandle, remoteDeviceId, jsonObject);
                    } else {
                        Slog.d(TAG, "illegal remote stage, break now");
                        restoreInitialState();
                        returnErrorCode(1793);
                    }
                }
            }
        }
    }

    /**
     * Side B's final step: reads A's reply, asks the HAL for this side's bind view when A reports
     * bound, negotiates versions, combines unlock strengths and risk, and sends one JSON result to
     * the callback before resetting.
     */
    public final void judgeBindStatusB(CommHandle commHandle, String remoteDeviceId, JsonObject jsonObject) throws JsonException, RemoteException {
        Slog.d(TAG, "[Status 3]:judge shared auth bind status B");
        // Cleared first, so the exchange counts as answered even if a check below fails.
        this.timerScheduled = false;
        // With no callback there is nowhere to report, so the exchange only resets.
        if (this.callback == null) {
            Slog.d(TAG, "callback is null");
            restoreInitialState();
            return;
        }
        if (HalServiceManager.getInstance().initSharedAuthServiceFailed()) {
            restoreInitialState();
            returnErrorCode(1792);
            return;
        }
        if (this.localAuthState == null) {
            this.localAuthState = LockSettingUtils.getInstance(commHandle.context);
        }
        boolean hasLockCredential = this.localAuthState.hasLockCredential();
        boolean remoteAuthSupport = jsonObject.getBoolean("auth_support_A");
        boolean remoteBindStatus = jsonObject.getBoolean("shared_auth_status_A");
        String remoteSharedAuthId = jsonObject.getString("shared_auth_id_A");
        try {
            Slog.d(TAG, "RemoteSharedAuthId is ".concat(remoteSharedAuthId));
            SharedAuthResponse version = HalServiceManager.getInstance().sharedAuthService.getVersion();
            if (version.status != 0 || version.payload == null) {
                Slog.d(TAG, "get device shared auth version failed");
                returnErrorCode(1792);
                restoreInitialState();
                return;
            }
            // The version is stored little-endian in the first four bytes
            int localVersion = ((version.payload[3] & 255) << 24) | ((version.payload[2] & 255) << 16) | ((version.payload[1] & 255) << 8) | (version.payload[0] & 255);
            Slog.d(TAG, "mQuickVersion is " + localVersion);
            int localBindStatus;
            // The HAL is asked only when A reports bound and sent a key hash; otherwise
            // localBindStatus is 0, which later maps to bind status 1.
            if (remoteBindStatus && jsonObject.map.containsKey("pubkey_hash_A")) {
                String pubkeyHash = jsonObject.getString("pubkey_hash_A");
                SharedAuthResponse deviceBindStatusBV2 = HalServiceManager.getInstance().sharedAuthService.getDeviceBindStatusBV2(ToolUtils.hexToBytes(remoteSharedAuthId), ToolUtils.hexToBytes(pubkeyHash));
                Slog.d(TAG, "getSharedAuthStatusResponse: " + deviceBindStatusBV2.status);

                localBindStatus = deviceBindStatusBV2.status;
                // Statuses 1, 2, 8 and 9 pass; anything else ends with 1792.
                if (localBindStatus != 1 && localBindStatus != 2 && localBindStatus != 8 && localBindStatus != 9) {
                    Slog.d(TAG, "get device shared auth status B failed");
                    restoreInitialState();
                    returnErrorCode(1792);
                    return;
                }

                // The first payload byte updates the static isFirstBoot: 1 sets it, 0 clears it,
                // and other values or an empty payload leave it as it was.
                if (deviceBindStatusBV2.payload.length > 0) {
                    if (deviceBindStatusBV2.payload[0] == 1) {
                        Slog.d(TAG, "is firstboot");
                        isFirstBoot = true;
                    } else if (deviceBindStatusBV2.payload[0] == 0) {
                        Slog.d(TAG, "not firstboot");
                        isFirstBoot = false;
                    }
                }
            } else {
                localBindStatus = 0;
            }
            Slog.d(TAG, "local status is " + localBindStatus + " and remote status is " + remoteBindStatus);
            JsonObject jsonObj = new JsonObject();
            jsonObj.put(0, "errorCode");
            jsonObj.put(remoteDeviceId, "deviceID");
            int remoteVersionMax = jsonObject.getInt("quick_auth_version_max");
            // Quick auth is supported when min(remote max, local version) reaches max(remote min,
            // 2); remote max 4, local 3, min 2 give 3 >= 2, true, while remote max 1 gives 1 >= 2,
            // false.
            int commonVersion = remoteVersionMax > localVersion ? localVersion : remoteVersionMax;
            int remoteVersionMin = jsonObject.getInt("quick_auth_version_min");
            boolean quickAuthSupport = commonVersion >= (remoteVersionMin <= 2 ? 2 : remoteVersionMin);
            jsonObj.putBoolean("quickRemoteAuthisSupport", quickAuthSupport);
            boolean remotePasswordSupport;
            // Same rule with this side's range fixed at 1: min(remote max, 1) must reach
            // max(remote min, 1); max 1 and min 1 give true, min 2 gives false.
            if (jsonObject.getBoolean("remote_password_is_support")) {
                int passwordVersionMax = jsonObject.getInt("remote_password_version_max");
                int commonPasswordVersion = passwordVersionMax > 1 ? 1 : passwordVersionMax;
                int passwordVersionMin = jsonObject.getInt("remote_password_version_min");
                remotePasswordSupport = commonPasswordVersion >= (passwordVersionMin <= 1 ? 1 : passwordVersionMin);
            } else {
                remotePasswordSupport = false;
            }
            jsonObj.putBoolean("remotePasswordisSupport", remotePasswordSupport);
            if (remotePasswordSupport) {
                // The reported password version is the remote quick auth maximum capped at 1, so a
                // maximum of 3 reports 1.
                int versionMax = jsonObject.getInt("quick_auth_version_max");
                jsonObj.put(versionMax > 1 ? 1 : versionMax, "remotePasswordVersion");
            }
            if (quickAuthSupport) {
                int versionMax = jsonObject.getInt("quick_auth_version_max");
                // Same min(remote max, local version) as commonVersion above.
                jsonObj.put(versionMax <= localVersion ? versionMax : localVersion, "quickRemoteAuthVersion");
            }
            // Same localAuthStatus mapping as in quick mode.
            if (hasLockCredential) {
                String propertyString = SystemProperties.get("sys.locksettings.remoteauth.enable", "false");
                if (propertyString.equals("true")) {
                    jsonObj.put(0, "localAuthStatus");
                } else {
                    Slog.d(TAG, "sys.locksettings.remoteauth.enable is : ".concat(propertyString));
                    jsonObj.put(2, "localAuthStatus");
                }
                jsonObj.put(this.localAuthState.getCredentialType(), "localPasswordType");
                jsonObj.put(this.localAuthState.getPasswordLength(), "localPasswordLength");
            } else {
                jsonObj.put(1, "localAuthStatus");
            }
            // remoteAuthStatus is 1 when A reports no credential; otherwise 2 if A's message has a
            // remote_auth_status key and 0 if not.
            if (remoteAuthSupport) {
                if (jsonObject.map.containsKey("remote_auth_status")) {
                    jsonObj.put(2, "remoteAuthStatus");
                } else {
                    jsonObj.put(0, "remoteAuthStatus");
                }
                // From a start of max 3 and min 1, each factor A reported lowers maxStrength to
                // the smallest strength seen and raises minStrength to the largest; pattern 1,
                // face 3 and finger 2 end with max 1 and min 3.
                int maxStrength;
                int minStrength;
                if (jsonObject.map.containsKey("locksetting_pattern_type")) {
                    jsonObj.put(1, "typePattern");
                    jsonObj.put(jsonObject.getInt("locksetting_strength_A"), "typePatternStrength");
                    // Pattern seeds the pair with min(3, s) and max(1, s) for its strength s.
                    if (3 > jsonObject.getInt("locksetting_strength_A")) {
                        maxStrength = jsonObject.getInt("locksetting_strength_A");
                    } else {
                        maxStrength = 3;
                    }
                    if (1 < jsonObject.getInt("locksetting_strength_A")) {
                        minStrength = jsonObject.getInt("locksetting_strength_A");
                    } else {
                        minStrength = 1;
                    }
                } else {
                    minStrength = 1;
                    maxStrength = 3;
                }
                // PIN, password, face and finger each narrow the pair in turn; a flag present
                // without its strength key throws JsonException, handled below as 1793.
                if (jsonObject.map.containsKey("locksetting_pin_type")) {
                    jsonObj.put(3, "typePin");
                    jsonObj.put(jsonObject.getInt("locksetting_strength_A"), "typePinStrength");
                    if (maxStrength > jsonObject.getInt("locksetting_strength_A")) {
                        maxStrength = jsonObject.getInt("locksetting_strength_A");
                    }
                    if (minStrength < jsonObject.getInt("locksetting_strength_A")) {
                        minStrength = jsonObject.getInt("locksetting_strength_A");
                    }
                }
                if (jsonObject.map.containsKey("locksetting_password_type")) {
                    jsonObj.put(4, "typePassword");
                    jsonObj.put(jsonObject.getInt("locksetting_strength_A"), "typePasswordStrength");
                    if (maxStrength > jsonObject.getInt("locksetting_strength_A")) {
                        maxStrength = jsonObject.getInt("locksetting_strength_A");
                    }
                    if (minStrength < jsonObject.getInt("locksetting_strength_A")) {
                        minStrength = jsonObject.getInt("locksetting_strength_A");
                    }
                }
                if (jsonObject.map.containsKey("face_status_A")) {
                    jsonObj.put(6, "typeFace");
                    jsonObj.put(jsonObject.getInt("face_strength_A"), "typeFaceStrength");
                    if (maxStrength > jsonObject.getInt("face_strength_A")) {
                        maxStrength = jsonObject.getInt("face_strength_A");
                    }
                    if (minStrength < jsonObject.getInt("face_strength_A")) {
                        minStrength = jsonObject.getInt("face_strength_A");
                    }
                }
                if (jsonObject.map.containsKey("finger_status_A")) {
                    jsonObj.put(5, "typeFinger");
                    jsonObj.put(jsonObject.getInt("finger_strength_A"), "typeFingerStrength");
                    if (maxStrength > jsonObject.getInt("finger_strength_A")) {
                        maxStrength = jsonObject.getInt("finger_strength_A");
                    }
                    if (minStrength < jsonObject.getInt("finger_strength_A")) {
                        minStrength = jsonObject.getInt("finger_strength_A");
                    }
                }
                jsonObj.put(maxStrength, "quickRemoteAuthMaxStrength");
                jsonObj.put(minStrength, "quickRemoteAuthMinStrength");
            } else {
                jsonObj.put(1, "remoteAuthStatus");
            }
            // Both password risk statuses are reported as 0.
            if (remotePasswordSupport) {
                jsonObj.put(0, "remotePasswordLocalRiskStatus");
                jsonObj.put(0, "remotePasswordRemoteRiskStatus");
            }
            // Same first-match risk order as quick mode, with isFirstBoot possibly just updated
            // from the HAL payload.
            int strongAuth = this.localAuthState.getStrongAuth();
            Slog.d(TAG, "strongAuth is " + strongAuth);
            int localRiskStatus;
            if (isFirstBoot) {
                localRiskStatus = 3;
            } else if (strongAuth == 16) {
                localRiskStatus = 2;
            } else if (isRemoteAuthDisabled()) {
                localRiskStatus = 4;
            } else {
                localRiskStatus = 0;
            }
            jsonObj.put(localRiskStatus, "quickRemoteAuthLocalRiskStatus");
            jsonObj.put(0, "quickRemoteAuthRemoteRiskStatus");
            // Bind status: 0 when this side reports 1 and A reports bound, 4 for local 8, 2 for
            // local 9, otherwise 1; local 2 with A bound gives 1.
            if (localBindStatus == 1 && remoteBindStatus) {
                jsonObj.put(0, "quickRemoteAuthBindStatus");
            } else if (localBindStatus == 8) {
                jsonObj.put(4, "quickRemoteAuthBindStatus");
            } else if (localBindStatus == 9) {
                jsonObj.put(2, "quickRemoteAuthBindStatus");
            } else {
                jsonObj.put(1, "quickRemoteAuthBindStatus");
            }
            // A RemoteException from this callback call also lands in the handler below, which
            // reports 1792 and clears the HAL service reference.
            isBusy = false;
            Slog.d(TAG, jsonObj.toString());
            this.callback.onResult(jsonObj.toString());
            restoreInitialState();
        } catch (RemoteException e) {
            Slog.d(TAG, "call shared auth service failed:" + e);
            returnErrorCode(1792);
            restoreInitialState();
            HalServiceManager.getInstance().sharedAuthService = null;
        } catch (JsonException jsonException) {
            Slog.d(TAG, "json error:" + jsonException);
            restoreInitialState();
            returnErrorCode(1793);
        }
    }

    /**
     * Only the stage, startTime and remoteDeviceId are reset. The callback, account and device ids,
     * and timerScheduled keep their values.
     */
    public final void restoreInitialState() {
        Slog.d(TAG, "restore to initial shared auth state");
        localStage = 576;
        this.startTime = 0;
        this.remoteDeviceId = null;
    }

    /**
     * Sends {errorCode} to the callback; isBusy is cleared even without a callback, and a failed
     * put still sends the object as built.
     */
    public final void returnErrorCode(int errorCode) throws RemoteException {
        Slog.d(TAG, "returnErrorCode: " + errorCode);
        JsonObject jsonObject = new JsonObject();
        try {
            jsonObject.put(errorCode, "errorCode");
        } catch (JsonException e) {
            Slog.d(TAG, "json error: " + e);
        }
        isBusy = false;
        IMiRemoteAuthServiceCallback resultCallback = this.callback;
        if (resultCallback == null) {
            Slog.d(TAG, "mRemoteAuthServiceCallback is null");
            return;
        }
        resultCallback.onResult(jsonObject.toString());
    }

    /**
     * Reports quick auth unsupported and remote password version 1 supported, with
     * remoteAuthStatus -1, without contacting the HAL or peer; like judgeBindStatusB it clears
     * timerScheduled first and resets the stage at the end.
     */
    public final void returnStatusPasswordVersion1(CommHandle commHandle) throws JsonException {
        Slog.d(TAG, "returnStatusPasswordVerison1");
        this.timerScheduled = false;
        if (this.callback == null) {
            Slog.d(TAG, "call back is null");
            restoreInitialState();
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.put(this.remoteDeviceId, "deviceID");
        jsonObject.put(0, "errorCode");
        jsonObject.putBoolean("quickRemoteAuthisSupport", false);
        jsonObject.putBoolean("remotePasswordisSupport", true);
        jsonObject.put(1, "remotePasswordVersion");
        if (this.localAuthState == null) {
            this.localAuthState = LockSettingUtils.getInstance(commHandle.context);
        }
        // Here localAuthStatus is 0 whenever a credential exists, without checking the remote auth
        // property.
        if (this.localAuthState.hasLockCredential()) {
            jsonObject.put(0, "localAuthStatus");
            jsonObject.put(this.localAuthState.getCredentialType(), "localPasswordType");
            jsonObject.put(this.localAuthState.getPasswordLength(), "localPasswordLength");
        } else {
            jsonObject.put(1, "localAuthStatus");
        }
        jsonObject.put(-1, "remoteAuthStatus");
        jsonObject.put(0, "remotePasswordLocalRiskStatus");
        jsonObject.put(0, "remotePasswordRemoteRiskStatus");
        // A callback failure is only logged, so the reset below still runs.
        try {
            this.callback.onResult(jsonObject.toString());
        } catch (RemoteException e) {
            Slog.d(TAG, "callback res failed");
        }
        restoreInitialState();
    }
}
