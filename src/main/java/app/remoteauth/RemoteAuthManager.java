/*
 * Drives a cross-device password check in which one device starts a session and the other device
 * types the starter's lock-screen password, with all cryptography done by the IMrmRemoteAuth
 * vendor service. startRemoteAuth sends event 1 with a challenge, and the peer's handleRemoteAuth
 * replies with paraA (event 2). The starter answers with paraB (3), checkPassword on the peer
 * sends an auth blob (4), and the starter recovers and verifies the password and replies with a
 * response blob (5). The static state plus callbackId decide which incoming event is accepted, and
 * setState(0, 0, null) ends the session.
 */
package app.remoteauth;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.util.ArrayMap;
import android.util.Slog;

import com.android.internal.widget.LockscreenCredential;
import com.android.keyguard.crossendsunlock.ISystemUIRemoteAuth;
import com.xiaomi.trustservice.IMiRemoteAuthCallback;
import com.xiaomi.trustservice.IMiRemoteAuthUICallback;
import com.xiaomi.trustservice.remoteauthservice.AuthFlags;

import trust.comm.CommHandle;
import trust.comm.TimeoutTask;
import json.JsonException;
import json.JsonObject;
import app.trust.lock.CredentialVerifyTask;
import app.trust.lock.LockSettingUtils;
import authmodel.ByteHolder;
import app.util.ToolUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import vendor.xiaomi.hardware.mrm.IMrmRemoteAuth;

public final class RemoteAuthManager {
    /**
     * Message id of the peer the session is bound to. Replies go to it, and handleRemoteAuth
     * rejects any non-start event from another id.
     */
    public String callbackId = null;
    public LockSettingUtils credentialChecker;
    /**
     * Credential type, complexity and metrics the starter sent in event 1. checkPassword on the
     * responding device uses them to validate the typed password before building a blob.
     */
    public int credentialType;
    public int complexity;
    public JsonObject metrics;

    /**
     * Set on the responding device from event 3. checkPassword refuses to run while it is null.
     */
    public String paraB;
    /**
     * On the starter, the package that began the session; on the responder, the package named in
     * event 1, whose UI callback gets results.
     */
    public String packageName;
    /**
     * Guards session changes in handleRemoteAuth, startRemoteAuth, cancelAuth and the SystemUI
     * result path.
     */
    public final Object lock = new Object();
    public IMiRemoteAuthCallback authCallback;
    public IMrmRemoteAuth remoteAuthService = null;
    public ISystemUIRemoteAuth systemUiAuth = null;
    public final SystemUiServiceConnection serviceConnection = new SystemUiServiceConnection(this);
    public final AuthCheckCallback checkCallback = new AuthCheckCallback(this);
    /**
     * Maps a package name to its IMiRemoteAuthUICallback. Event 1 for a package without an entry
     * is refused with error 15.
     */
    public final ArrayMap uiCallbacks = new ArrayMap();
    /**
     * Mode 1 hands the password check to SystemUI when systemUiAuth is bound; otherwise it is
     * verified here.
     */
    public int mode = 0;

    /**
     * Static, so every instance shares one session state. 0 is idle; 1, 3 and 5 are starter steps;
     * 2 and 4 are responder steps.
     */
    public static int state;
    /**
     * Time of the last accepted step, used by isSessionExpired; 0 after a reset.
     */
    public long lastEventTime = 0;

    public static RemoteAuthManager instance;

    /**
     * Anything other than exactly "true", including the "false" default, counts as disabled.
     * Callers send that result as the islocked flag.
     */
    public static boolean isRemoteAuthDisabled() {
    	String s = SystemProperties.get("sys.locksettings.remoteauth.enable", "false");
    	Slog.d("MiTrustService/authEventHandle",s);

    	return !s.equals("true");
    }

    /**
     * event_name carries the current static state. The receiving handleRemoteAuth checks
     * error_code before it reads event_name.
     */
    public static void sendAuthError(String msgId, CommHandle share, int errCode) {
        JsonObject json = new JsonObject();
        try {
            json.put(state, "event_name");
            json.put(errCode, "error_code");
        } catch (JsonException e) {
            Slog.d("MiTrustService/authEventHandle", "sendAuthError JSON error");
        }
        share.sendMessage(msgId, json.toString());
    }

    /**
     * Sends error 11 to the peer only when a message id is given, then resets the session either
     * way.
     */
    public final void cancelAuth(CommHandle share, String msgId) {
        synchronized (this.lock) {
            if (msgId != null) {
                sendAuthError(msgId, share, 11);
            }
            setState(0, 0, null);
        }
    }

    /**
     * Checks the password entered on this device and sends the resulting auth blob to the remote device.
     */
    public final void checkPassword(CommHandle share, String callerPackage, byte[] password) throws RemoteException {
        if (!ensureRemoteAuthService()) {
            return;
        }
        // Needs paraB from event 3 and a bound peer. Otherwise the UI gets result 3 and nothing is
        // sent.
        if (paraB != null && callbackId != null) {
            credentialChecker = LockSettingUtils.getInstance(share.context);
            LockscreenCredential credential = credentialChecker.createCredential(credentialType, new String(password));
            // The typed text must meet the complexity and metrics sent by the starter. If it does
            // not, the UI gets result 1 and the session stays in state 4 so the user can try
            // again.
            if (!credentialChecker.isCredentialValid(credential, metrics, complexity)) {
                Slog.d("MiTrustService/authEventHandle", "password is invalid");
                if (uiCallbacks.containsKey(callerPackage)) {
                    ((IMiRemoteAuthUICallback) uiCallbacks.get(callerPackage)).onResult(1);
                }
                return;
            }
            ByteHolder authBlobResult = null;
            try {
                authBlobResult = ToolUtils.wrapBytes(remoteAuthService.generate_auth_blob(ToolUtils.hexToBytes(paraB), password));
            } catch (RemoteException e) {
                Slog.d("MiTrustService/authEventHandle", "call generate_auth_blob failed");
                // Clearing the stub makes the next ensureRemoteAuthService look the service up
                // again.
                remoteAuthService = null;
            }
            if (authBlobResult != null && authBlobResult.code == 0) {
                JsonObject json = new JsonObject();
                try {
                    json.put(4, "event_name");
                    json.put(ToolUtils.bytesToHex(authBlobResult.payload), "authBlob");
                } catch (JsonException e) {
                    Slog.d("MiTrustService/authEventHandle", "checkPassword JSON error");
                }
                // The auth blob goes out as event 4. State stays 4 until the starter's event 5
                // arrives.
                share.sendMessage(callbackId, json.toString());
                return;
            }
            Slog.d("MiTrustService/authEventHandle", "generate generate_auth_blob failed");
            sendAuthError(callbackId, share, 15);
            setState(0, 0, null);
            return;
        }
        Slog.d("MiTrustService/authEventHandle", "paraB or remoteDevice is null");
        if (uiCallbacks.containsKey(callerPackage)) {
            ((IMiRemoteAuthUICallback) uiCallbacks.get(callerPackage)).onResult(3);
        }
    }

    /**
     * Returns 3 on failure, 4 when the check was handed to SystemUI (its result arrives later
     * through AuthCheckCallback), or else the local verification result as returned by
     * generateRspBlob.
     */
    public final byte checkRemotePassword(CommHandle share, String rspB) throws RemoteException {
        if (!ensureRemoteAuthService()) {
            return 3;
        }

        ByteHolder holder = ToolUtils.wrapBytes(remoteAuthService.get_user_password(ToolUtils.hexToBytes(rspB)));

        if (holder.code != 0) {
            Slog.d("MiTrustService/authEventHandle", "get_user_password failed");
            sendAuthError(callbackId, share, 15);
            setState(0,0,null);
            return 3;
        }

        credentialChecker = LockSettingUtils.getInstance(share.context);

        if (mode == 1 && systemUiAuth != null) {
            Slog.d("MiTrustService/authEventHandle", "try call system UI");
            // The recovered password bytes and this device's credential type go to SystemUI, and
            // checkCallback receives the verdict.
            systemUiAuth.checkRemotePassword(holder.payload, credentialChecker.getCredentialType(), checkCallback);
            return 4;
        }

        LockscreenCredential credential=credentialChecker.createCredential(credentialChecker.getCredentialType(), new String(holder.payload));

        // verify on a worker thread; result 1 is used if it does not finish within 3 seconds
        CountDownLatch latch = new CountDownLatch(1);
        AtomicReference reference = new AtomicReference<>();
        // Single-element array holding the fallback result 1. handleRemoteAuth treats 1 as a retry
        // and returns to state 3. For example, a verification still running after 3 seconds yields
        // 1, not a failure reset.
        byte[] defaultResult = {1};
        new Thread(new CredentialVerifyTask(credentialChecker, credential, defaultResult, reference, latch)).start();
        byte resultCode;
        try {
            if (latch.await(3L, TimeUnit.SECONDS)) {
                resultCode = (Byte) reference.get();
            } else {
                resultCode = defaultResult[0];
            }
        } catch (InterruptedException e) {
            resultCode = defaultResult[0];
        }

        // The starter's callback learns the verdict before the response blob is built and sent.
        this.authCallback.onCheckResult(resultCode);

        return generateRspBlob(resultCode);

    }

    /**
     * Shared by the local check and AuthCheckCallback. It sends event 5 through
     * CommHandle.instance rather than a passed handle, returns checkResult on success, and returns
     * 3 after sending error 15 and resetting.
     */
    public final byte generateRspBlob(byte checkResult) {
        // A check result of 0 clears AuthFlags.isFirstBoot before the response blob is requested.
        if (checkResult == 0) {
            AuthFlags.isFirstBoot = false;
        }
        
        ByteHolder generateRspResult = null;
        try {
            generateRspResult = ToolUtils.wrapBytes(remoteAuthService.generate_rsp_blob(checkResult));
        } catch (RemoteException e2) {
            Slog.d("MiTrustService/authEventHandle", "call generate_rsp_blob failed");
            remoteAuthService = null;
        }
        if (generateRspResult == null || generateRspResult.code != 0) {
            Slog.d("MiTrustService/authEventHandle", "generate rsp_blob failed");
            sendAuthError(this.callbackId, CommHandle.instance, 15);
            setState(0,0,null);
            return 3;
        }
        JsonObject json = new JsonObject();
        json.put(5, "event_name");
        json.put(ToolUtils.bytesToHex(generateRspResult.payload), "rspBlob");
        json.put(packageName, "package_name");
        // The peer reads islocked from event 5. When it is "true", the peer shows result 2 instead
        // of evaluating the blob.
        if(isRemoteAuthDisabled()){
            json.put("true", "islocked");
        }
        else{
            json.put("false", "islocked");
        }
        CommHandle.instance.sendMessage(this.callbackId, json.toString());

        // When the property reports disabled, the session also ends here, whatever checkResult
        // was.
        if(isRemoteAuthDisabled()){
            setState(0, 0, null);
        }
        return checkResult;
    }

    public final boolean ensureRemoteAuthService() {
        if (remoteAuthService == null) {
            Slog.d("MiTrustService/authEventHandle", "try init ImrmRemoteAuth Service");
            try {
                Class cls = Class.forName("android.os.ServiceManager");
                // Looks up the vendor service through ServiceManager by reflection. If any
                // reflective step fails, the stub stays null and the method returns false.
                IBinder rawBinder = (IBinder) cls.getDeclaredMethod("waitForService", new Class[]{String.class}).invoke(cls, new Object[]{"vendor.xiaomi.hardware.mrm.IMrmRemoteAuth/default"});
                remoteAuthService = IMrmRemoteAuth.Stub.asInterface(rawBinder);
            } catch (ClassNotFoundException | IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
                Slog.e("MiTrustService/authEventHandle", "initService error" + e);
            }
        }

        if(remoteAuthService == null) {
            Slog.d("MiTrustService/authEventHandle", "failed to get mrmd service");
            return false;
        }

        return true;
    }

    /**
     * Starter side, called after event 2: turns the peer's paraA into paraB and sends it as event
     * 3.
     */
    public final void sendParaB(CommHandle share, String paraA) throws RemoteException {
        if(!ensureRemoteAuthService()) {
            return;
        }
        ByteHolder paraBResult = null;

        try
        {
            paraBResult = ToolUtils.wrapBytes(remoteAuthService.generate_remotepassword_para_as_b(ToolUtils.hexToBytes(paraA)));
        } 
        catch (RemoteException e)
        {
            Slog.d("MiTrustService/authEventHandle", "call generate_remotepassword_para_as_b failed");
            remoteAuthService = null;
        }

        // Unlike sendParaA, a failure here also cancels the local starter's callback with 14 after
        // telling the peer 15.
        if (paraBResult == null || paraBResult.code != 0) {
            Slog.d("MiTrustService/authEventHandle", "generate para B failed");
            sendAuthError(callbackId, share, 15);
            setState(0, 0, null);
            authCallback.onCancel(14);
            return;
        }

        JsonObject json = new JsonObject();
        json.put(3, "event_name");
        json.put(ToolUtils.bytesToHex(paraBResult.payload), "paraB");
        share.sendMessage(callbackId, json.toString());
    }

    /**
     * Responder side: turns the starter's challenge into paraA and sends it as event 2. State
     * stays 2 waiting for paraB.
     */
    public final void sendParaA(CommHandle share,String challenge) {
    	if(!ensureRemoteAuthService()) {
            return;
        }

        ByteHolder paraAResult = null;
         try{
            paraAResult = ToolUtils.wrapBytes(remoteAuthService.generate_remotepassword_para_as_a(ToolUtils.hexToBytes(challenge)));
         }
         catch(RemoteException e){
            Slog.d("MiTrustService/authEventHandle", "call generate_remotepassword_para_as_a failed");
            remoteAuthService = null;
         }

        if (paraAResult == null || paraAResult.code != 0) {
            Slog.d("MiTrustService/authEventHandle", "generate paraA failed");
            sendAuthError(callbackId, share, 15);
            setState(0,0,null);
            return;
        }

        JsonObject json = new JsonObject();
        json.put(2, "event_name");
        json.put(ToolUtils.bytesToHex(paraAResult.payload), "paraA");
        share.sendMessage(callbackId, json.toString());
    }

    /**
     * state is static, but the time and id belong to this instance. After setState(0, 0, null),
     * isSessionExpired reports true and callbackId matches no peer.
     */
    public final void setState(int newState, long time, String id) {
        state = newState;
        lastEventTime = time;
        callbackId = id;
    }

    /**
     * handle remote auth
     *
     * @param share: connection with the remote device
     * @param msg_id: id of the remote device the event came from
     * @param json : the content receiving from remote device
     */

    public final void handleRemoteAuth(CommHandle share, String msg_id, JsonObject json) throws RemoteException  {
        Slog.d("MiTrustService/authEventHandle", "handleRemoteAuth");

        synchronized (this.lock) {

            // An error_code message ends the session, except error 15 while a status query waits for its reply,
            // which triggers a status check instead. Only the starter states 1 and 3 cancel
            // authCallback.
            if (json.map.containsKey("error_code"))
            {
                int errCode = json.getInt("error_code");
                if(share.authFlags.timerScheduled && errCode == 15)
                {
                    Slog.d("MiTrustService/authEventHandle", "checking status");
                    share.authFlags.returnStatusPasswordVersion1(share);
                    return;
                }

                Slog.d("MiTrustService/authEventHandle", "remote device error:" + errCode);
                if (this.authCallback != null && (state == 1 || state == 3)) {
                    this.authCallback.onCancel(errCode);
                }
                setState(0,0, null);
                return;
            }

            // One timestamp is taken per message, so the expiry check and any setState below use
            // the same instant.
            long curTime = System.currentTimeMillis();

            int eventName = json.getInt("event_name");

            if (eventName == 1) {
                // a running session only accepts a new start from the same package and device
                if (!isSessionExpired(curTime) && !(packageName != null && packageName.equals(json.getString("package_name")) && callbackId != null && callbackId.equals(msg_id))) {
                    sendAuthError(msg_id, share, 15);
                    return;
                }
                // A start always passes through state 0 with this peer bound, so the state-0
                // branch handles it even when it restarts a running session from the same package
                // and peer.
                setState(0, curTime, msg_id);
            } else if (!(callbackId != null && callbackId.equals(msg_id))) {
                // this callbackId is not in use
                sendAuthError(msg_id, share, 15);
                return;
            }

            // Each case acts only on the event that follows its state. Any other event reaches
            // break with no reply and no state change.
            switch (state) {
                case 0: {
                    Slog.d("MiTrustService/authEventHandle", "eventName.INITIAL_STATE");
                    if (eventName == 1) {
                        // received START_AUTH event
                        setState(2, curTime, msg_id);
                        packageName = json.getString("package_name");

                        complexity = json.getInt("complexity");
                        metrics = json.getJsonObject("metrics");
                        credentialType = json.getInt("credential_type");

                        // check whether packageName registered this feature
                        if (!uiCallbacks.containsKey(packageName)) {
                            Slog.d("MiTrustService/authEventHandle", packageName + " has not register UI");
                            setState(0, 0, null);
                            sendAuthError(msg_id, share, 15);
                            return;
                        }

                        try
                        {
                          // A locked starter with a non-negative credential type ends the session
                          // with UI result 2 and no reply to the peer.
                          if(json.getString("islocked").equals("true") && credentialType>=0)
                          {
                            Slog.d("MiTrustService/authEventHandle", "remote devcie is locked");
                            IMiRemoteAuthUICallback uiCallback = (IMiRemoteAuthUICallback) uiCallbacks.get(packageName);
                            uiCallback.onResult(2);
                            setState(0, 0, null);
                            return;
                        }
                        else
                        {
                            IMiRemoteAuthUICallback uiCallback = (IMiRemoteAuthUICallback) uiCallbacks.get(packageName);
                            int credentialTypeTemp = json.getInt("credential_type");
                            int passwordLength = json.getInt("credential_lenth");
                            // credential_type and credential_lenth come from the starter so the
                            // input UI matches its lock-screen credential.
                            uiCallback.onShowAuthInputUI(credentialTypeTemp, passwordLength);
                        }
                      }
                      catch (RemoteException e)
                      {
                        Slog.d("MiTrustService/authEventHandle", "show ui failed");
                        setState(0, 0, null);
                        sendAuthError(msg_id, share, 15);
                        return;
                      }
                        // paraA is sent only after the input UI is shown successfully.
                        sendParaA(share, json.getString("challenge"));
                        return;
                    }
                    break;
                }
                case 1: {
                    Slog.d("MiTrustService/authEventHandle", "eventName.START_REMOTE_AUTH");

                    if (eventName == 2) {
                        // State 3 is set before sendParaB, which resets it to 0 if paraB cannot be
                        // made.
                        setState(3,curTime,msg_id);
                        sendParaB(share, json.getString("paraA"));
                    }
                    break;
                }
                case 2: {
                    Slog.d("MiTrustService/authEventHandle", "eventName.EXCHANGE_PUBKEY_A");

                    if (eventName == 3) {
                        setState(4, curTime, msg_id);
                        paraB = json.getString("paraB");
                    }
                    break;
                }
                case 3: {
                    Slog.d("MiTrustService/authEventHandle", "eventName.EXCHANGE_PUBKEY_B");
                    if(eventName == 4)
                    {
                        setState(5, curTime, msg_id);
                        // A result of 0 ends the session and 1 returns to state 3 so the peer can
                        // send a new auth blob. Other values keep the state checkRemotePassword
                        // left, for example 5 while SystemUI decides or 0 after a failed blob.
                        byte checkResult = checkRemotePassword(share, json.getString("authBlob"));
                        if(checkResult == 0){
                            setState(0,0,null);
                        }
                        else if(checkResult == 1)
                        {
                            setState(3,curTime,msg_id);
                        }

                        return;
                    }
                    break;
                }
                case 4:
                {
                    Slog.d("MiTrustService/authEventHandle", "eventName.CHECK_PASSWORD");
                    if(eventName == 5)
                    {
                       // A starter reporting itself locked ends the session here, and the response
                       // blob is not evaluated.
                       if(json.getString("islocked").equals("true"))
                       {
                            Slog.d("MiTrustService/authEventHandle", "remote device is locked");
                            if (uiCallbacks.containsKey(packageName)) {
                                IMiRemoteAuthUICallback uiCallback = (IMiRemoteAuthUICallback) uiCallbacks.get(packageName);
                                uiCallback.onResult(2);
                            }
                            setState(0, 0, null);
                            return;
                       }
                       String rspBlob = json.getString("rspBlob");
                       byte result = 3;
                       if(ensureRemoteAuthService()){
                            result = remoteAuthService.get_auth_result(ToolUtils.hexToBytes(rspBlob));
                            Slog.d("MiTrustService/authEventHandle", ToolUtils.bytesToHex(new byte[] {result}));
                            // Values of 10 or more are folded into 3 before reaching the UI, so 12
                            // becomes 3. If the service is unavailable, the result stays 3.
                            if(result >= 10)
                                result = 3;
                       }

                       if (uiCallbacks.containsKey(packageName)) {
                           IMiRemoteAuthUICallback uiCallback = (IMiRemoteAuthUICallback) uiCallbacks.get(packageName);
                           uiCallback.onResult((int) result);
                       }
                       // 0 ends the session; 1 refreshes state 4 so the user can retry
                       // checkPassword with the same paraB. Other results leave state and
                       // timestamp untouched.
                       if(result == 0){
                            setState(0, 0, null);
                       }
                       else if(result == 1){
                            setState(4,curTime,msg_id);
                       }
                    }
                    break;
                }
                default: {
                    Slog.e("MiTrustService/authEventHandle", "invalid event name");
                    break;
                }
            }
        }
    }

    /**
     * Per-state timeouts in milliseconds: state 1 lasts 3000, states 2 and 3 last 20000, states 4
     * and 5 last 5000, and any other state counts as expired. For example, state 2 set at 10000
     * and checked at 25000 gives 15000, which is not more than 20000, so a different start is
     * still refused.
     */
    public final boolean isSessionExpired(long currentTimestamp)
    {
        switch (state)
        {
            case 1:
                return currentTimestamp - lastEventTime > 3000;
            case 2:
            case 3:
                return currentTimestamp - lastEventTime > 20000;
            case 4:
            case 5:
                return currentTimestamp - lastEventTime > 5000;
            default:
                return true;
        }
    }

    /**
     * Starts a remote auth session from this device and sends the challenge to the remote device.
     */
    public final void startRemoteAuth(String packageName, String callbackId, CommHandle share, IMiRemoteAuthCallback callback, int mode) throws RemoteException {
        synchronized (this.lock) {
            // Binding is requested only while no SystemUI interface is held. bindService completes
            // asynchronously, so this session may still verify locally even in mode 1.
            if (systemUiAuth == null) {
                Slog.d("MiTrustService/authEventHandle", "try init SystemUI Service");
                Intent intent = new Intent("miui.intent.action.CROSS_ENDS_UNLOCK");
                intent.setPackage("com.android.systemui");
                CommHandle.instance.context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
            long curTime = System.currentTimeMillis();
            // a running session only accepts a new start from the same package and device
            if (!isSessionExpired(curTime) && !(this.packageName != null && this.packageName.equals(packageName) && this.callbackId != null && this.callbackId.equals(callbackId))) {
                // A busy session refuses the new start with 12 and leaves the current session as
                // it is.
                callback.onCancel(12);
                return;
            }
            this.mode = mode;
            setState(1, curTime, callbackId);
        }
        authCallback = callback;
        this.packageName = packageName;
        this.callbackId = callbackId;
        // From here, each failure before the challenge is sent resets to state 0 and cancels the
        // caller with 14.
        if (!ensureRemoteAuthService()) {
            Slog.d("MiTrustService/authEventHandle", "init auth ca failed");
            setState(0, 0, null);
            authCallback.onCancel(14);
            return;
        }
        ByteHolder challengeResult = null;
        try {
            challengeResult = ToolUtils.wrapBytes(remoteAuthService.generate_challenge_as_b());
        } catch (RemoteException e) {
            Slog.d("MiTrustService/authEventHandle", "call generate_challenge_as_b failed");
            remoteAuthService = null;
        }
        if (challengeResult != null && challengeResult.code == 0) {
            credentialChecker = LockSettingUtils.getInstance(share.context);
            boolean locked = isRemoteAuthDisabled();
            JsonObject json = new JsonObject();
            try {
                json.put(1, "event_name");
                json.put(ToolUtils.bytesToHex(challengeResult.payload), "challenge");
                json.put(packageName, "package_name");
                // Credential type, length, complexity and metrics let the peer show a matching
                // input and validate the typed password before building its auth blob.
                json.put(credentialChecker.getCredentialType(), "credential_type");
                json.put(credentialChecker.getPasswordLength(), "credential_lenth");
                if (locked) {
                    json.put("true", "islocked");
                } else {
                    json.put("false", "islocked");
                }
                json.put(credentialChecker.getRequiredComplexity(), "complexity");
                json.put(credentialChecker.getRequiredMetrics(), "metrics");
            } catch (JsonException e) {
                Slog.d("MiTrustService/authEventHandle", "startRemoteAuth JSON error");
            }
            share.sendMessage(callbackId, json.toString());
            // When the property reports disabled, the challenge still goes out with islocked
            // "true" so the peer shows result 2. The caller gets check result 2 and the session
            // ends.
            if (locked) {
                callback.onCheckResult(2);
                setState(0, 0, null);
                return;
            }
            // A one-shot Timer runs TimeoutTask kind 1 with this manager 5 seconds after the
            // challenge is sent.
            new Timer().schedule(new TimeoutTask(1, this), 5000L);
            return;
        }
        Slog.d("MiTrustService/authEventHandle", "generate challenge B failed");
        setState(0, 0, null);
        authCallback.onCancel(14);
    }
}
