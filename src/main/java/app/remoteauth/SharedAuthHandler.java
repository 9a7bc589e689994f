/*
 * Runs this device's side of a two-device shared-authentication protocol. Each step passes values
 * between a peer, reached through CommHandle, and a hardware service, reached through
 * IMiSharedAuth. There are three flows: binding, authenticating and checking bind status. In each
 * flow the device that starts it plays B and the device that answers plays A. Every message
 * carries an event_name equal to the sender's new stage, and handleBindingEvent,
 * handleAuthingEvent and handleStatusEvent move the shared static stage forward, under lock, only
 * when the peer's event is the one the local stage expects. Steps that need the user's credential
 * start a lock-screen prompt and return, and the methods taking a HAT byte array carry the flow
 * on; failures report a code to the callback, tell the peer and return to the idle stage 256.
 */
package app.remoteauth;

import static app.util.ToolUtils.bytesToHex;
import static app.util.ToolUtils.hexToBytes;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.util.ArrayMap;
import android.util.Slog;

import com.android.internal.widget.LockPatternUtils;

import json.JsonException;
import json.JsonObject;
import app.trust.lock.LockSettingUtils;
import app.util.ToolUtils;
import com.xiaomi.trustservice.IMiSharedAuthCallback;
import trust.comm.CommHandle;
import trust.comm.TimeoutTask;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Timer;

import vendor.xiaomi.hardware.misauth.IMiSharedAuth;
import vendor.xiaomi.hardware.misauth.SharedAuthResponse;

/**
 * Holds one protocol run at a time. stage is static, so every instance shares it, while the peer
 * id, local ids and stored peer values are instance fields. resetState clears only stage,
 * stageTimestamp and sharedDeviceId, so the other fields carry over into the next run until they
 * are overwritten.
 */
public final class SharedAuthHandler {
    private static final String TAG = "MiTrustService/sharedAuthEventHandle";

    public static SharedAuthHandler instance;

    /**
     * Binding stages, which double as event_name values. B moves through 34, 36, 38, 39 and 41,
     * and A moves through 32, 33, 35, 37 and 40. Each side advances only after matching the peer's
     * last event, so every message a side sends names the stage it has just entered.
     */
    private final static int SHAREDAUTH_STATUS_INIT_BIND_A = 32;
    private final static int SHAREDAUTH_STATUS_INIT_BIND_B = 34;
    private final static int SHAREDAUTH_STATUS_GET_A = 33;
    private final static int SHAREDAUTH_STATUS_GET_B = 35;
    private final static int SHAREDAUTH_STATUS_EXCHANGE_A = 36;
    private final static int SHAREDAUTH_STATUS_EXCHANGE_B = 37;
    private final static int SHAREDAUTH_STATUS_TOKEN_A = 38;
    private final static int SHAREDAUTH_STATUS_TOKEN_B = 39;
    private final static int SHAREDAUTH_STATUS_VERIFY = 40;
    private final static int SHAREDAUTH_STATUS_SUCCESS = 41;

    /**
     * Authenticating stages: B goes 50, 52, 53 and then idle, and A goes 48, 49, 51 and then idle.
     * As in binding, the event_name a side sends equals its own current stage.
     */
    private final static int SHAREDAUTH_INIT_USE_A = 48;
    private final static int SHAREDAUTH_INIT_USE_B = 50;
    private final static int SHAREDAUTH_GET_A = 49;
    private final static int SHAREDAUTH_GET_B = 51;
    private final static int SHAREDAUTH_TOKEN_A = 52;
    private final static int SHAREDAUTH_TOKEN_B = 53;

    /**
     * Status-check stages: B sends 66 from getSharedAuthStatus, and A passes from 64 to 65 and
     * replies with 65. Both sides return to idle once A has replied and B has judged the result.
     */
    private final static int SHAREDAUTH_INIT_BIND_STATUS = 64;
    private final static int SHAREDAUTH_GET_BIND_STATUS = 65;
    private final static int SHAREDAUTH_BIND_STATUS = 66;
    /**
     * Idle stage. resetState and most error paths return here, and each event handler accepts a
     * peer's opening event (34, 50 or 66) only while the stage is idle.
     */
    private final static int SHAREDAUTH_STATUS_SUCCESS_STATUS = 256;

    /**
     * Passed to TimeoutTask when generateAuthTokenB schedules its 60-second wait during the risk
     * prompt.
     */
    private static final int RISK_TIME_OUT = 2;

    /**
     * Wall-clock milliseconds of the last stage change, or 0 after a reset. isTimedOut measures
     * against it only in stages 40 and 41.
     */
    public long stageTimestamp = 0;
    /**
     * Static, so every instance reads and writes the same stage. This also lets the static
     * sendErrorEvent put it into the event_name it sends.
     */
    public static int stage = SHAREDAUTH_STATUS_SUCCESS_STATUS;

    /**
     * Package that started the last binding run begun from a stale or idle state.
     * startSharedAuthBinding compares new requests against it.
     */
    public String bindPackageName = null;

    /**
     * Peer values saved by handleBindPubB or exchangeBindPubB, so that onExchangeBindPubB or
     * exchangeBindPubA can use them once the prompt has produced a HAT. resetState does not clear
     * them.
     */
    public String remoteSharedAuthId = null;
    public String bindPubB = null;

    /**
     * accountName is the first account of the queried type, padded to an even length. deviceId
     * comes from CommHandle.getLocalDeviceId. Both feed into mixLocalDeviceId.
     */
    public String accountName = null;
    public String deviceId = null;

    /**
     * sharedDeviceId is the peer that every message goes to, and setState overwrites it with its
     * third argument. mixLocalDeviceId is accountName followed by deviceId, decoded with
     * hexToBytes whenever a service call needs the local identity.
     */
    public String sharedDeviceId = null;
    public String mixLocalDeviceId = null;

    /**
     * Start times per remote id for binding, authenticating and status checks. Each is written
     * under lock by the matching start method.
     */
    public final ArrayMap<String, Long> bindTimestamps = new ArrayMap<>();
    public final ArrayMap<String, Long> usingTimestamps = new ArrayMap<>();
    public final ArrayMap<String, Long> timestamps = new ArrayMap<>();

    /**
     * Binder proxy for the hardware service. ensureAuthService fetches it when it is null, and
     * every RemoteException handler in this class sets it back to null, so the next step fetches
     * it again.
     */
    public IMiSharedAuth authService = null;

    /**
     * Set when the peer reports error 73 during authentication. While it is set, onWrongPassword
     * with flag 2 reports 39 instead of 69. It is cleared there or by notifySuccess.
     */
    public boolean mPendingPasswordReset = false;

    /**
     * Re-fetched from LockSettingUtils before each use, to read the credential type or to start a
     * prompt.
     */
    public LockSettingUtils passwordManager;

    /**
     * Taken by the three event handlers and by the stale-run checks in the three start methods.
     * The step methods do not take it themselves.
     */
    public final Object lock = new Object();
    /**
     * Receives the result codes. Each start method replaces it, so results from an older run go to
     * the newest caller.
     */
    public IMiSharedAuthCallback callback;

    /**
     * Sends the peer a JSON message with event_name set to the current static stage and error_code
     * set to the given code. The peer's handlers test for error_code before anything else and pass
     * the code to their callback. When deviceId is null, nothing is sent.
     */
    public static void sendErrorEvent(String deviceId, CommHandle commHandle, int errorCode) {
        Slog.d(TAG, "send shared auth error " + errorCode + " and reset all");
        JsonObject jsonObject = new JsonObject();
        if (deviceId == null) {
            Slog.d(TAG, "device id is null when send error message");
            return;
        }
        try {
            // JsonObject.put takes the value first and the key second throughout this class.
            jsonObject.put(stage, "event_name");
            jsonObject.put(errorCode, "error_code");
        } catch (JsonException e) {
            Slog.d(TAG, "send shared auth error json error");
        }
        // The message is still sent after a JsonException and carries whatever fields were added
        // before the exception.
        commHandle.sendMessage(deviceId, jsonObject.toString());
    }

    /**
     * Last binding step on B; bindTokenA is A's bind_token_A hex.
     */
    public final void verifyBindToken(CommHandle commHandle, String bindTokenA) {
        Slog.d(TAG, "[Binding 7]:verify bind token B");
        // ensureAuthService returns true when the service cannot be obtained, so this branch is
        // the failure path. Unlike the later failures in this method, it leaves the stage
        // unchanged.
        if (ensureAuthService()) {
            callback.onBindResult(24);
            sendErrorEvent(sharedDeviceId, commHandle, 24);
            return;
        }
        // Read from a system property, which gives an empty string when the property is unset. The
        // padded form goes to verifyBindDataA together with A's token.
        String protectId = SystemProperties.get("sys.locksettings.protectorid", "");
        Slog.d(TAG, "protectorId is " + protectId);
        if (protectId == null) {
            Slog.d(TAG, "can not get protector id");
            callback.onBindResult(24);
            sendErrorEvent(sharedDeviceId, commHandle, 24);
            resetState();
            return;
        }
        try {
            SharedAuthResponse response = authService.verifyBindDataA(hexToBytes(bindTokenA),
                    hexToBytes(ToolUtils.padProtectorId(protectId)));
            // Any non-zero status or a null payload counts as failure, here and after every service call
            // below.
            if (response.status != 0 || response.payload == null) {
                Slog.d(TAG, "verify bind token A failed");
                callback.onBindResult(24);
                sendErrorEvent(sharedDeviceId, commHandle, 24);
                resetState();
                return;
            }
            if (response.status == 0) {
                callback.onBindResult(16);
                // Stage 41 keeps the stageTimestamp set when event 37 arrived, so for 1000 ms
                // after that isTimedOut treats the run as live. Passing null also clears the peer
                // id.
                setState(SHAREDAUTH_STATUS_SUCCESS, stageTimestamp, null);
                Slog.d(TAG, "bind success");
            }
        } catch (RemoteException e) {
            Slog.d(TAG, "call shared auth service failed");
            callback.onBindResult(24);
            sendErrorEvent(sharedDeviceId, commHandle, 24);
            resetState();
            // Dropping the proxy makes the next ensureAuthService call look the service up again.
            authService = null;
        }
    }

    /**
     * Reports a failed credential prompt. Flag 1 reports 23. Flag 2 reports 39 when a password
     * reset is pending and 69 otherwise. Any other flag reports 67. The peer gets the same code
     * when sharedDeviceId is known. Every path resets the state except the pending-reset one.
     */
    public final void onWrongPassword(int statusFlag) {
        Slog.d(TAG, "user input wrong password at B");
        // This entry point is not given a CommHandle, so the context comes from the CommHandle
        // singleton.
        Context context = CommHandle.instance.context;
        CommHandle commHandle = CommHandle.getInstance(context);
        if (statusFlag == 1) {
            if (callback == null) {
                Slog.d(TAG, "callback is null");
                // Without a callback, flags 1 and 2 send 67 to the peer instead of their own code
                // and stop at once.
                sendErrorEvent(sharedDeviceId, commHandle, 67);
                resetState();
                return;
            }
            callback.onBindResult(23);
            if (sharedDeviceId != null) {
                Slog.d(TAG, "mSharedDeviceId :" + sharedDeviceId);
                sendErrorEvent(sharedDeviceId, commHandle, 23);
            } else {
                Slog.d(TAG, "mSharedDeviceId is null");
            }
        } else if (statusFlag == 2) {
            if (callback == null) {
                Slog.d(TAG, "callback is null");
                sendErrorEvent(sharedDeviceId, commHandle, 67);
                resetState();
                return;
            }
            // The pending-reset branch returns before resetState, so the stage and peer id
            // survive.
            if (mPendingPasswordReset) {
                callback.onBindResult(39);
                mPendingPasswordReset = false;
                return;
            } else {
                callback.onBindResult(69);
                if (sharedDeviceId != null) {
                    Slog.d(TAG, "mSharedDeviceId :" + sharedDeviceId);
                    sendErrorEvent(sharedDeviceId, commHandle, 69);
                } else {
                    Slog.d(TAG, "mSharedDeviceId is null");
                }
            }
        } else {
            if (callback == null) {
                Slog.d(TAG, "callback is null");
            } else {
                callback.onBindResult(67);
            }
            if (sharedDeviceId != null) {
                Slog.d(TAG, "mSharedDeviceId :" + sharedDeviceId);
                sendErrorEvent(sharedDeviceId, commHandle, 67);
            } else {
                Slog.d(TAG, "mSharedDeviceId is null");
            }
        }
        resetState();
    }

    /**
     * Tells whether the current run may be discarded. Every stage except 40 and 41 counts as timed
     * out at once, and those two expire 1000 ms after stageTimestamp. For example, with stage 40
     * set at 5000, a check at 5800 gives 800 and returns false, while a check at 6200 gives 1200
     * and returns true.
     */
    public final boolean isTimedOut(long timestamp) {
        Slog.d(TAG, "check timeout status");
        // Idle and mid-flow stages such as 36 or 52 also return true, so a new start request
        // replaces a run in progress.
        if (stage != SHAREDAUTH_STATUS_VERIFY && stage != SHAREDAUTH_STATUS_SUCCESS) return true;
        Slog.d(TAG, "bindMaintainTime: " + (timestamp - stageTimestamp));
        return timestamp - stageTimestamp > 1000;
    }

    /**
     * A's step after B's event 36; bindPubB is B's bind_pub_B hex and sharedAuthIdB is B's shared
     * auth id. Both are stored for exchangeBindPubA. It then prompts for the credential against a
     * fresh bind HAT challenge tagged "Bind_A" with flag 1. Nothing is sent to B from here on
     * success.
     */
    public final void exchangeBindPubB(CommHandle commHandle, String bindPubB, String sharedAuthIdB) {
        Slog.d(TAG, "bindPubB: " + bindPubB + ", remoteSharedAuthId: " + sharedAuthIdB);
        Slog.d(TAG, "[Binding 4]:exchange bind pub A");
        // Stored before the service check so that exchangeBindPubA can read them after the prompt.
        // A failure below resets the stage but leaves these fields set.
        remoteSharedAuthId = sharedAuthIdB;
        this.bindPubB = bindPubB;
        if (ensureAuthService()) {
            callback.onBindResult(24);
            sendErrorEvent(sharedDeviceId, commHandle, 24);
            resetState();
            return;
        }
        try {
            // get challenge of bindPubA
            SharedAuthResponse hatChallenge = authService.getBindHATChallenge();
            // As elsewhere, a non-zero status or a null payload ends the run with code 24 to both
            // the callback and B.
            if (hatChallenge.status != 0 || hatChallenge.payload == null) {
                Slog.d(TAG, "get bind challenge A failed");
                callback.onBindResult(24);
                sendErrorEvent(sharedDeviceId, commHandle, 24);
                resetState();
                return;
            }
            passwordManager = LockSettingUtils.getInstance(commHandle.context);
            // The stage stays 35 while the prompt is open. B only moves on after exchangeBindPubA
            // sends event 35.
            passwordManager.startSharedAuth(this, hatChallenge.payload, sharedDeviceId, "Bind_A", 1);
            Slog.d(TAG, "HAT Challenge is " + bytesToHex(hatChallenge.payload));
        } catch (RemoteException e) {
            Slog.d(TAG, "call shared auth service failed");
            callback.onBindResult(24);
            sendErrorEvent(sharedDeviceId, commHandle, 24);
            resetState();
            authService = null;
        }
    }

    /**
     * Continues A's binding once the prompt yields a HAT. It passes the HAT and B's shared auth id
     * to getBindPub to get A's bind public value, stores B's bind_pub_B in the service, creates a
     * temporary public value, and sends both values to B as event 35. It uses authService as left
     * by exchangeBindPubB and does not call ensureAuthService. It reports nothing to the callback.
     */
    public final void exchangeBindPubA(byte[] HAT) {
        Slog.d(TAG, "exchangeBindPubAForLU");
        Slog.d(TAG, "HAT received");
        CommHandle commHandle = CommHandle.getInstance(CommHandle.instance.context);
        // A zero-length HAT counts as a failed prompt.
        if (HAT.length == 0) {
            Slog.d(TAG, "HAT is null");
            sendErrorEvent(sharedDeviceId, commHandle, 24);
            resetState();
            return;
        }
        // Both peer values saved by exchangeBindPubB must still be present, because resetState
        // does not clear them but a new run may not have set them.
        String sharedAuthId = remoteSharedAuthId;
        if (sharedAuthId == null) {
            Slog.d(TAG, "shared SA id is null");
            sendErrorEvent(sharedDeviceId, commHandle, 24);
            resetState();
            return;
        }
        if (bindPubB == null) {
            Slog.d(TAG, "bind pub B is null");
            sendErrorEvent(sharedDeviceId, commHandle, 24);
            resetState();
            return;
        }
        try {
            SharedAuthResponse bindPubResponse = authService.getBindPub(HAT, hexToBytes(sharedAuthId));
            if (bindPubResponse.status != 0 || bindPubResponse.payload == null) {
                Slog.d(TAG, "get bind pub A failed");
                sendErrorEvent(sharedDeviceId, commHandle, 24);
                resetState();
                return;
            }
            // set remote bindPubB
            SharedAuthResponse response = authService.setBindPub(hexToBytes(bindPubB));
            if (response.status != 0) {
                Slog.d(TAG, "set bind pub B in A failed");
                sendErrorEvent(sharedDeviceId, commHandle, 24);
                resetState();
                return;
            }
            // generate tempPub
            response = authService.generateTempPub();
            if (response.status != 0 || response.payload == null) {
                Slog.d(TAG, "generate temp pub failed");
                sendErrorEvent(sharedDeviceId, commHandle, 24);
                resetState();
                return;
            }
            JsonObject messageObject = new JsonObject();
            // Event 35 matches what B expects in stage 36, where B calls generateBindTokenB with
            // bind_pub_A and temp_pub.
            messageObject.put(SHAREDAUTH_STATUS_GET_B, "event_name");
            messageObject.put(deviceId, "device_id_A");
            messageObject.put(bytesToHex(bindPubResponse.payload), "bind_pub_A");
            messageObject.put(bytesToHex(response.payload), "temp_pub");

            commHandle.sendMessage(sharedDeviceId, messageObject.toString());
        } catch (RemoteException e) {
            Slog.d(TAG, "call shared auth service failed");
            sendErrorEvent(sharedDeviceId, commHandle, 24);
            resetState();
            authService = null;
        }
    }

    /**
     * B's reply to A's event 33; sharedAuthIdA is A's shared auth id. Both sides need a lock
     * credential, and a credential type of -1 counts as none. If winHelloStatus is false, it
     * reports 19 when this device has none either, or 18 otherwise. If the remote has a credential
     * but this device has none, it reports 17. Otherwise it prompts against a bind HAT challenge
     * tagged "Bind_B".
     */
    public final void handleBindPubB(CommHandle commHandle, String sharedAuthIdA, boolean winHelloStatus) {
        Slog.d(TAG, "[Binding 3]:exchange bind pub B");
        // Checked first because every later failure in this method reports through the callback.
        if (callback == null) {
            Slog.d(TAG, "call back is null");
            sendErrorEvent(sharedDeviceId, commHandle, 24);
            resetState();
            return;
        }
        // Saved before anything else so that onExchangeBindPubB can pass it to getBindPub after
        // the prompt.
        remoteSharedAuthId = sharedAuthIdA;
        if (ensureAuthService()) {
            callback.onBindResult(24);
            sendErrorEvent(sharedDeviceId, commHandle, 24);
            resetState();
            return;
        }
        try {
            // get challenge of bindPubB
            SharedAuthResponse hatChallenge = authService.getBindHATChallenge();
            if (hatChallenge.status != 0 || hatChallenge.payload == null) {
                Slog.d(TAG, "get bind challenge B failed");
                callback.onBindResult(24);
                sendErrorEvent(sharedDeviceId, commHandle, 24);
                resetState();
                return;
            }
            passwordManager = LockSettingUtils.getInstance(commHandle.context);
            //check windows hello
            if (!winHelloStatus) {
                // remote has no windows hello
                if (passwordManager.getCredentialType() == LockPatternUtils.CREDENTIAL_TYPE_NONE) {
                    Slog.d(TAG, "remote and local device have no password");
                    callback.onBindResult(19);
                    sendErrorEvent(sharedDeviceId, commHandle, 19);
                } else {
                    Slog.d(TAG, "remote device have no password");
                    callback.onBindResult(18);
                    sendErrorEvent(sharedDeviceId, commHandle, 18);
                }
                resetState();
                return;
            }
            // remote has windows hello
            if (passwordManager.getCredentialType() == LockPatternUtils.CREDENTIAL_TYPE_NONE) {
                Slog.d(TAG, "local device have no password");
                callback.onBindResult(17);
                sendErrorEvent(sharedDeviceId, commHandle, 17);
                resetState();
                return;
            }
            // Flag 1 with tag "Bind_B". The stage stays 36 until onExchangeBindPubB sends event 36
            // to A.
            passwordManager.startSharedAuth(this, hatChallenge.payload, sharedDeviceId, "Bind_B", 1);
            Slog.d(TAG, "HAT Challenge is " + bytesToHex(hatChallenge.payload));
        } catch (RemoteException e) {
            Slog.d(TAG, "call shared auth service failed");
            callback.onBindResult(24);
            sendErrorEvent(sharedDeviceId, commHandle, 24);
            resetState();
            authService = null;
        }
    }

    /**
     * Continues B's binding after the prompt. It reports 27, uses the HAT with A's shared auth id
     * to get bind_pub_B, fetches B's own shared auth id from mixLocalDeviceId, and sends both as
     * event 36, which A answers in stage 33 through exchangeBindPubB. Like exchangeBindPubA, it
     * relies on authService from the previous step.
     */
    public final void onExchangeBindPubB(byte[] HAT) {
        Slog.d(TAG, "exchangeBindPubBForLU");
        Slog.d(TAG, "HAT received");
        Slog.d(TAG, "remoteSharedAuthId: " + remoteSharedAuthId);
        CommHandle commHandle = CommHandle.getInstance(CommHandle.instance.context);
        if (callback == null) {
            Slog.d(TAG, "callback is null");
            sendErrorEvent(sharedDeviceId, commHandle, 24);
            resetState();
            return;
        }
        // Reported before any check, so the callback sees 27 even when a later check fails and 24
        // follows.
        callback.onBindResult(27);
        String sharedAuthId = remoteSharedAuthId;
        if (sharedAuthId == null) {
            Slog.d(TAG, "shared SA id is null");
            sendErrorEvent(sharedDeviceId, commHandle, 24);
            resetState();
            callback.onBindResult(24);
            return;
        }
        if (mixLocalDeviceId == null) {
            Slog.d(TAG, "can't get mix local device id at B");
            sendErrorEvent(sharedDeviceId, commHandle, 24);
            setState(SHAREDAUTH_STATUS_SUCCESS_STATUS, 0L, null);
            callback.onBindResult(24);
            return;
        }
        // Initialised so both variables are definitely assigned after the try block, whose catch
        // always returns.
        SharedAuthResponse bindPubResponse = new SharedAuthResponse();
        SharedAuthResponse idResponse = new SharedAuthResponse();
        try {
            bindPubResponse = authService.getBindPub(HAT, hexToBytes(sharedAuthId));
            if (bindPubResponse.status != 0 || bindPubResponse.payload == null) {
                Slog.d(TAG, "get bind pub failed");
                sendErrorEvent(sharedDeviceId, commHandle, 24);
                resetState();
                callback.onBindResult(24);
                return;
            }
            // B's own shared auth id goes to A as shared_auth_id_B, and A then passes it to
            // getBindPub in exchangeBindPubA.
            idResponse = authService.getDeviceSAID(hexToBytes(mixLocalDeviceId));
            if (idResponse.status != 0 || idResponse.payload == null) {
                Slog.d(TAG, "get device shared auth id B failed");
                sendErrorEvent(sharedDeviceId, commHandle, 24);
                resetState();
                callback.onBindResult(24);
                return;
            }
        } catch (RemoteException e) {
            Slog.d(TAG, "call shared auth service failed");
            sendErrorEvent(sharedDeviceId, commHandle, 24);
            resetState();
            callback.onBindResult(24);
            authService = null;
            return;
        }
        JsonObject messageObject = new JsonObject();
        messageObject.put(SHAREDAUTH_STATUS_EXCHANGE_A, "event_name");
        messageObject.put(deviceId, "device_id_B");

        messageObject.put(bytesToHex(bindPubResponse.payload), "bind_pub_B");
        messageObject.put(bytesToHex(idResponse.payload), "shared_auth_id_B");
        commHandle.sendMessage(sharedDeviceId, messageObject.toString());
    }

    /**
     * A's step after B's event 52; authTokenB is B's auth_token_B hex. It sends event 51
     * (SHAREDAUTH_GET_B) with auth_token_A. A gets no callback here.
     */
    public final void generateAuthTokenA(CommHandle commHandle, String authTokenB) {
        Slog.d(TAG, "[Authing 4]:generate auth token A");
        if (ensureAuthService()) {
            sendErrorEvent(sharedDeviceId, commHandle, 42);
            resetState();
            return;
        }
        if (mixLocalDeviceId == null) {
            Slog.d(TAG, "can't get mix local device id at B");
            sendErrorEvent(sharedDeviceId, commHandle, 42);
            resetState();
            return;
        }
        try {
            // A must obtain an auth HAT challenge with status 0 and a payload before it creates
            // its token.
            SharedAuthResponse hatChallenge = authService.getAuthHATChallenge();
            if (hatChallenge.status != 0 || hatChallenge.payload == null) {
                Slog.d(TAG, "get hardware auth token challenge A failed");
                sendErrorEvent(sharedDeviceId, commHandle, 42);
                resetState();
                return;
            }
            // A 69-byte array holding 0 through 68 in order is built on every call and passed as
            // the second argument of getAuthTokenA.
            byte[] skipA = new byte[69];
            for (int i = 0; i < 69; i++){
                skipA[i] = (byte)i;
            }
            // Combines the local identity with B's auth_token_B. The result goes to B as
            // auth_token_A, which verifyAuthTokenA checks.
            SharedAuthResponse response = authService.getAuthTokenA(hexToBytes(mixLocalDeviceId), skipA, hexToBytes(authTokenB));
            if (response.status != 0 || response.payload == null) {
                Slog.d(TAG, "generate auth token A failed");
                sendErrorEvent(sharedDeviceId, commHandle, 42);
                resetState();
                return;
            }
            JsonObject messageObject = new JsonObject();
            messageObject.put(SHAREDAUTH_GET_B, "event_name");
            messageObject.put(deviceId, "device_id_A");

            messageObject.put(bytesToHex(response.payload), "auth_token_A");
            commHandle.sendMessage(sharedDeviceId, messageObject.toString());
        } catch (RemoteException e) {
            Slog.d(TAG, "call shared auth service failed");
            sendErrorEvent(sharedDeviceId, commHandle, 42);
            resetState();
            authService = null;
            return;
        }
        // A returns to idle after sending event 51 because no further event is expected on this
        // side. The timestamp is kept, but the peer id is cleared.
        setState(SHAREDAUTH_STATUS_SUCCESS_STATUS, stageTimestamp, null);
    }

    /**
     * B's step after A's event 49; sharedAuthIdA is A's shared auth id. A b of 3, 4 or 5 from
     * getAuthTokenB enters the risk path, and 2 reports 36. Any other value reports 71 and sends
     * event 52 with shared_auth_id_B and auth_token_B.
     */
    public final void generateAuthTokenB(CommHandle commHandle, String sharedAuthIdA, byte[] challenge) {
        Slog.d(TAG, "[Authing 3]:generate auth token B");
        // On B the callback is told as well as the peer, using 42 for most failures.
        if (ensureAuthService()) {
            callback.onBindResult(42);
            sendErrorEvent(sharedDeviceId, commHandle, 42);
            resetState();
            return;
        }
        if (mixLocalDeviceId == null) {
            Slog.d(TAG, "can't get mix local device id at B");
            callback.onBindResult(42);
            sendErrorEvent(sharedDeviceId, commHandle, 42);
            resetState();
            return;
        }
        String protectId = SystemProperties.get("sys.locksettings.protectorid", "");
        if (protectId == null) {
            Slog.d(TAG, "can not get protect id");
            callback.onBindResult(24);
            sendErrorEvent(sharedDeviceId, commHandle, 42);
            resetState();
            return;
        }
        try {
            // B's own shared auth id is fetched first because it is sent together with the token
            // in event 52.
            SharedAuthResponse idResponse = authService.getDeviceSAID(hexToBytes(mixLocalDeviceId));
            if (idResponse.status != 0 || idResponse.payload == null) {
                Slog.d(TAG, "get device shared auth id B failed");
                callback.onBindResult(42);
                sendErrorEvent(sharedDeviceId, commHandle, 42);
                resetState();
                return;
            }
            SharedAuthResponse response = authService.getAuthTokenB(hexToBytes(mixLocalDeviceId), hexToBytes(sharedAuthIdA), hexToBytes(ToolUtils.padProtectorId(protectId)), challenge);
            Slog.d(TAG, "risk num is " + response.status);
            if (response.status == 3 || response.status == 4 || response.status == 5) {
                Slog.d(TAG, "into risk status");
                SharedAuthResponse riskHATChallenge = authService.getRiskHATChallenge();
                if (riskHATChallenge.status != 0 || riskHATChallenge.payload == null) {
                    Slog.d(TAG, "get risk HAT challenge failed");
                    callback.onBindResult(42);
                    sendErrorEvent(sharedDeviceId, commHandle, 42);
                    resetState();
                    return;
                }
                // Level 5 reports 70, and levels 3 and 4 report 45. All three then start the same
                // risk prompt, with tag "Auth_Risk_B" and flag 2.
                if (response.status == 5) {
                    callback.onBindResult(70);
                } else {
                    callback.onBindResult(45);
                }
                passwordManager = LockSettingUtils.getInstance(commHandle.context);
                passwordManager.startSharedAuth(this, riskHATChallenge.payload, sharedDeviceId, "Auth_Risk_B", 2);
                Slog.d(TAG, "wait for user authentication");
                // The stage stays 52 while the risk prompt runs. java.util.Timer runs the
                // TimeoutTask once, after 60 000 ms, with RISK_TIME_OUT and this handler.
                new Timer().schedule(new TimeoutTask(RISK_TIME_OUT, this), 60 * 1000);
                return;
            } else if (response.status == 2) {
                Slog.d(TAG, "local device no in bind status");
                callback.onBindResult(36);
                sendErrorEvent(sharedDeviceId, commHandle, 36);
                resetState();
                return;
            }
            // 71 is reported before the message goes out. The run ends later in verifyAuthTokenA,
            // when A answers with event 51.
            callback.onBindResult(71);
            JsonObject messageObject = new JsonObject();
            messageObject.put(SHAREDAUTH_TOKEN_A, "event_name");
            messageObject.put(deviceId, "device_id_B");

            messageObject.put(bytesToHex(idResponse.payload), "shared_auth_id_B");
            messageObject.put(bytesToHex(response.payload), "auth_token_B");
            commHandle.sendMessage(sharedDeviceId, messageObject.toString());
        } catch (RemoteException e) {
            Slog.d(TAG, "call shared auth service failed");
            callback.onBindResult(42);
            authService = null;
        }
    }

    /**
     * A's step after B's event 38; bindTokenB is B's bind_token_B hex. It sends event 37
     * (SHAREDAUTH_STATUS_EXCHANGE_B).
     */
    public final void generateBindTokenA(CommHandle commHandle, String bindTokenB) {
        Slog.d(TAG, "[Binding 6]:gen bind token A");
        if (ensureAuthService()) {
            sendErrorEvent(sharedDeviceId, commHandle, 24);
            resetState();
            return;
        }
        if (mixLocalDeviceId == null) {
            Slog.d(TAG, "can't get mix local device id at A");
            sendErrorEvent(sharedDeviceId, commHandle, 24);
            resetState();
            return;
        }
        try {
            // Combines mixLocalDeviceId with B's bind_token_B through generateBindDataA. The
            // resulting bind_token_A is what B checks in verifyBindToken.
            SharedAuthResponse response = authService.generateBindDataA(hexToBytes(mixLocalDeviceId), hexToBytes(bindTokenB));
            if (response.status != 0 || response.payload == null) {
                Slog.d(TAG, "generate bind token A failed");
                sendErrorEvent(sharedDeviceId, commHandle, 24);
                resetState();
                return;
            }
            JsonObject messageObject = new JsonObject();
            messageObject.put(SHAREDAUTH_STATUS_EXCHANGE_B, "event_name");
            messageObject.put(deviceId, "device_id_A");

            messageObject.put(bytesToHex(response.payload), "bind_token_A");
            commHandle.sendMessage(sharedDeviceId, messageObject.toString());
        } catch (RemoteException e) {
            Slog.d(TAG, "call shared auth service failed");
            sendErrorEvent(sharedDeviceId, commHandle, 24);
            resetState();
            authService = null;
            return;
        }
        // Stage 40 is A's final binding stage. isTimedOut holds it for 1000 ms from the
        // stageTimestamp set when event 38 arrived, and after that a new request may replace it.
        setState(SHAREDAUTH_STATUS_VERIFY, stageTimestamp, null);
    }

    /**
     * B's step after A's event 35; bindPubA is A's bind_pub_A and tempPub is the temp_pub.
     * It sends event 38 (SHAREDAUTH_STATUS_TOKEN_A). The stage set by the handler stays
     * SHAREDAUTH_STATUS_TOKEN_A.
     */
    public final void generateBindTokenB(CommHandle commHandle, String bindPubA, String tempPub) {
        Slog.d(TAG, "[Binding 5]:gen bind token B");
        if (ensureAuthService()) {
            callback.onBindResult(24);
            sendErrorEvent(sharedDeviceId, commHandle, 24);
            return;
        }
        // With no mix id, B reports 24 and idles without sending an error event to A.
        if (mixLocalDeviceId == null) {
            Slog.d(TAG, "can't get mix local device id at B");
            setState(SHAREDAUTH_STATUS_SUCCESS_STATUS, 0L, null);
            callback.onBindResult(24);
            return;
        }
        try {
            // A's bind_pub_A must be stored before generateBindDataB combines the local identity
            // with temp_pub. A non-zero status from either call stops the run.
            SharedAuthResponse response = authService.setBindPub(hexToBytes(bindPubA));
            if (response.status != 0) {
                Slog.d(TAG, "set bind pub A in B failed");
                callback.onBindResult(24);
                sendErrorEvent(sharedDeviceId, commHandle, 24);
                resetState();
                return;
            }
            response = authService.generateBindDataB(hexToBytes(mixLocalDeviceId), hexToBytes(tempPub));
            if (response.status != 0 || response.payload == null) {
                Slog.d(TAG, "generate bind token B failed");
                callback.onBindResult(24);
                sendErrorEvent(sharedDeviceId, commHandle, 24);
                resetState();
                return;
            }
            JsonObject messageObject = new JsonObject();
            messageObject.put(SHAREDAUTH_STATUS_TOKEN_A, "event_name");
            messageObject.put(deviceId, "device_id_B");

            messageObject.put(bytesToHex(response.payload), "bind_token_B");
            commHandle.sendMessage(sharedDeviceId, messageObject.toString());
        } catch (RemoteException e) {
            Slog.d(TAG, "call shared auth service failed");
            callback.onBindResult(24);
            sendErrorEvent(sharedDeviceId, commHandle, 24);
            resetState();
            authService = null;
            return;
        }
    }

    /**
     * A's reply to B's event 66; sharedAuthIdB is B's shared auth id. A goes idle afterwards, because
     * the status check has no further step on A.
     */
    public final void getBindStatusA(CommHandle commHandle, String sharedAuthIdB) {
        Slog.d(TAG, "[Status 2]:get shared auth bind status A");
        if (ensureAuthService()) {
            // A's status-check failures send 64 to B only. B's handler then reports that code to
            // its callback.
            sendErrorEvent(sharedDeviceId, commHandle, 64);
            resetState();
            return;
        }
        if (mixLocalDeviceId == null) {
            Slog.d(TAG, "can't get mix local device id at A");
            sendErrorEvent(sharedDeviceId, commHandle, 64);
            resetState();
            return;
        }
        Slog.d(TAG, "mix local device id is " + mixLocalDeviceId);
        Slog.d(TAG, "remote SAID id ".concat(sharedAuthIdB));
        passwordManager = LockSettingUtils.getInstance(commHandle.context);
        // Read before the service calls and sent as lock_setting_status_A, which handleStatusEvent
        // on B uses as the peer's lock flag when the message lacks the other flag key.
        Boolean lockSettingStatus = passwordManager.hasLockCredential();
        try {
            SharedAuthResponse idResponse = authService.getDeviceSAID(hexToBytes(mixLocalDeviceId));
            if (idResponse.status != 0 || idResponse.payload == null) {
                Slog.d(TAG, "get device shared auth id A failed");
                sendErrorEvent(sharedDeviceId, commHandle, 64);
                resetState();
                return;
            }
            // getDeviceBindStatus answers 1 or 2 for the peer's id, and any other value is a
            // failure. Status 1 becomes shared_auth_status_A = true, and status 2 becomes false.
            SharedAuthResponse response = authService.getDeviceBindStatus(hexToBytes(sharedAuthIdB));
            Slog.d(TAG, String.valueOf(response.status));
            if (response.status != 1 && response.status != 2) {
                Slog.d(TAG, "get device shared auth status A failed");
                sendErrorEvent(sharedDeviceId, commHandle, 64);
                resetState();
                return;
            }
            JsonObject messageObject = new JsonObject();
            messageObject.put(SHAREDAUTH_GET_BIND_STATUS, "event_name");
            messageObject.put(deviceId, "device_id_A");

            messageObject.put(bytesToHex(idResponse.payload), "shared_auth_id_A");
            // putBoolean takes the key first, unlike put.
            messageObject.putBoolean("shared_auth_status_A", response.status == 1);
            messageObject.put(lockSettingStatus, "lock_setting_status_A");
            commHandle.sendMessage(sharedDeviceId, messageObject.toString());
        } catch (RemoteException e) {
            Slog.d(TAG, "call shared auth service failed");
            sendErrorEvent(sharedDeviceId, commHandle, 64);
            resetState();
            authService = null;
            return;
        }
        setState(SHAREDAUTH_STATUS_SUCCESS_STATUS, stageTimestamp, null);
    }

    /**
     * A's first binding step. It fetches A's shared auth id for mixLocalDeviceId and sends it as
     * event 33, together with whether a lock credential is set. B's handleBindingEvent uses that
     * flag to choose between codes 17, 18 and 19 and the prompt.
     */
    public final void getSharedAuthIdForBindA(CommHandle commHandle) {
        // return id and if lockscreen has password
        Slog.d(TAG, "[Binding 2]:get shared auth id for bind A");
        if (ensureAuthService()) {
            sendErrorEvent(sharedDeviceId, commHandle, 24);
            resetState();
            return;
        }
        if (mixLocalDeviceId == null) {
            Slog.d(TAG, "can't get mix local device id at A");
            sendErrorEvent(sharedDeviceId, commHandle, 24);
            resetState();
            return;
        }
        try {
            SharedAuthResponse response = authService.getDeviceSAID(hexToBytes(mixLocalDeviceId));
            if (response.status != 0 || response.payload == null) {
                Slog.d(TAG, "get device shared auth id A failed");
                sendErrorEvent(sharedDeviceId, commHandle, 24);
                resetState();
                return;
            }
            passwordManager = LockSettingUtils.getInstance(commHandle.context);
            // True for any credential type other than NONE.
            boolean passwordStatus = passwordManager.getCredentialType() != LockPatternUtils.CREDENTIAL_TYPE_NONE;
            JsonObject messageObject = new JsonObject();
            messageObject.put(SHAREDAUTH_STATUS_GET_A, "event_name");
            messageObject.put(deviceId, "device_id_A");

            messageObject.put(bytesToHex(response.payload), "shared_auth_id_A");
            messageObject.putBoolean("lock_setting_status_A", passwordStatus);
            commHandle.sendMessage(sharedDeviceId, messageObject.toString());
        } catch (RemoteException e) {
            Slog.d(TAG, "call shared auth service failed");
            sendErrorEvent(sharedDeviceId, commHandle, 24);
            resetState();
            authService = null;
            return;
        }
    }

    /**
     * A's first authenticating step. It sends A's shared auth id as event 49, which B, in stage
     * 50, passes to generateAuthTokenB. Failures here send 42 to B only.
     */
    public final void getSharedAuthIdForTokenA(CommHandle commHandle) {
        Slog.d(TAG, "[Authing 2]:get shared auth id for token A");
        if (ensureAuthService()) {
            sendErrorEvent(sharedDeviceId, commHandle, 42);
            resetState();
            return;
        }
        if (mixLocalDeviceId == null) {
            Slog.d(TAG, "can't get mix local device id at A");
            sendErrorEvent(sharedDeviceId, commHandle, 42);
            resetState();
            return;
        }
        try {
            SharedAuthResponse response = authService.getDeviceSAID(hexToBytes(mixLocalDeviceId));
            if (response.status != 0 || response.payload == null) {
                Slog.d(TAG, "get device shared auth id A failed");
                sendErrorEvent(sharedDeviceId, commHandle, 42);
                resetState();
                return;
            }
            JsonObject messageObject = new JsonObject();
            messageObject.put(SHAREDAUTH_GET_A, "event_name");
            messageObject.put(deviceId, "device_id_A");

            messageObject.put(bytesToHex(response.payload), "shared_auth_id_A");
            commHandle.sendMessage(sharedDeviceId, messageObject.toString());
        } catch (RemoteException e) {
            Slog.d(TAG, "call shared auth service failed");
            sendErrorEvent(sharedDeviceId, commHandle, 42);
            resetState();
            authService = null;
            return;
        }
    }

    /**
     * B's entry point for the status check. It records the start time, reports 66 and stops when
     * no account of the queried type exists, rebuilds the local ids, sets stage 66 and sends B's
     * shared auth id to the peer. Once the account check has passed, a timer is scheduled 10 000
     * ms later whether or not the service steps succeed.
     */
    public final void getSharedAuthStatus(String remoteId, CommHandle commHandle, IMiSharedAuthCallback callback) {
        Slog.d(TAG, "getSharedAuthStatus");
        this.callback = callback;
        long tempTimeStamp = System.currentTimeMillis();
        synchronized (lock) {
            // A stale or idle run is cleared here. A live stage 40 or 41 run within its second is
            // left alone, and the setState below then moves to stage 66 in either case.
            if (isTimedOut(tempTimeStamp)) {
                Slog.d(TAG, "time runs out, reset to initial stage");
                Slog.d(TAG, String.valueOf(stage));
                setState(SHAREDAUTH_STATUS_SUCCESS_STATUS, 0L, null);
            }
            timestamps.put(remoteId, tempTimeStamp);
        }
        // get mi user account info
        AccountManager mAccountManager = AccountManager.get(commHandle.context.getApplicationContext());
        // Only the first account of this type is used.
        Account[] account = mAccountManager.getAccountsByType("com.xiaomi");
        if (account.length == 0) {
            this.callback.onBindResult(66);
            Slog.d(TAG, "mi user account is not logged in");
            return;
        }
        accountName = account[0].name;
        Slog.d(TAG, "current mi user account is: " + accountName);
        accountName = padToEvenLength(accountName);
        // initialization
        sharedDeviceId = remoteId;
        deviceId = commHandle.getLocalDeviceId();
        // padToEvenLength has already given the account part an even number of characters before
        // deviceId is appended.
        mixLocalDeviceId = accountName + deviceId;
        this.callback = callback;
        setState(SHAREDAUTH_BIND_STATUS, tempTimeStamp, sharedDeviceId);
        Slog.d(TAG, "[Status 1]:get shared auth bind status B");
        if (ensureAuthService()) {
            this.callback.onBindResult(64);
            sendErrorEvent(sharedDeviceId, commHandle, 64);
            resetState();
        } else {
            if (mixLocalDeviceId == null) {
                Slog.d(TAG, "can't get mix local device id at A");
                this.callback.onBindResult(64);
                sendErrorEvent(sharedDeviceId, commHandle, 64);
                resetState();
            } else {
                Slog.d(TAG, "local device id is " + mixLocalDeviceId);
                try {
                    SharedAuthResponse response = authService.getDeviceSAID(hexToBytes(mixLocalDeviceId));
                    if (response.status != 0 || response.payload == null) {
                        Slog.d(TAG, "get device shared auth id B failed");
                        this.callback.onBindResult(64);
                        sendErrorEvent(sharedDeviceId, commHandle, 64);
                        resetState();
                    } else {
                        JsonObject messageObject = new JsonObject();
                        // 66 is SHAREDAUTH_BIND_STATUS, the event that an idle A matches in
                        // handleStatusEvent.
                        messageObject.put(66, "event_name");
                        messageObject.put(deviceId, "device_id_B");
                        messageObject.put(bytesToHex(response.payload), "shared_auth_id_B");

                        Slog.d(TAG, "remote SAID id " + bytesToHex(response.payload));
                        commHandle.sendMessage(sharedDeviceId, messageObject.toString());
                    }
                } catch (RemoteException e) {
                    Slog.d(TAG, "call shared auth service failed");
                    this.callback.onBindResult(64);
                    sendErrorEvent(sharedDeviceId, commHandle, 64);
                    resetState();
                    authService = null;
                }
            }
        }
        // StatusTimerTask receives this handler, the start time and 0.
        new Timer().schedule(new StatusTimerTask(this, tempTimeStamp, 0), 10 * 1000);
    }

    /**
     * Dispatches binding messages under lock. A message with error_code reports the peer's code
     * and idles. Otherwise the local ids are filled in if missing, an idle device that receives 34
     * becomes A at stage 32, and the local stage decides which peer event is acceptable. Each
     * accepted event sets the next stage before calling the step, so a step that fails and resets
     * is not overwritten afterwards.
     */
    public final void handleBindingEvent(CommHandle commHandle, JsonObject payloadObject) {
        Slog.d(TAG, "handle shared auth binding");
        Slog.d(TAG, "Binding Version: 11141");
        synchronized (lock) {
            if (payloadObject.map.containsKey("error_code")) {
                Slog.d(TAG, "remote device error: " + payloadObject.getInt("error_code"));
                if (callback != null) {
                    callback.onBindResult(payloadObject.getInt("error_code"));
                }
                setState(SHAREDAUTH_STATUS_SUCCESS_STATUS, 0L, null);
            } else {
                long tempTimeStamp = System.currentTimeMillis();
                int remoteSharedDeviceStage = payloadObject.getInt("event_name");
                // The A side reaches this point without going through a start method, so its ids
                // may still be unset. An already stored accountName is reused rather than looked
                // up again.
                if (deviceId == null) {
                    deviceId = commHandle.getLocalDeviceId();
                }
                if (mixLocalDeviceId == null) {
                    if (accountName == null) {
                        AccountManager mAccountManager = AccountManager.get(commHandle.context.getApplicationContext());
                        Account[] account = mAccountManager.getAccountsByType("com.xiaomi");
                        // Binding reports 26 for a missing account, status checks report 66 and
                        // authenticating reports 44.
                        if (account.length == 0) {
                            Slog.d(TAG, "mi user account is not logged in");
                            if (callback != null) {
                                callback.onBindResult(26);
                            }
                            sendErrorEvent(sharedDeviceId, commHandle, 26);
                            resetState();
                            return;
                        }
                        accountName = account[0].name;
                        Slog.d(TAG, "current mi user account is: " + accountName);
                        accountName = padToEvenLength(accountName);
                    }
                    mixLocalDeviceId = accountName + deviceId;
                }
                Slog.d(TAG, "mTimeStamp is " + stageTimestamp);
                Slog.d(TAG, "tempTimeStamp is " + tempTimeStamp);

                // handle first binding
                if (remoteSharedDeviceStage == SHAREDAUTH_STATUS_INIT_BIND_B && stage == SHAREDAUTH_STATUS_SUCCESS_STATUS) {
                    stage = SHAREDAUTH_STATUS_INIT_BIND_A;
                }
                Slog.d(TAG, "local stage is " + Integer.toHexString(stage));
                switch (stage) {
                    case SHAREDAUTH_STATUS_INIT_BIND_A:
                        Slog.d(TAG, "eventName.INITIAL_BIND_STATE");
                        if (remoteSharedDeviceStage == SHAREDAUTH_STATUS_INIT_BIND_B) {
                            // A learns the peer's id from device_id_B and keeps it through
                            // setState.
                            sharedDeviceId = payloadObject.getString("device_id_B");
                            setState(SHAREDAUTH_STATUS_GET_A, tempTimeStamp, sharedDeviceId);
                            getSharedAuthIdForBindA(commHandle);
                        } else {
                            Slog.d(TAG, "illegal remote stage, break now");
                            sendErrorEvent(payloadObject.getString("device_id_B"), commHandle, 24);
                            resetState();
                        }
                        break;
                    case SHAREDAUTH_STATUS_GET_A:
                        Slog.d(TAG, "eventName.START_SHARED_AUTH_A");
                        Slog.d(TAG, "sharedDeviceStage is " + remoteSharedDeviceStage);
                        if (remoteSharedDeviceStage == SHAREDAUTH_STATUS_EXCHANGE_A) {
                            setState(SHAREDAUTH_STATUS_GET_B, tempTimeStamp, sharedDeviceId);
                            exchangeBindPubB(commHandle, payloadObject.getString("bind_pub_B"), payloadObject.getString("shared_auth_id_B"));
                        } else {
                            Slog.d(TAG, "illegal remote stage, break now");
                            sendErrorEvent(sharedDeviceId, commHandle, 24);
                            resetState();
                        }
                        break;
                    case SHAREDAUTH_STATUS_INIT_BIND_B:
                        Slog.d(TAG, "eventName.START_SHARED_AUTH_B");
                        if (remoteSharedDeviceStage == SHAREDAUTH_STATUS_GET_A) {
                            setState(SHAREDAUTH_STATUS_EXCHANGE_A, tempTimeStamp, sharedDeviceId);
                            // The remote's lock flag comes from win_hello_status when present, and
                            // otherwise from lock_setting_status_A, which getSharedAuthIdForBindA
                            // sends. With neither key, the run reports 24 and resets, but no error
                            // event goes to A.
                            boolean winHelloStatus = false;
                            if (payloadObject.map.containsKey("win_hello_status")) {
                                winHelloStatus = payloadObject.getBoolean("win_hello_status");
                            } else if (payloadObject.map.containsKey("lock_setting_status_A")) {
                                winHelloStatus = payloadObject.getBoolean("lock_setting_status_A");
                            } else {
                                Slog.d(TAG, "can't get remote lock setting status");
                                callback.onBindResult(24);
                                resetState();
                                return;
                            }
                            handleBindPubB(commHandle, payloadObject.getString("shared_auth_id_A"), winHelloStatus);
                        } else {
                            Slog.d(TAG, "illegal remote stage, break now");
                            callback.onBindResult(24);
                            sendErrorEvent(sharedDeviceId, commHandle, 24);
                            resetState();
                        }
                        break;
                    case SHAREDAUTH_STATUS_GET_B:
                        Slog.d(TAG, "eventName.EXCHANGE_BINDPUB_A");
                        Slog.d(TAG, "sharedDeviceStage is " + remoteSharedDeviceStage);
                        // A in stage 35 accepts only B's event 38, which carries bind_token_B.
                        if (remoteSharedDeviceStage == SHAREDAUTH_STATUS_TOKEN_A) {
                            setState(SHAREDAUTH_STATUS_EXCHANGE_B, tempTimeStamp, sharedDeviceId);
                            generateBindTokenA(commHandle, payloadObject.getString("bind_token_B"));
                        } else {
                            Slog.d(TAG, "illegal remote stage, break now");
                            sendErrorEvent(sharedDeviceId, commHandle, 24);
                            resetState();
                        }
                        break;
                    case SHAREDAUTH_STATUS_EXCHANGE_A:
                        Slog.d(TAG, "eventName.EXCHANGE_BINDPUB_B");
                        Slog.d(TAG, "sharedDeviceStage is " + remoteSharedDeviceStage);
                        if (remoteSharedDeviceStage == SHAREDAUTH_STATUS_GET_B) {
                            setState(SHAREDAUTH_STATUS_TOKEN_A, tempTimeStamp, sharedDeviceId);
                            generateBindTokenB(commHandle, payloadObject.getString("bind_pub_A"), payloadObject.getString("temp_pub"));
                        } else {
                            Slog.d(TAG, "illegal remote stage, break now");
                            callback.onBindResult(24);
                            sendErrorEvent(sharedDeviceId, commHandle, 24);
                            resetState();
                        }
                        break;
                    case SHAREDAUTH_STATUS_TOKEN_A:
                        Slog.d(TAG, "eventName.GEN_BINDTOKEN_B");
                        Slog.d(TAG, "sharedDeviceStage is " + remoteSharedDeviceStage);
                        // B in stage 38 accepts only A's event 37 and moves to 39 before
                        // verifying.
                        if (remoteSharedDeviceStage == SHAREDAUTH_STATUS_EXCHANGE_B) {
                            setState(SHAREDAUTH_STATUS_TOKEN_B, tempTimeStamp, sharedDeviceId);
                            verifyBindToken(commHandle, payloadObject.getString("bind_token_A"));
                        } else {
                            Slog.d(TAG, "illegal remote stage, break now");
                            sendErrorEvent(sharedDeviceId, commHandle, 24);
                            resetState();
                        }
                        break;
                    default:
                        // A message arriving in a stage with no binding case, such as 40 or an
                        // authenticating stage, reports 24. If needed, the peer id is recovered
                        // from the message so that the error can still be sent; when no id is
                        // available, the method returns without resetting.
                        Slog.d(TAG, "illegal local stage, break now");
                        if (callback != null) {
                            callback.onBindResult(24);
                        }
                        if (sharedDeviceId == null) {
                            if (payloadObject.map.containsKey("device_id_A")) {
                                sharedDeviceId = payloadObject.getString("device_id_A");
                            } else if (payloadObject.map.containsKey("device_id_B")) {
                                sharedDeviceId = payloadObject.getString("device_id_B");
                            } else {
                                Slog.d(TAG, "can' get shared device id");
                                return;
                            }
                        }
                        sendErrorEvent(sharedDeviceId, commHandle, 24);
                        resetState();
                }
            }
        }
    }

    /**
     * Status-check counterpart of handleBindingEvent. An idle device that receives 66 becomes A at
     * stage 64 and answers through getBindStatusA. B in stage 66 accepts 65, idles, and passes A's
     * id, bind status and lock flag to judgeBindStatusB. Errors use 66 for a missing account and
     * 64 otherwise.
     */
    public final void handleStatusEvent(CommHandle commHandle, JsonObject payloadObject) {
        Slog.d(TAG, "handle shared auth status checking");
        Slog.d(TAG, "Status Version: 11141");
        synchronized (lock) {
            if (payloadObject.map.containsKey("error_code")) {
                Slog.d(TAG, "remote device error: " + payloadObject.getInt("error_code"));
                if (callback != null) {
                    callback.onBindResult(payloadObject.getInt("error_code"));
                }
                setState(SHAREDAUTH_STATUS_SUCCESS_STATUS, 0L, null);
            } else {
                long tempTimeStamp = System.currentTimeMillis();
                int remoteSharedDeviceStage = payloadObject.getInt("event_name");
                if (deviceId == null) {
                    deviceId = commHandle.getLocalDeviceId();
                }
                if (mixLocalDeviceId == null) {
                    if (accountName == null) {
                        AccountManager mAccountManager = AccountManager.get(commHandle.context.getApplicationContext());
                        Account[] account = mAccountManager.getAccountsByType("com.xiaomi");
                        if (account.length == 0) {
                            Slog.d(TAG, "mi user account is not logged in");
                            if (callback != null) {
                                callback.onBindResult(66);
                            }
                            sendErrorEvent(sharedDeviceId, commHandle, 66);
                            resetState();
                            return;
                        }
                        accountName = account[0].name;
                        Slog.d(TAG, "current mi user account is: " + accountName);
                        accountName = padToEvenLength(accountName);
                    }
                    mixLocalDeviceId = accountName + deviceId;
                }
                Slog.d(TAG, "mTimeStamp is " + stageTimestamp);
                Slog.d(TAG, "tempTimeStamp is " + tempTimeStamp);
                Slog.d(TAG, "shared device stage is " + Integer.toHexString(remoteSharedDeviceStage));
                Slog.d(TAG, "local device stage is " + Integer.toHexString(stage));

                // handle first status check
                if (remoteSharedDeviceStage == SHAREDAUTH_BIND_STATUS && stage == SHAREDAUTH_STATUS_SUCCESS_STATUS) {
                    // Stage 64 is then matched in the switch below, which answers with
                    // getBindStatusA.
                    stage = SHAREDAUTH_INIT_BIND_STATUS;
                }
                Slog.d(TAG, "local stage is " + Integer.toHexString(stage));
                switch (stage) {
                    case SHAREDAUTH_INIT_BIND_STATUS:
                        Slog.d(TAG, "eventName.INITIAL_CHECK_STATE");
                        if (remoteSharedDeviceStage == SHAREDAUTH_BIND_STATUS) {
                            sharedDeviceId = payloadObject.getString("device_id_B");
                            setState(SHAREDAUTH_GET_BIND_STATUS, tempTimeStamp, sharedDeviceId);
                            getBindStatusA(commHandle, payloadObject.getString("shared_auth_id_B"));
                        } else {
                            Slog.d(TAG, "illegal stage, break now");
                            sendErrorEvent(payloadObject.getString("device_id_B"), commHandle, 64);
                            resetState();
                        }
                        break;
                    case SHAREDAUTH_BIND_STATUS:
                        Slog.d(TAG, "eventName.CHECK_AUTH_STATUS_B");
                        if (remoteSharedDeviceStage == SHAREDAUTH_GET_BIND_STATUS) {
                            // B idles before judging, because no later peer event follows in this
                            // flow.
                            setState(SHAREDAUTH_STATUS_SUCCESS_STATUS, tempTimeStamp, sharedDeviceId);
                            boolean lockSettingStatus;
                            if (payloadObject.map.containsKey("windows_hello_status")) {
                                lockSettingStatus = payloadObject.getBoolean("windows_hello_status");
                            } else if (payloadObject.map.containsKey("lock_setting_status_A")) {
                                lockSettingStatus = payloadObject.getBoolean("lock_setting_status_A");
                            } else {
                                // A message with neither flag is treated as having no credential,
                                // which limits the result to 50, 51, 54, 55, 58, 59, 62 or 63.
                                lockSettingStatus = false;
                            }
                            judgeBindStatusB(commHandle, payloadObject.getString("shared_auth_id_A"),
                                    payloadObject.getBoolean("shared_auth_status_A"), lockSettingStatus);
                        } else {
                            Slog.d(TAG, "illegal remote stage, break now");
                            callback.onBindResult(64);
                            sendErrorEvent(sharedDeviceId, commHandle, 64);
                            resetState();
                        }
                        break;
                    default:
                        Slog.d(TAG, "illegal local stage, break now");
                        if (callback != null) {
                            callback.onBindResult(64);
                        }
                        if (sharedDeviceId == null) {
                            if (payloadObject.map.containsKey("device_id_A")) {
                                sharedDeviceId = payloadObject.getString("device_id_A");
                            } else if (payloadObject.map.containsKey("device_id_B")) {
                                sharedDeviceId = payloadObject.getString("device_id_B");
                            } else {
                                Slog.d(TAG, "can' get shared device id");
                                return;
                            }
                        }
                        sendErrorEvent(sharedDeviceId, commHandle, 64);
                        resetState();
                }
            }
        }
    }

    /**
     * Authenticating counterpart of the binding handler. An idle device that receives 50 becomes A
     * at stage 48. A in stage 49 accepts 52 and replies with its token. B moves from 50 to 52 on
     * event 49 and from 52 to 53 on event 51, finishing in verifyAuthTokenA.
     */
    public final void handleAuthingEvent(CommHandle commHandle, JsonObject payloadObject) {
        Slog.d(TAG, "handle shared auth using");
        Slog.d(TAG, "Authing Version: 11141");
        synchronized (lock) {
            if (payloadObject.map.containsKey("error_code")) {
                Slog.d(TAG, "remote device error: " + payloadObject.getInt("error_code"));
                if (callback != null) {
                    callback.onBindResult(payloadObject.getInt("error_code"));
                }
                // Error 73 from the peer opens a local prompt with a new 16-byte array and flag 2
                // and marks the password reset as pending. onWrongPassword or notifySuccess later
                // clears the flag.
                if (payloadObject.getInt("error_code") == 73) {
                    passwordManager = LockSettingUtils.getInstance(commHandle.context);
                    mPendingPasswordReset = true;
                    passwordManager.startSharedAuth(this, new byte[16], sharedDeviceId, "", 2);
                }
                setState(SHAREDAUTH_STATUS_SUCCESS_STATUS, 0L, null);
            } else {
                long tempTimeStamp = System.currentTimeMillis();
                int remoteSharedDeviceStage = payloadObject.getInt("event_name");
                if (deviceId == null) {
                    deviceId = commHandle.getLocalDeviceId();
                }
                if (mixLocalDeviceId == null) {
                    if (accountName == null) {
                        AccountManager mAccountManager = AccountManager.get(commHandle.context.getApplicationContext());
                        Account[] account = mAccountManager.getAccountsByType("com.xiaomi");
                        if (account.length == 0) {
                            Slog.d(TAG, "mi user account is not logged in");
                            if (callback != null) {
                                callback.onBindResult(44);
                            }
                            sendErrorEvent(sharedDeviceId, commHandle, 44);
                            resetState();
                            return;
                        }
                        accountName = account[0].name;
                        Slog.d(TAG, "current mi user account is: " + accountName);
                        accountName = padToEvenLength(accountName);
                    }
                    mixLocalDeviceId = accountName + deviceId;
                }
                Slog.d(TAG, "mTimeStamp is " + stageTimestamp);
                Slog.d(TAG, "tempTimeStamp is " + tempTimeStamp);
                Slog.d(TAG, "shared device stage is " + Integer.toHexString(remoteSharedDeviceStage));
                Slog.d(TAG, "local device stage is " + Integer.toHexString(stage));

                // handle first auth request
                if (remoteSharedDeviceStage == SHAREDAUTH_INIT_USE_B && stage == SHAREDAUTH_STATUS_SUCCESS_STATUS) {
                    stage = SHAREDAUTH_INIT_USE_A;
                }
                Slog.d(TAG, "local stage is " + Integer.toHexString(stage));
                switch (stage) {
                    case SHAREDAUTH_INIT_USE_A:
                        Slog.d(TAG, "eventName.INITIAL_BIND_STATE");
                        if (remoteSharedDeviceStage == SHAREDAUTH_INIT_USE_B) {
                            sharedDeviceId = payloadObject.getString("device_id_B");
                            setState(SHAREDAUTH_GET_A, tempTimeStamp, sharedDeviceId);
                            getSharedAuthIdForTokenA(commHandle);
                        } else {
                            Slog.d(TAG, "illegal stage, break now");
                            sendErrorEvent(payloadObject.getString("device_id_B"), commHandle, 42);
                            resetState();
                        }
                        break;
                    case SHAREDAUTH_GET_A:
                        Slog.d(TAG, "eventName.START_SHARED_AUTH_USE_A");
                        // A in stage 49 accepts only event 52, which carries auth_token_B.
                        if (remoteSharedDeviceStage == SHAREDAUTH_TOKEN_A) {
                            setState(SHAREDAUTH_GET_B, tempTimeStamp, sharedDeviceId);
                            generateAuthTokenA(commHandle, payloadObject.getString("auth_token_B"));
                        } else {
                            Slog.d(TAG, "illegal remote stage, break now");
                            sendErrorEvent(sharedDeviceId, commHandle, 42);
                            resetState();
                        }
                        break;
                    case SHAREDAUTH_INIT_USE_B:
                        Slog.d(TAG, "eventName.START_SHARED_AUTH_USE_B");
                        if (remoteSharedDeviceStage == SHAREDAUTH_GET_A) {
                            setState(SHAREDAUTH_TOKEN_A, tempTimeStamp, sharedDeviceId);
                            // B passes a fixed one-byte challenge to getAuthTokenB.
                            byte[] challenge = new byte[]{(byte)0x80};
                            generateAuthTokenB(commHandle, payloadObject.getString("shared_auth_id_A"), challenge);
                        } else {
                            Slog.d(TAG, "illegal remote stage, break now");
                            callback.onBindResult(42);
                            sendErrorEvent(sharedDeviceId, commHandle, 42);
                            resetState();
                        }
                        break;
                    case SHAREDAUTH_TOKEN_A:
                        Slog.d(TAG, "eventName.GEN_AUTHTOKEN_B");
                        // B in stage 52 accepts only event 51, A's auth_token_A.
                        if (remoteSharedDeviceStage == SHAREDAUTH_GET_B) {
                            setState(SHAREDAUTH_TOKEN_B, tempTimeStamp, sharedDeviceId);
                            verifyAuthTokenA(commHandle, payloadObject.getString("auth_token_A"));
                        } else {
                            Slog.d(TAG, "illegal remote stage, break now");
                            callback.onBindResult(42);
                            sendErrorEvent(sharedDeviceId, commHandle, 42);
                            resetState();
                        }
                        break;
                    default:
                        Slog.d(TAG, "illegal local stage, break now");
                        if (callback != null) {
                            callback.onBindResult(42);
                        }
                        if (sharedDeviceId == null) {
                            if (payloadObject.map.containsKey("device_id_A")) {
                                sharedDeviceId = payloadObject.getString("device_id_A");
                            } else if (payloadObject.map.containsKey("device_id_B")) {
                                sharedDeviceId = payloadObject.getString("device_id_B");
                            } else {
                                Slog.d(TAG, "can' get shared device id");
                                return;
                            }
                        }
                        sendErrorEvent(sharedDeviceId, commHandle, 42);
                        resetState();
                }
            }
        }
    }

    /**
     * Returns true when the service is unavailable, so callers treat true as failure. When
     * authService is null, it looks up android.os.ServiceManager by reflection, calls its static
     * waitForService with the service instance name, and wraps the returned binder with
     * IMiSharedAuth.Stub.asInterface. Reflection failures are logged and leave authService null.
     */
    public final boolean ensureAuthService() {
        if (authService == null) {
            Slog.d(TAG, "try init IMiSharedAuth Service");
            try {
                Class<?> serviceManager = Class.forName("android.os.ServiceManager");
                Method method = serviceManager.getDeclaredMethod("waitForService", String.class);
                // For a static method, reflection ignores the receiver passed to invoke, so
                // passing the Class object works.
                authService = IMiSharedAuth.Stub.asInterface((IBinder) method.invoke(serviceManager, "vendor.xiaomi.hardware.misauth.IMiSharedAuth/default"));
            } catch (ClassNotFoundException | InvocationTargetException | NoSuchMethodException |
                     IllegalAccessException e) {
                Slog.e(TAG, "init SharedAuthService error " + e);
            }
        }
        if (authService == null) {
            Slog.d(TAG, "fail to get SharedAuthService");
            return true;
        } else {
            Slog.d(TAG, "init IMrmSharedAuth Service success");
            return false;
        }
    }

    /**
     * B's last status step maps four flags to one result code from 48 to 63: the peer's lock flag,
     * B's own credential, B's bind state from getDeviceBindStatus, and A's reported bind status.
     * Starting from 48, the bind pair (B, A) adds 0, 12, 8 or 4 for (bound, bound), (bound, not),
     * (not, bound) and (not, not). The credential pair adds 0, 1, 2 or 3 for both set, only A's
     * set, only B's set and neither. For example, A with a credential, B without, B bound and A
     * not gives 48 + 12 + 1 = 61.
     */
    public final void judgeBindStatusB(CommHandle commHandle, String sharedAuthIdA, boolean status, boolean winHelloStatus) {
        Slog.d(TAG, "[Status 3]:judge shared auth bind status B");
        if (callback == null) {
            Slog.d(TAG, "call back is null");
            sendErrorEvent(sharedDeviceId, commHandle, 64);
            resetState();
            return;
        }
        if (ensureAuthService()) {
            callback.onBindResult(64);
            sendErrorEvent(sharedDeviceId, commHandle, 64);
            resetState();
            return;
        }
        if (mixLocalDeviceId == null) {
            Slog.d(TAG, "can't get mix local device id at A");
            callback.onBindResult(64);
            sendErrorEvent(sharedDeviceId, commHandle, 64);
            resetState();
            return;
        }
        Slog.d(TAG, "mix local device id is " + mixLocalDeviceId);
        boolean winHelloStatusB = false;
        passwordManager = LockSettingUtils.getInstance(commHandle.context);
        // Set when this device has any lock credential.
        if (passwordManager.getCredentialType() != LockPatternUtils.CREDENTIAL_TYPE_NONE) {
            winHelloStatusB = true;
            Slog.d(TAG, "local device has lock password");
        }
        try {
            Slog.d(TAG, "RemoteSharedAuthId is ".concat(sharedAuthIdA));
            SharedAuthResponse response = authService.getDeviceBindStatus(hexToBytes(sharedAuthIdA));
            Slog.d(TAG, String.valueOf(response.status));
            boolean localBindStatus = false;
            if (response.status != 1 && response.status != 2) {
                Slog.d(TAG, "get device shared auth status B failed");
                callback.onBindResult(64);
                sendErrorEvent(sharedDeviceId, commHandle, 64);
                resetState();
                return;
            } else if (response.status == 1) {
                localBindStatus = true;
            }
            Slog.d(TAG, "local status is " + localBindStatus + " and remote status is " + status);
            if (winHelloStatus) {
                if (winHelloStatusB) {
                    if (localBindStatus) {
                        if (status) {
                            // both in bind status and local device has set password
                            callback.onBindResult(48);
                            Slog.d(TAG, "A and B are in bind status");
                        } else {
                            // local in bind status and remote has set password
                            callback.onBindResult(60);
                            Slog.d(TAG, "A is not in bind status");
                        }
                    } else {
                        if (status) {
                            // remote in bind status and local device has set password
                            callback.onBindResult(56);
                            Slog.d(TAG, "B is not in bind status");
                        } else {
                            // both unbinded and local device has set password
                            callback.onBindResult(52);
                            Slog.d(TAG, "A and B are no in bind status");
                        }
                    }
                } else {
                    if (localBindStatus) {
                        if (status) {
                            callback.onBindResult(49);
                            Slog.d(TAG, "B has no password");
                        } else {
                            callback.onBindResult(61);
                            Slog.d(TAG, "B has no password, and A is not in bind status");
                        }
                    } else {
                        if (status) {
                            // remote binded and local no password
                            callback.onBindResult(57);
                            Slog.d(TAG, "B has no password, and B is not in bind status");
                        } else {
                            callback.onBindResult(53);
                            Slog.d(TAG, "B has no password, A and B are not in bind status");
                        }
                    }
                }
            } else {
                if (winHelloStatusB) {
                    if (localBindStatus) {
                        if (status) {
                            callback.onBindResult(50);
                            Slog.d(TAG, "A has no password");
                        } else {
                            callback.onBindResult(62);
                            Slog.d(TAG, "A has no password, and A is not in bind status");
                        }
                    } else {
                        if (status) {
                            callback.onBindResult(58);
                            Slog.d(TAG, "A has no password, and B is not in bind status");
                        } else {
                            callback.onBindResult(54);
                            Slog.d(TAG, "A has no password, A and B are not in bind status");
                        }
                    }
                } else {
                    if (localBindStatus) {
                        if (status) {
                            callback.onBindResult(51);
                            Slog.d(TAG, "A and B have no password");
                        } else {
                            callback.onBindResult(63);
                            Slog.d(TAG, "A and B have no password, and A is not in bind status");
                        }
                    } else {
                        if (status) {
                            callback.onBindResult(59);
                            Slog.d(TAG, "A and B have no password, and B is not in bind status");
                        } else {
                            callback.onBindResult(55);
                            Slog.d(TAG, "A and B have no password, A and B are not in bind status");
                        }
                    }
                }
            }
            // Every code ends the run, and no message is sent back to A.
            resetState();
        } catch (RemoteException e) {
            Slog.d(TAG, "call shared auth service failed");
            callback.onBindResult(64);
            sendErrorEvent(sharedDeviceId, commHandle, 64);
            resetState();
            authService = null;
        }
    }

    /**
     * Reports 32 and clears the pending password reset.
     */
    public final void notifySuccess() {
        // With no callback, nothing happens and the pending flag stays set.
        if (callback != null) {
            callback.onBindResult(32);
            mPendingPasswordReset = false;
        }
    }

    /**
     * Returns to idle: stage 256, timestamp 0 and no peer id. The stored ids, peer values and
     * callback stay as they are.
     */
    public final void resetState() {
        Slog.d(TAG, "restore to initial shared auth state");
        setState(SHAREDAUTH_STATUS_SUCCESS_STATUS, 0L, null);
    }

    /**
     * Takes the HAT from the risk prompt started in generateAuthTokenB and passes it to
     * setRiskHAT. Success reports 46 to the callback and sends 46 to the peer as an error event,
     * so A's handler reports it and idles, and then B resets too.
     */
    public final void setRiskHat(byte[] HAT) {
        Slog.d(TAG, "[Auth 3.5]: set risk HAT");
        Slog.d(TAG, "HAT received");
        CommHandle commHandle = CommHandle.getInstance(CommHandle.instance.context);
        try {
            SharedAuthResponse response = authService.setRiskHAT(HAT);
            if (response.status != 0) {
                Slog.d(TAG, "set risk HAT in B failed");
                callback.onBindResult(42);
                sendErrorEvent(sharedDeviceId, commHandle, 42);
                resetState();
                return;
            }
            Slog.d(TAG, "risk status out");
            callback.onBindResult(46);
            sendErrorEvent(sharedDeviceId, commHandle, 46);
            resetState();
        } catch (RemoteException e) {
            Slog.d(TAG, "call shared auth service failed");
            // A RemoteException reports 24 to the callback but sends 42 to the peer.
            callback.onBindResult(24);
            sendErrorEvent(sharedDeviceId, commHandle, 42);
            resetState();
            authService = null;
        }
    }

    /**
     * Sets stage, timestamp and peer id together. Callers that want to keep the peer pass
     * sharedDeviceId; passing null clears it, and resetState relies on that.
     */
    public final void setState(int status, long timeStamp, String deviceId) {
        stage = status;
        stageTimestamp = timeStamp;
        sharedDeviceId = deviceId;
    }

    /**
     * B's entry point for binding. A null package reports 67 at once. Under lock, a stale or idle
     * run is reset and the package recorded, a live stage 40 or 41 run from the same package is
     * reset, and a live run from another package reports 72. In each case the method then goes on
     * to read the account, rebuild the ids, set stage 34 and send event 34. For example, stage 41
     * set 400 ms ago by package P followed by a request from Q reports 72.
     */
    public final void startSharedAuthBinding(String packageName, String remoteId, CommHandle commHandle, IMiSharedAuthCallback callback) {
        Slog.d(TAG, "startSharedAuthBinding");
        this.callback = callback;
        if (packageName == null) {
            callback.onBindResult(67);
            Slog.d(TAG, "input package name is null");
            return;
        }
        long tempTimeStamp = System.currentTimeMillis();
        synchronized (lock) {
            if (isTimedOut(tempTimeStamp)) {
                Slog.d(TAG, "time runs out, reset to initial stage");
                Slog.d(TAG, String.valueOf(stage));
                // bindPackageName is updated only here, so the same-package check compares against
                // the package that started the last fresh run.
                bindPackageName = packageName;
                resetState();
            } else {
                if (packageName.equals(bindPackageName)) {
                    // same package as last bind
                    Slog.d(TAG, "same package as last process");
                    Slog.d(TAG, String.valueOf(stage));
                    resetState();
                } else {
                    // in a binding process
                    Slog.d(TAG, "in another process now");
                    Slog.d(TAG, String.valueOf(stage));
                    this.callback.onBindResult(72);
                }
            }
            bindTimestamps.put(remoteId, tempTimeStamp);
        }
        // get mi user account info
        AccountManager mAccountManager = AccountManager.get(commHandle.context.getApplicationContext());
        Account[] account = mAccountManager.getAccountsByType("com.xiaomi");
        if (account.length == 0) {
            this.callback.onBindResult(26);
            Slog.d(TAG, "mi user account is not logged in");
            return;
        }
        accountName = account[0].name;
        Slog.d(TAG, "current mi user account is: " + accountName);
        accountName = padToEvenLength(accountName);
        // initialization
        sharedDeviceId = remoteId;
        deviceId = commHandle.getLocalDeviceId();
        mixLocalDeviceId = accountName + deviceId;

        // Stage 34 is set before the message goes out, so an error event from a later failure
        // carries event_name 34.
        setState(SHAREDAUTH_STATUS_INIT_BIND_B, tempTimeStamp, sharedDeviceId);
        Slog.d(TAG, "[Binding 1]:get shared auth id for bind B");
        JsonObject messageObject = new JsonObject();
        messageObject.put(SHAREDAUTH_STATUS_INIT_BIND_B, "event_name");
        messageObject.put(deviceId, "device_id_B");

        commHandle.sendMessage(sharedDeviceId, messageObject.toString());
        // AuthTimeoutTask receives the peer id, the start time and 0; startSharedAuthUsing passes
        // 1 for its own run.
        new Timer().schedule(new AuthTimeoutTask(this, remoteId, tempTimeStamp, 0), 10 * 1000);
    }

    /**
     * B's entry point for authentication. After the same stale-run check and account lookup, it
     * moves to stage 50 and sends event 50. If this device has no lock credential, it instead
     * reports 35 to both sides and resets. Once the account check has passed, the timer is
     * scheduled either way.
     */
    public final void startSharedAuthUsing(String remoteId, CommHandle commHandle, IMiSharedAuthCallback callback) {
        Slog.d(TAG, "startSharedAuthUsing");
        this.callback = callback;
        long tempTimeStamp = System.currentTimeMillis();
        synchronized (lock) {
            if (isTimedOut(tempTimeStamp)) {
                Slog.d(TAG, "time runs out, reset to initial stage");
                Slog.d(TAG, String.valueOf(stage));
                setState(SHAREDAUTH_STATUS_SUCCESS_STATUS, 0L, null);
            }
            usingTimestamps.put(remoteId, tempTimeStamp);
        }
        // get mi user account info
        AccountManager mAccountManager = AccountManager.get(commHandle.context.getApplicationContext());
        Account[] account = mAccountManager.getAccountsByType("com.xiaomi");
        if (account.length == 0) {
            this.callback.onBindResult(26);
            Slog.d(TAG, "mi user account is not logged in");
            return;
        }
        accountName = account[0].name;
        Slog.d(TAG, "current mi user account is: " + accountName);
        accountName = padToEvenLength(accountName);
        // initialization
        sharedDeviceId = remoteId;
        deviceId = commHandle.getLocalDeviceId();
        mixLocalDeviceId = accountName + deviceId;

        setState(SHAREDAUTH_INIT_USE_B, tempTimeStamp, sharedDeviceId);
        Slog.d(TAG, "[Authing 1]:get shared auth id for token B");
        passwordManager = LockSettingUtils.getInstance(commHandle.context);
        // The check comes after setState, so the error event sent to the peer carries event_name
        // 50.
        if (passwordManager.getCredentialType() == LockPatternUtils.CREDENTIAL_TYPE_NONE) {
            Slog.d(TAG, "remote and local device have no password");
            if (this.callback != null) {
                this.callback.onBindResult(35);
            }
            sendErrorEvent(sharedDeviceId, commHandle, 35);
            resetState();
        } else {
            JsonObject messageObject = new JsonObject();
            messageObject.put(SHAREDAUTH_INIT_USE_B, "event_name");
            messageObject.put(deviceId, "device_id_B");

            commHandle.sendMessage(sharedDeviceId, messageObject.toString());
        }
        // AuthTimeoutTask receives the peer id, the start time and 1.
        new Timer().schedule(new AuthTimeoutTask(this, remoteId, tempTimeStamp, 1), 10 * 1000);
    }

    /**
     * B's last authentication step; authTokenA is A's auth_token_A hex. Success reports 32 and
     * resets without replying to A.
     */
    public final void verifyAuthTokenA(CommHandle commHandle, String authTokenA) {
        Slog.d(TAG, "[Authing 5]:verify auth token A");
        if (ensureAuthService()) {
            callback.onBindResult(42);
            sendErrorEvent(sharedDeviceId, commHandle, 42);
            resetState();
            return;
        }
        try {
            // Success needs status 0 together with a non-null payload.
            SharedAuthResponse response = authService.checkAuthTokenA(hexToBytes(authTokenA));
            if (response.status != 0 || response.payload == null) {
                Slog.d(TAG, "verify auth token A failed");
                callback.onBindResult(42);
                sendErrorEvent(sharedDeviceId, commHandle, 42);
                resetState();
                return;
            }
            // Reports 32 and resets, ending B's authentication; no reply goes to A.
            callback.onBindResult(32);
            Slog.d(TAG, "auth success");
            resetState();
        } catch (RemoteException e) {
            Slog.d(TAG, "call shared auth service failed");
            callback.onBindResult(42);
            sendErrorEvent(sharedDeviceId, commHandle, 42);
            resetState();
            authService = null;
        }
    }

    /**
     * Prefixes one "0" when the length is odd, so "abc" becomes "0abc" and "abcd" stays as it is.
     * The account part of mixLocalDeviceId therefore always has an even number of characters when
     * it reaches hexToBytes.
     */
    private static String padToEvenLength(String accountName) {
        return accountName.length() % 2 != 0 ? "0" + accountName : accountName;
    }
}
