/*
 * Wraps the platform lock-screen credential APIs for user 0, largely through reflection, for a
 * remote authentication flow. checkUserAuthentication must come first: it stores the event handle,
 * challenge, client name, service ID and mode in fields, and launches LockScreenUIActivity when a
 * credential is set. checkPassword then builds a LockscreenCredential from the typed input and
 * verifies it on a worker thread. On success, the Gatekeeper password handle and the challenge
 * yield an auth token, which is routed to the handle by client name. userCancel and
 * userAuthenticationTimeout use the same stored handle; doVerify, checkInvalid and the metric
 * getters stand alone.
 */
package com.xiaomi.trustservice.remoteservice.locksettings;

import android.app.admin.PasswordMetrics;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.os.RemoteException;
import android.security.MiuiLockPatternUtils;
import android.util.Slog;

import com.android.internal.widget.LockPatternUtils;
import com.android.internal.widget.LockscreenCredential;
import com.android.internal.widget.VerifyCredentialResponse;
import com.xiaomi.trustservice.common.CommHandle;
import com.xiaomi.trustservice.lockscreenui.AuthInputType;
import com.xiaomi.trustservice.remoteservice.eventhandle.sharedAuthEventHandle;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class LockSettingsUtils {
    /**
     * Every query in this class targets this user, except checkInvalid, whose own userId parameter
     * shadows this field.
     */
    private static final int userId =0;
    private String TAG= "MiTrustService/LockSettingUtils";
    /**
     * Class objects looked up by name so that methods and fields can be found reflectively; they
     * stay null if the lookup in the constructor fails.
     */
    private Class lockPatternUtils;
    private Class passwordMetrics;
    private LockPatternUtils mLockPatternUtils;
    private MiuiLockPatternUtils mMiuiPatternUtils;
    private sharedAuthEventHandle mLockSharedAuthEventHandle;
    /**
     * The challenge, client, service ID and handle are set only by checkUserAuthentication;
     * checkPassword copies them when it starts its worker.
     */
    private byte[] mChallenge;
    private String mServiceID;
    /**
     * Passed to the handle on a throttled attempt and on cancel. It is read when those happen, so
     * checkPassword does not copy it.
     */
    public int mUserAuthenticationMode;
    private String mClient;
    /**
     * The assignments run in order inside one try. A failed LockPatternUtils lookup leaves all
     * four fields null; a failed PasswordMetrics lookup leaves only passwordMetrics null.
     */
    public LockSettingsUtils(Context context) {
        try {
            lockPatternUtils = Class.forName("com.android.internal.widget.LockPatternUtils");
            mLockPatternUtils = new LockPatternUtils(context);
            mMiuiPatternUtils = new MiuiLockPatternUtils(context);
            passwordMetrics = Class.forName("android.app.admin.PasswordMetrics");

        } catch (ClassNotFoundException e) {
            Slog.d(TAG, "init LockSetttingUtils failed"+e);
        }
    }
    /**
     * Returns the stored length of user 0's lock credential from the extended lock pattern helper,
     * narrowed to int.
     */
    public int getPinLength(){
       return (int) mMiuiPatternUtils.getLockPasswordLength(userId);
    }
    /**
     * Reflectively calls getRequestedPasswordComplexity for user 0. A result of -1 means the
     * method could not be found or called; it is not a complexity level.
     */
    public int GetrequiredComplexity(){
        Slog.d(TAG,"GetrequiredComplexity");
        try {
            Method getRequestedPasswordComplexity = lockPatternUtils.getMethod("getRequestedPasswordComplexity", int.class);
            int complexity =  (int)getRequestedPasswordComplexity.invoke(mLockPatternUtils,userId);
            return complexity;
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            Slog.d(TAG,"getRequestedPasswordComplexity not found");
        }
        return -1;
    }

    /**
     * Copies the ten fields of user 0's requested PasswordMetrics into JSON under the same names,
     * the shape that checkInvalid reads back. On failure it logs and returns whatever it has so
     * far. If seqLength were missing, the object would hold the first nine keys; if the method
     * lookup fails, it is empty.
     */
    public JSONObject GetrequiredMetrics(){
        Slog.d(TAG,"GetrequiredMetrics");
        Object PasswordMetrics;
        JSONObject object = new JSONObject();
        try {

            Method getRequestedPasswordMetrics = lockPatternUtils.getMethod("getRequestedPasswordMetrics", int.class);
            PasswordMetrics = getRequestedPasswordMetrics.invoke(mLockPatternUtils, userId);
            
            // getDeclaredField matches exact field names, so a renamed field ends the copy at that
            // point.
            Field credTypeField = passwordMetrics.getDeclaredField("credType");
            int credType = credTypeField.getInt(PasswordMetrics);
            object.put("credType",credType);
            
            Field lengthField = passwordMetrics.getDeclaredField("length");
            int length = lengthField.getInt(PasswordMetrics);
            object.put("length",length);

            Field lettersField = passwordMetrics.getDeclaredField("letters");
            int letters = lettersField.getInt(PasswordMetrics);
            object.put("letters",letters);

            Field upperCaseField = passwordMetrics.getDeclaredField("upperCase");
            int upperCase = upperCaseField.getInt(PasswordMetrics);
            object.put("upperCase",upperCase);

            Field lowerCaseField = passwordMetrics.getDeclaredField("lowerCase");
            int lowerCase = lowerCaseField.getInt(PasswordMetrics);
            object.put("lowerCase",lowerCase);

            Field numericField = passwordMetrics.getDeclaredField("numeric");
            int numeric = numericField.getInt(PasswordMetrics);
            object.put("numeric",numeric);

            Field symbolsField = passwordMetrics.getDeclaredField("symbols");
            int symbols = symbolsField.getInt(PasswordMetrics);
            object.put("symbols",symbols);

            Field nonLetterField = passwordMetrics.getDeclaredField("nonLetter");
            int nonLetter = nonLetterField.getInt(PasswordMetrics);
            object.put("nonLetter",nonLetter);

            Field nonNumericField = passwordMetrics.getDeclaredField("nonNumeric");
            int nonNumeric = nonNumericField.getInt(PasswordMetrics);
            object.put("nonNumeric",nonNumeric);

            Field seqLengthField = passwordMetrics.getDeclaredField("seqLength");
            int seqLength = seqLengthField.getInt(PasswordMetrics);
            object.put("seqLength",seqLength);

        } catch (JSONException | NoSuchMethodException | InvocationTargetException | IllegalAccessException | NoSuchFieldException e) {
            Slog.e(TAG, "GetrequiredMetrics failed:"+ e);
        }
        Slog.d(TAG,"success to object.put"+ object);
        return object;
    }
    /**
     * Rebuilds a PasswordMetrics from JSON in the GetrequiredMetrics shape and checks the
     * credential against it. Returns false on any rule break or reflection failure, and true
     * otherwise.
     */
    public boolean checkInvalid(LockscreenCredential credential, JSONObject object,int userId){
        Object instance;

        try {
            // The ten-int constructor takes its values in the order the keys are read below. A
            // missing key throws JSONException and gives false. Each value must be stored as an
            // Integer, since it is cast from the boxed object.
            Constructor constructor = passwordMetrics.getConstructor(int.class,int.class,int.class,int.class,int.class,int.class,int.class,int.class,int.class,int.class);
            int credType = (int) object.get("credType");
            int length = (int) object.get("length");
            int letters = (int) object.get("letters");
            int upperCase = (int) object.get("upperCase");
            int lowerCase = (int) object.get("lowerCase");
            int numeric = (int) object.get("numeric");
            int symbols = (int) object.get("symbols");
            int nonLetter = (int) object.get("nonLetter");
            int nonNumeric = (int) object.get("nonNumeric");
            int seqLength = (int) object.get("seqLength");
                instance = constructor.newInstance(credType,length,letters,upperCase,lowerCase,numeric,symbols,nonLetter,nonNumeric,seqLength);
        }catch (JSONException e){
            Slog.d(TAG, "checkInvalid Exception");
            return false;
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | InstantiationException e) {
            Slog.d(TAG, "Reflection error"+e);
            return false;
        }

        try {
            int SDK_INT = Build.VERSION.SDK_INT;
            // Up to SDK 34, PINs and passwords go through validatePassword with the raw credential
            // bytes, and patterns get only a size check.
            if(SDK_INT <= 34){
                Class clazz = Class.forName("com.android.internal.widget.LockscreenCredential");
                Method isPassword = clazz.getDeclaredMethod("isPassword");
                Method isPin = clazz.getDeclaredMethod("isPin");
                Method isPattern = clazz.getDeclaredMethod("isPattern");
                Method getCredential = clazz.getDeclaredMethod("getCredential");
                Method size = clazz.getDeclaredMethod("size");
                if (Boolean.parseBoolean(isPassword.invoke(credential).toString()) || Boolean.parseBoolean(isPin.invoke(credential).toString()) ){
                    // validatePassword is static, so the Class object passed below as receiver is
                    // ignored. It returns a list of rule violations, and only an empty list
                    // passes.
                    Method validatePassword = passwordMetrics.getDeclaredMethod("validatePassword",  PasswordMetrics.class, int.class, boolean.class, byte[].class);
                    List<Integer> reponse = (List<Integer>) validatePassword.invoke(passwordMetrics, instance, userId, isPin.invoke(credential), getCredential.invoke(credential));
                    if (reponse == null || !reponse.isEmpty()){
                        Slog.e(TAG, "Pin or Password:Password is Invalid");
                        return false;
                    }
                }
                if (Boolean.parseBoolean(isPattern.invoke(credential).toString())){
                    // A pattern whose size is 3 fails here; size 4 passes.
                    if ((int) size.invoke(credential) < 4 ){
                        Slog.e(TAG, "Pattern:Password is Invalid");
                        return false;
                    }
                }
            }else{
                // Above SDK 34, validateCredential takes the credential object itself. When it
                // reports no violations, a size below 4 still fails, whatever the credential type.
                Slog.d(TAG, "version is V or higher");
                Class clazz = Class.forName("com.android.internal.widget.LockscreenCredential");
                Method size = clazz.getDeclaredMethod("size");
                Method validateCredential = passwordMetrics.getDeclaredMethod("validateCredential",  PasswordMetrics.class, int.class, LockscreenCredential.class);
                List<Integer> reponse = (List<Integer>) validateCredential.invoke(passwordMetrics, instance, userId, credential);
                if (reponse == null || !reponse.isEmpty()){
                    Slog.e(TAG, "Pin or Password:Password is Invalid");
                    return false;
                }
                else{
                    if (reponse.isEmpty() && ((int) size.invoke(credential)) < 4 ){
                        Slog.e(TAG, "Pattern:Password is Invalid");
                        return false;
                    }
                }
            }
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | ClassNotFoundException e) {
            Slog.d(TAG, "Reflection error"+e);
            return false;
        }
        return true;
    }
    /**
     * Returns the reflected getCredentialTypeForUser result for user 0. -1 is treated elsewhere as
     * no credential. -2 means the call failed, and isHasPassword and checkUserAuthentication count
     * that as having one.
     */
    public int getLockSettingsType(){
        Slog.d(TAG,"getLockSettingsType");
        try {
            Method getCredentialTypeForUser = lockPatternUtils.getMethod("getCredentialTypeForUser", int.class);
            return (int)getCredentialTypeForUser.invoke(mLockPatternUtils,userId);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            Slog.d(TAG,"getLockPasswordLength not found");
        }
        return -2;
    }

    // type: 3 = PIN, 4 = password, 1 = pattern
    public LockscreenCredential StringtoCredential(int type, String password){
        // Builds the credential through LockscreenCredential's static factories. Any other type,
        // or a reflection failure, gives null.
        Class clazzLockScreenCredential;
        try {
            clazzLockScreenCredential = Class.forName("com.android.internal.widget.LockscreenCredential");
            if (type == 3){
                Slog.d(TAG, "credential is Pin");
                Method createPin =clazzLockScreenCredential.getDeclaredMethod("createPin",  CharSequence.class);
                return (LockscreenCredential)createPin.invoke(clazzLockScreenCredential, password);
            }
            else if (type == 4){
                Slog.d(TAG, "credential is Password");
                Method createPassword = clazzLockScreenCredential.getDeclaredMethod("createPassword",  CharSequence.class);
                return (LockscreenCredential)createPassword.invoke(clazzLockScreenCredential, password);
            }
            else if (type == 1){
                Slog.d(TAG, "credential is Pattern");
                // For a pattern, the string's bytes are decoded into cells by byteArrayToPattern
                // before createPattern wraps them.
                Method getCredential = lockPatternUtils.getMethod("byteArrayToPattern", byte[].class);
                List LockPatternViewCells = (List) getCredential.invoke(lockPatternUtils, new Object[]{password.getBytes()});
                Method createPattern = clazzLockScreenCredential.getDeclaredMethod("createPattern",  List.class);
                return (LockscreenCredential) createPattern.invoke(clazzLockScreenCredential, LockPatternViewCells);
            }
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            Slog.d(TAG, "Reflection error"+e);
        }
        Slog.d(TAG, "credential is None");
        return null;
    }

    // Result: 0 = OK, 1 = fail, 2 = throttled, 3 = call failed
    public byte doVerify(LockscreenCredential credential){
        // Single-element arrays let the anonymous worker write results that the caller reads after
        // waiting.
        byte[] response = {0x00};
        // Fail is preset. The caller returns this value only if it is interrupted while waiting
        // for the worker's result.
        response[0] = 0x01;
        // done prevents a lost wakeup: if the worker finishes and notifies before the caller
        // reaches wait, the loop sees done and never waits.
        Object lock = new Object();
        boolean[] done = {false};
        // The check runs on a separate thread that has its own Looper. The worker holds the lock
        // for the whole check, and the caller waits on the lock until the worker has written its
        // result.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                synchronized (lock) {
                    try {
                    // This stays 3 when checkCredential cannot be found or accessed.
                    byte isSuccessed = 0x03;
                    try {
                        Method method = lockPatternUtils.getMethod("checkCredential", LockscreenCredential.class,int.class,LockPatternUtils.CheckCredentialProgressCallback.class);
                        // A null return makes requireNonNull throw. The finally block still
                        // releases the caller, which then returns the preset 1.
                        if (Boolean.parseBoolean(Objects.requireNonNull(method.invoke(mLockPatternUtils, credential,userId,null)).toString())) {
                            isSuccessed = 0x00;
                            Slog.d(TAG, "Reponse == OK");
                        } else {
                            isSuccessed = 0x01;
                            Slog.d(TAG, "Reponse == fail");
                        }
                    } catch (InvocationTargetException e) {
                        // A throttled check arrives as the cause of the reflection wrapper, so it
                        // is unwrapped to give 2; any other cause counts as a plain failure.
                        if (e.getCause() instanceof LockPatternUtils.RequestThrottledException) {
                            Slog.d(TAG, "Repsonse == RETRY");
                            isSuccessed = 0x02;
                        } else {
                            isSuccessed = 0x01;
                        }
                    } catch (NoSuchMethodException | IllegalAccessException e) {
                        Slog.d(TAG, "call checkCredential failed" + e);
                    }
                    response[0] = isSuccessed;
                    } finally {
                        // Set and notified in finally so the caller is released even if the check
                        // throws.
                        done[0] = true;
                        lock.notifyAll();
                    }
                }
                // The looper is quit before loop(), so loop() returns once its queue is empty.
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }).start();

        try {
            // The short sleep only delays the caller; the done flag is what handles either thread
            // reaching the lock first.
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Slog.d(TAG,"sleep catch");
        }
        synchronized (lock){
            while (!done[0]) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    Slog.d(TAG,"wait catch");
                    // On interrupt the caller stops waiting and returns what response holds: the
                    // preset 1, unless the worker has finished meanwhile.
                    break;
                }
            }
            return response[0];
        }
    }
    /**
     * Maps the input style to a credential: NUMERIC to a PIN, ALPHANUMERIC to a password, GESTURE
     * to a pattern, anything else to an empty credential. It returns at once, and the result
     * reaches listener from a worker thread. If the empty credential cannot be built, a
     * RuntimeException is thrown on the calling thread.
     */
    public void checkPassword(String Password, AuthInputType style, IMiCheckPasswordListener listener) {
        Slog.e(TAG,"checkPassword");
        Class clazzLockScreenCredential;
        LockscreenCredential credential;
        switch (style){
            case NUMERIC:
                Slog.d(TAG, "NUMERIC");
                credential = StringtoCredential(3, Password);
                break;
            case ALPHANUMERIC:
                Slog.d(TAG, "ALPHANUMERIC");
                credential = StringtoCredential(4, Password);
                break;
            case GESTURE:
                Slog.d(TAG, "GESTURE");
                credential = StringtoCredential(1, Password);
                break;
            default:

                try {
                    clazzLockScreenCredential = Class.forName("com.android.internal.widget.LockscreenCredential");
                    Method createPassword = clazzLockScreenCredential.getDeclaredMethod("createNone");
                    credential = (LockscreenCredential) createPassword.invoke(clazzLockScreenCredential);
                } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException |
                         IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
                break;
        }

        // Copies the fields set by checkUserAuthentication, so a later call that reassigns them
        // doesn't change what this run uses. If no handle was stored, the worker only logs and
        // listener is never called.
        byte[] finalChallenge = mChallenge;
        String finalClient = mClient;
        sharedAuthEventHandle finalLockSharedAuthEventHandle = mLockSharedAuthEventHandle;
        LockscreenCredential finalCredential = credential;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (finalLockSharedAuthEventHandle != null) {
                        VerifyAndGenerateNewToken(finalCredential, listener, finalChallenge, finalClient, finalLockSharedAuthEventHandle);
                    }else {
                        Slog.e(TAG, "LockSharedAuthEventHandle == null");
                    }
                } catch (JSONException | RemoteException e) {
                    Slog.e(TAG, "VerifyAndGenerateNewToken failed:" + e);
                }
            }
        }).start();
    }

    /**
     * Verifies the credential with the Gatekeeper password handle flag, so one successful entry
     * can also mint an auth token bound to the challenge. Listener codes are 0 for success, a
     * positive throttle time in milliseconds, or -1 for any other response. A throttled response
     * with a zero timeout calls nothing. Reflection failures are rethrown unchecked and end the
     * worker thread.
     */
    private void VerifyAndGenerateNewToken(LockscreenCredential credential, IMiCheckPasswordListener listener,byte[] finalChallenge, String finalClient, sharedAuthEventHandle finalLockSharedAuthEventHandle) throws JSONException, RemoteException {
        Slog.d(TAG,"verifycredential for HAT");
        try {
            Method verifyCredential = LockPatternUtils.class.getMethod("verifyCredential", LockscreenCredential.class, int.class, int.class);
            VerifyCredentialResponse LockVerifyCredentialResponse = (VerifyCredentialResponse) verifyCredential.invoke(mLockPatternUtils, credential, userId, LockPatternUtils.VERIFY_FLAG_REQUEST_GK_PW_HANDLE);
            if (LockVerifyCredentialResponse.getResponseCode() == VerifyCredentialResponse.RESPONSE_OK) {
                // Success is reported before the token is built, so the listener hears 0 even if
                // the token step then fails.
                listener.onPasswordError(0);
                Slog.d(TAG, "lockscreen verify success !!!");
                Method getGatekeeperPasswordHandle = VerifyCredentialResponse.class.getDeclaredMethod("getGatekeeperPasswordHandle");
                long gatekeeperPasswordHandle = (long) getGatekeeperPasswordHandle.invoke(LockVerifyCredentialResponse);

                // A token is requested only when a challenge exists; the handle is removed below
                // in both cases.
                if (finalChallenge != null) {
                    Method verifyGatekeeperPasswordHandle = LockPatternUtils.class.getMethod("verifyGatekeeperPasswordHandle", long.class, long.class, int.class);
                    // bytesToLong turns the first eight challenge bytes, little-endian, into the
                    // Gatekeeper challenge value.
                    VerifyCredentialResponse response = (VerifyCredentialResponse) verifyGatekeeperPasswordHandle.invoke(mLockPatternUtils, gatekeeperPasswordHandle, bytesToLong(finalChallenge), userId);
                    Method getGatekeeperHAT = VerifyCredentialResponse.class.getDeclaredMethod("getGatekeeperHAT");
                    byte[] authToken = (byte[]) getGatekeeperHAT.invoke(response);

                    // The client name stored by checkUserAuthentication picks which exchange
                    // receives the token; an unknown name drops the token after logging.
                    if ("Bind_A".equals(finalClient)) {
                        finalLockSharedAuthEventHandle.exchangeBindPubAForLU(authToken);
                    } else if ("Bind_B".equals(finalClient)) {
                        finalLockSharedAuthEventHandle.exchangeBindPubBForLU(authToken);
                    } else if ("Auth_Risk_B".equals(finalClient)) {
                        finalLockSharedAuthEventHandle.setRiskHAT(authToken);
                    } else {
                        Slog.d(TAG, "client is not expected");
                    }
                }
                else {
                    Slog.e(TAG,"challenge == null !!!!");
                }
                // The password handle is released once the success path is done with it.
                Method removeGatekeeperPasswordHandle = LockPatternUtils.class.getMethod("removeGatekeeperPasswordHandle", long.class);
                removeGatekeeperPasswordHandle.invoke(mLockPatternUtils, gatekeeperPasswordHandle);
            }
            else if (LockVerifyCredentialResponse.getResponseCode() == VerifyCredentialResponse.RESPONSE_RETRY) {
                // The handle learns of the wrong attempt before the timeout is checked, so it is
                // told even when the timeout is zero.
                finalLockSharedAuthEventHandle.wrongPasswordB(mUserAuthenticationMode);
                Slog.d(TAG,"进入罚时,罚时时间为"+LockVerifyCredentialResponse.getTimeout() + "ms");
                if (LockVerifyCredentialResponse.getTimeout() > 0) {
                    listener.onPasswordError((int) LockVerifyCredentialResponse.getTimeout());

                    SharedPreferences timeout = CommHandle.instance.getContext().getSharedPreferences("saveTimeout", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = timeout.edit();
                    long nowTime = System.currentTimeMillis();
                    // Stores the absolute expiry, not the duration: at now = 1000000 ms with a
                    // 30000 ms timeout, Timeout becomes 1030000.
                    edit.putLong("Timeout",nowTime + LockVerifyCredentialResponse.getTimeout());
                    edit.apply();
                    Slog.d(TAG,"write Timeout");
                }
            }
            else{
                // Any response code other than OK or RETRY reports -1.
                listener.onPasswordError(-1);
            }
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Stores the session state that checkPassword, userCancel and userAuthenticationTimeout read,
     * so it must run before them. The lock-screen UI starts only when getLockSettingsType is not
     * -1. With no credential it just logs, and nothing is reported to the handle here.
     */
    public void checkUserAuthentication(
            sharedAuthEventHandle LockSharedAuthEventHandle,byte[] finalChallenge,
            String finalServiceID, String finalClient,
            int finalUserAuthenticationMode) {

        mLockSharedAuthEventHandle = LockSharedAuthEventHandle;
        mChallenge = finalChallenge;
        mClient = finalClient;
        mServiceID = finalServiceID;
        mUserAuthenticationMode = finalUserAuthenticationMode;

        if (getLockSettingsType() != -1){

            Slog.i(TAG,"拉起UI");
            // The service ID is handed to the activity class before the activity starts.
            LockScreenUIActivity.getDeviceID(finalServiceID);

            Intent intent_failed = new Intent();
            intent_failed.setClass(CommHandle.instance.getContext(), LockScreenUIActivity.class);
            // NEW_TASK allows the activity to start from a context that is not an Activity.
            intent_failed.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            CommHandle.instance.getContext().startActivity(intent_failed);
        }
        else {
            Slog.d(TAG, "无密码");
        }

    }

    /**
     * Forwards a cancel, with the stored authentication mode, to the handle from the last
     * checkUserAuthentication; it only logs if none was stored.
     */
    public void userCancel() throws RemoteException {
        Slog.d(TAG, "usercancel:deviceID = " + mServiceID);
        if (mLockSharedAuthEventHandle != null ) {
            mLockSharedAuthEventHandle.cancelExchangeBindPubB(mUserAuthenticationMode);
        } else {
            Slog.e(TAG,"mLockSharedAuthEventHandle == null");
        }
    }
    /**
     * Follows the same forwarding rule as userCancel, but without the mode.
     */
    public void userAuthenticationTimeout() throws RemoteException {
        Slog.d(TAG, "userAuthenticationTimeout");
        if (mLockSharedAuthEventHandle != null) {
            mLockSharedAuthEventHandle.userAuthenticationTimeoutB();
        }else{
            Slog.e(TAG, "mLockSharedAuthEventHandle == null");
        }
    }


    /**
     * Packs the first eight bytes little-endian, with bytes[0] as the lowest byte:
     * {1,0,0,0,0,0,0,0} gives 1 and {0,1,0,0,0,0,0,0} gives 256. Masking with 0xff stops sign
     * extension. An array shorter than eight throws ArrayIndexOutOfBoundsException.
     */
    public static long bytesToLong(byte[] bytes) {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value |= ((long) (bytes[i] & 0xff)) << (8 * i);
        }
        return value;
    }

    /**
     * Returns false only for -1, so a failed type query (-2) reads as having a password.
     */
    public Boolean isHasPassword(){
        if (getLockSettingsType() == -1) {
            return false;
        }
        return true;
    }


}
