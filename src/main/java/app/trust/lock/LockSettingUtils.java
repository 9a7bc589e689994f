/*
 * Bridges the device's lock-screen credential to two cross-device authentication flows, a shared
 * one and a quick one, by calling hidden lock-settings APIs, mostly through reflection and mostly
 * for user 0. A start method stores the handler, challenge, bind mode, device id and scene in the
 * singleton and in static fields, then opens the lock-screen activity if a credential is set. The
 * entered credential is built by createCredential, checked against the policy read by
 * getRequiredMetrics, and verified by verifyCredentialForHat, which exchanges the gatekeeper
 * handle and challenge for a HAT and hands it to the active handler. The timeout and cancel
 * callbacks read the same stored state to send codes back through the matching handler. sAuthType
 * selects which flow each later step serves.
 */
package app.trust.lock;

import trust.comm.CommHandle;

import app.lockscreen.LockScreenHelper;

import app.remoteauth.SharedAuthHandler;

import log.Logger2;

import json.JsonException;
import json.JsonObject;

import android.annotation.SuppressLint;
import android.app.admin.PasswordMetrics;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.RemoteException;
import android.security.MiuiLockPatternUtils;
import android.util.Log;
import android.util.Slog;

import com.android.internal.widget.LockPatternUtils;
import com.android.internal.widget.LockscreenCredential;
import com.android.internal.widget.VerifyCredentialResponse;
import com.xiaomi.trustservice.IMiSharedAuthCallback;
import com.xiaomi.trustservice.remoteauthservice.QuickAuthHandler;
import com.xiaomi.trustservice.remoteservice.locksettings.LockScreenUIActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Objects;

/**
 * Process-wide singleton whose fields hold the state of the authentication in progress. Each start
 * call overwrites that state, so only one flow at a time is tracked.
 */
public final class LockSettingUtils {

    private static final String TAG = "MiTrustService/LockSettingUtils";
    /**
     * Tags for the shared-flow and quick-flow messages; the handler-specific logs use these
     * instead of TAG.
     */
    private static final String SHARED_AUTH_TAG = "MiTrustService/sharedAuthEventHandle";
    private static final String QUICK_AUTH_TAG = "MiTrustService/quickAuthEventHandle";

    /**
     * The value getCredentialType's result is compared against to mean no lock credential is set.
     * The start methods open the UI only when the type differs from it.
     */
    private static final int CREDENTIALTYPE_NONE = -1;
    /**
     * Returned by getCredentialType when the reflective call fails. Because it differs from
     * CREDENTIALTYPE_NONE, hasLockCredential then reports true and the start methods still open
     * the UI.
     */
    private static final int CREDENTIALTYPE_UNKNOWN = -2;

    /**
     * Matched with equals against the bindMode parameter or mBindMode. Bind_A and Bind_B serve
     * both flows, RISK_B is matched only on quick paths, and AUTH_RISK_B only on the shared HAT
     * path.
     */
    private static final String BIND_MODE_A = "Bind_A";
    private static final String BIND_MODE_B = "Bind_B";
    private static final String RISK_B = "Risk_B";
    private static final String AUTH_RISK_B = "Auth_Risk_B";

    /**
     * Static, so every reader sees one value. It is set to 1 by startSharedAuth and to 2 by
     * startQuickAuthUi, and this class never sets it back to 0.
     */
    public static int sAuthType = 0;//区分调用方,0:默认值,1:共享认证,2:快速认证
    public static LockSettingUtils sInstance = null;
    /**
     * Class objects used to look up hidden methods and fields; they stay null if the lookups in
     * getInstance threw.
     */
    public Class mLockPatternUtilsClass;
    public Class mPasswordMetricsClass;
    public LockPatternUtils mLockPatternUtils;
    public MiuiLockPatternUtils mMiuiLockPatternUtils;
    /**
     * Set by the matching start method and used afterwards for the HAT, wrong-password, timeout
     * and cancel callbacks.
     */
    public SharedAuthHandler mSharedAuthHandler;
    public QuickAuthHandler mQuickAuthHandler;
    public byte[] mChallenge;
    /**
     * Static, unlike the other per-flow fields. onAuthTimeout and onUserCancel branch on it in the
     * quick flow, so a start method must have set it before those run.
     */
    public static String mBindMode;
    public String mDeviceId;
    /**
     * Holds the scene from startSharedAuth, or 1 after startQuickAuthUi. onUserCancel chooses its
     * bind, risk or other branch from the values 1, 2 and anything else, and the shared
     * wrong-password call receives it.
     */
    public int mAuthScene;

    /**
     * Builds the singleton lazily on the first call; the context passed on any later call is
     * ignored.
     */
    public static LockSettingUtils getInstance(Context context) {
        if (sInstance == null) {
            LockSettingUtils instance = new LockSettingUtils();
            // The four initialisations run in order, so if the first Class.forName throws, the
            // utilities and the PasswordMetrics class stay null, yet the partly built instance is
            // still stored and returned.
            try {
                instance.mLockPatternUtilsClass = Class.forName("com.android.internal.widget.LockPatternUtils");

                instance.mLockPatternUtils = new LockPatternUtils(context);

                instance.mMiuiLockPatternUtils = new MiuiLockPatternUtils(context);

                instance.mPasswordMetricsClass = Class.forName("android.app.admin.PasswordMetrics");
            } catch (ClassNotFoundException e) {
                Slog.d(TAG, "init LockSetttingUtils failed" + e);
            }
            sInstance = instance;
        }
        return sInstance;
    }


    /**
     * 获取密码需求复杂度
     */
    public final int getRequiredComplexity() {
        Slog.d(TAG, "GetrequiredComplexity");
        Method getRequestedPasswordComplexity;
        try {
            // Looks up the hidden getRequestedPasswordComplexity(int) and calls it for user 0. Any
            // reflection failure, including an exception thrown inside the call and wrapped in
            // InvocationTargetException, yields -1.
            getRequestedPasswordComplexity = mLockPatternUtilsClass.getMethod("getRequestedPasswordComplexity", int.class);
            int requestedPasswordComplexity = (int) getRequestedPasswordComplexity.invoke(mLockPatternUtils, 0);
            return requestedPasswordComplexity;
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            Slog.d(TAG, "getRequestedPasswordComplexity not found");
            return -1;
        }
    }

    /**
     * 获取密码需求参数
     */
    public final JsonObject getRequiredMetrics() {
        Class passwordMetricsClass = mPasswordMetricsClass;
        Slog.d(TAG, "GetrequiredMetrics");

        JsonObject object = new JsonObject();
        Method getRequestedPasswordMetrics;
        try {
            // Fetches the requested PasswordMetrics for user 0, then copies ten int fields into
            // the JSON object under keys named after the fields. isCredentialValid reads back
            // these same keys.
            getRequestedPasswordMetrics = mLockPatternUtilsClass.getMethod("getRequestedPasswordMetrics", int.class);
            Object PasswordMetricsObj = getRequestedPasswordMetrics.invoke(mLockPatternUtils, 0);

            object.put(passwordMetricsClass.getDeclaredField("credType").getInt(PasswordMetricsObj), "credType");
            object.put(passwordMetricsClass.getDeclaredField("length").getInt(PasswordMetricsObj), "length");
            object.put(passwordMetricsClass.getDeclaredField("letters").getInt(PasswordMetricsObj), "letters");
            object.put(passwordMetricsClass.getDeclaredField("upperCase").getInt(PasswordMetricsObj), "upperCase");
            object.put(passwordMetricsClass.getDeclaredField("lowerCase").getInt(PasswordMetricsObj), "lowerCase");
            object.put(passwordMetricsClass.getDeclaredField("numeric").getInt(PasswordMetricsObj), "numeric");
            object.put(passwordMetricsClass.getDeclaredField("symbols").getInt(PasswordMetricsObj), "symbols");
            object.put(passwordMetricsClass.getDeclaredField("nonLetter").getInt(PasswordMetricsObj), "nonLetter");
            object.put(passwordMetricsClass.getDeclaredField("nonNumeric").getInt(PasswordMetricsObj), "nonNumeric");
            object.put(passwordMetricsClass.getDeclaredField("seqLength").getInt(PasswordMetricsObj), "seqLength");
        } catch (JsonException | NoSuchMethodException | InvocationTargetException | IllegalAccessException | NoSuchFieldException e) {
            // The failure is logged and the object is returned as it stands, so keys stored before
            // the failing field remain and later ones are absent.
            Slog.e(TAG, "GetrequiredMetrics failed:" + e);
        }
        Slog.d(TAG, "success to object.put" + object);
        return object;
    }

    /**
     * 底层方法创建凭证
     */
    public final LockscreenCredential createCredential(int passwordType, String password) {
        Class lockPatternUtilsClass = mLockPatternUtilsClass;
        try {
            // Chooses the factory by comparing passwordType with the LockPatternUtils
            // credential-type constants. Any other type, or a reflection failure, falls through to
            // the null return.
            Class lockscreenCredentialClass = Class.forName(
                    "com.android.internal.widget.LockscreenCredential");
            if (passwordType == LockPatternUtils.CREDENTIAL_TYPE_PIN) {
                Slog.d(TAG, "credential is Pin");
                Method createPin = lockscreenCredentialClass.getDeclaredMethod(
                        "createPin", CharSequence.class);
                // createPin is static, so invoke ignores the Class object given as its receiver;
                // the same holds for the other factory calls below.
                return (LockscreenCredential) createPin.invoke(
                        lockscreenCredentialClass, password);
            } else if (passwordType == LockPatternUtils.CREDENTIAL_TYPE_PASSWORD) {
                Slog.d(TAG, "credential is Password");
                Method createPassword = lockscreenCredentialClass.getDeclaredMethod(
                        "createPassword", CharSequence.class);
                return (LockscreenCredential) createPassword.invoke(
                        lockscreenCredentialClass, password);
            } else if (passwordType == LockPatternUtils.CREDENTIAL_TYPE_PATTERN) {
                Slog.d(TAG, "credential is Pattern");
                // A pattern arrives as a string. Its bytes, taken with the default charset, go
                // through the static byteArrayToPattern to form the cell list that createPattern
                // takes.
                Method byteArrayToPattern = lockPatternUtilsClass.getMethod("byteArrayToPattern",
                        byte[].class);
                List patternList = (List) byteArrayToPattern.invoke(lockPatternUtilsClass,
                        password.getBytes());
                Method createPattern = lockscreenCredentialClass.getDeclaredMethod(
                        "createPattern", List.class);
                return (LockscreenCredential) createPattern.invoke(
                        lockscreenCredentialClass, patternList);
            }
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException
                 | IllegalAccessException e) {
            Slog.d(TAG, "Reflection error" + e);
        }
        // Reached for an unmatched type or after a reflection error, so callers get null in both
        // cases.
        Slog.d(TAG, "credential is None");
        return null;
    }

    /**
     * 底层方法验证凭证
     */
    public final boolean isCredentialValid(LockscreenCredential credential, JsonObject object,
                                           int userId) {
        Class passwordMetricsClass = mPasswordMetricsClass;
        PasswordMetrics passwordMetrics = null;
        // Rebuilds a PasswordMetrics from the JSON written by getRequiredMetrics through the
        // ten-int constructor, in the same field order. A JsonException or a reflection error here
        // makes the credential count as invalid.
        try {
            @SuppressLint("SoonBlockedPrivateApi") Constructor c = passwordMetricsClass.getConstructor(
                    int.class, int.class, int.class, int.class, int.class,
                    int.class, int.class, int.class, int.class, int.class);
            passwordMetrics = (PasswordMetrics) c.newInstance(
                    (Integer) object.get("credType"),
                    (Integer) object.get("length"),
                    (Integer) object.get("letters"),
                    (Integer) object.get("upperCase"),
                    (Integer) object.get("lowerCase"),
                    (Integer) object.get("numeric"),
                    (Integer) object.get("symbols"),
                    (Integer) object.get("nonLetter"),
                    (Integer) object.get("nonNumeric"),
                    (Integer) object.get("seqLength"));
        } catch (JsonException e) {
            Slog.d(TAG, "checkInvalid Exception");
            return false;
        } catch (NoSuchMethodException | InvocationTargetException
                 | IllegalAccessException | InstantiationException e) {
            Slog.d(TAG, "Reflection error" + e);
            return false;
        }
        try {
            // At or below UPSIDE_DOWN_CAKE, the credential's kind is probed first. Only PINs and
            // passwords go through validatePassword with their raw bytes, and a pattern passes
            // when it has at least four cells: for example 3 cells returns false and 4 goes on.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                Class lockscreenCredentialClass = Class.forName(
                        "com.android.internal.widget.LockscreenCredential");
                Method isPassword = lockscreenCredentialClass.getDeclaredMethod("isPassword");
                Method isPin = lockscreenCredentialClass.getDeclaredMethod("isPin");
                Method isPattern = lockscreenCredentialClass.getDeclaredMethod("isPattern");
                Method getCredential = lockscreenCredentialClass.getDeclaredMethod("getCredential");
                Method size = lockscreenCredentialClass.getDeclaredMethod("size");
                // The reflective results are boxed Booleans; toString then parseBoolean turns them
                // into primitives.
                boolean isPW = Boolean.parseBoolean(isPassword.invoke(credential).toString());
                boolean isP = Boolean.parseBoolean(isPin.invoke(credential).toString());
                if (isPW || isP) {
                    Method validatePassword = passwordMetricsClass.getDeclaredMethod(
                            "validatePassword", PasswordMetrics.class, int.class, boolean.class,
                            byte[].class);
                    // validatePassword returns a list of error codes, with the isPin result
                    // telling it whether the bytes are a PIN. A null or non-empty list means the
                    // password misses the requested metrics.
                    List errorCodes = (List) validatePassword.invoke(
                            passwordMetricsClass,
                            passwordMetrics,
                            userId,
                            isPin.invoke(credential),
                            getCredential.invoke(credential));
                    if (errorCodes == null || !errorCodes.isEmpty()) {
                        Slog.e(TAG, "Pin or Password:Password is Invalid");
                        return false;
                    }
                }
                boolean isPT = Boolean.parseBoolean(isPattern.invoke(credential).toString());
                if (isPT) {
                    if ((Integer) size.invoke(credential) < 4) {
                        Slog.e(TAG, "Pattern:Password is Invalid");
                        return false;
                    }
                }
            } else {//适配 15 以上的版本
                Slog.d(TAG, "version is V or higher");
                Class lockscreenCredentialClass = Class.forName("com.android.internal.widget.LockscreenCredential");
                Method size = lockscreenCredentialClass.getDeclaredMethod("size");

                // On newer APIs, validateCredential takes the LockscreenCredential itself, so no
                // per-kind probing comes before it.
                Method validateCredential = passwordMetricsClass.getDeclaredMethod(
                        "validateCredential", PasswordMetrics.class, int.class, LockscreenCredential.class);
                List errorCodes = (List) validateCredential.invoke(
                        passwordMetricsClass,
                        passwordMetrics,
                        userId,
                        credential);
                if (errorCodes == null || !errorCodes.isEmpty()) {
                    Slog.e(TAG, "Pin or Password:Password is Invalid");
                    return false;
                }
                if (errorCodes.isEmpty() && (Integer) size.invoke(credential) < 4) {
                    Slog.e(TAG, "Pattern:Password is Invalid");
                    return false;
                }
            }
        } catch (NoSuchMethodException | InvocationTargetException
                 | IllegalAccessException | ClassNotFoundException e) {
            Slog.d(TAG, "Reflection error" + e);
        }
        return true;
    }

    /**
     * 验证凭证
     */
    public static void verifyCredentialForHat(LockSettingUtils lockSettingUtils,
                                              LockscreenCredential credential,
                                              LockScreenHelper lockScreenHelper,
                                              byte[] challenge, String bindMode) {
        // Checks the credential against local policy and verifies it for user 0. On success it
        // turns the gatekeeper handle and challenge into a HAT for the handler chosen by sAuthType
        // and bindMode. Reflection failures are only logged, and the UI then gets no postAction.
        Class lockPatternUtilsClass = LockPatternUtils.class;
        Slog.d(TAG, "verifycredential for HAT");
        try {
            VerifyCredentialResponse response;
            // The credential is checked against the current policy before the system verifies it,
            // so one that misses the policy never reaches verifyCredential.
            if (lockSettingUtils.isCredentialValid(credential, lockSettingUtils.getRequiredMetrics(),
                    lockSettingUtils.getRequiredComplexity())) {
                // Verifies for user 0 with the gatekeeper-handle flag. On success, the response
                // carries a password handle that is exchanged for a HAT below.
                response = (VerifyCredentialResponse) lockPatternUtilsClass.getMethod("verifyCredential",
                        LockscreenCredential.class, int.class, int.class).invoke(
                        lockSettingUtils.mLockPatternUtils, credential, 0, LockPatternUtils.VERIFY_FLAG_REQUEST_GK_PW_HANDLE);
            } else {
                Slog.d(TAG, "password is invalid");
                // postAction receives 0 on success, -1 for a rejected or failed credential, and
                // the lockout timeout in milliseconds on retry.
                lockScreenHelper.postAction(-1);
                return;
            }
            Class verifyCredentialResponseClass = VerifyCredentialResponse.class;
            if (response.getResponseCode() == VerifyCredentialResponse.RESPONSE_OK) {
                Slog.d(TAG, "lockscreen verify success !!!");
                lockScreenHelper.postAction(0);
                // A pending password reset on the shared handler held by CommHandle takes
                // priority. That handler is notified and the method returns before any handle or
                // HAT is fetched.
                SharedAuthHandler sharedAuthHandler = CommHandle.instance.sharedAuthHandler;
                if (sharedAuthHandler.mPendingPasswordReset) {
                    sharedAuthHandler.notifySuccess();
                    return;
                }
                Method getGatekeeperPH = verifyCredentialResponseClass.getDeclaredMethod("getGatekeeperPasswordHandle");
                Long passwordHandle = (Long) getGatekeeperPH.invoke(response);
                // Throws NullPointerException if no handle came back. That exception is unchecked,
                // is not in the catch list, and propagates to the caller.
                Objects.requireNonNull(passwordHandle);
                if (challenge != null) {
                    Method verifyGatekeeperPH = lockPatternUtilsClass.getMethod("verifyGatekeeperPasswordHandle",
                            long.class, long.class, int.class);
                    // bytesToLong turns the first eight challenge bytes into the long challenge
                    // argument, and the call is made for user 0.
                    response = (VerifyCredentialResponse) verifyGatekeeperPH.invoke(
                            lockSettingUtils.mLockPatternUtils, passwordHandle,
                            bytesToLong(challenge), 0);
                    Method getGatekeeperHAT = verifyCredentialResponseClass.getDeclaredMethod(
                            "getGatekeeperHAT");
                    byte[] mHat = (byte[]) getGatekeeperHAT.invoke(response);
                    // Routing uses the bindMode parameter, not the field. Quick auth matches
                    // RISK_B and shared auth matches AUTH_RISK_B for the risk case. With sAuthType
                    // 0 or an unmatched id, the HAT is fetched but handed to no one.
                    if (sAuthType == 2) {
                        if (bindMode.equals(BIND_MODE_A)) {
                            lockSettingUtils.mQuickAuthHandler.generateAuthTokenA(CommHandle.instance, mHat);
                        } else if (bindMode.equals(BIND_MODE_B)) {
                            lockSettingUtils.mQuickAuthHandler.enableBindB(mHat);
                        } else if (bindMode.equals(RISK_B)) {
                            lockSettingUtils.mQuickAuthHandler.riskAuthSuccess(mHat);
                        } else {
                            Slog.d(TAG, "client is not expected");
                        }
                    } else if (sAuthType == 1) {
                        if (bindMode.equals(BIND_MODE_A)) {
                            lockSettingUtils.mSharedAuthHandler.exchangeBindPubA(mHat);
                        } else if (bindMode.equals(BIND_MODE_B)) { //设备 B
                            lockSettingUtils.mSharedAuthHandler.onExchangeBindPubB(mHat);
                        } else if (bindMode.equals(AUTH_RISK_B)) { //设备 B
                            lockSettingUtils.mSharedAuthHandler.setRiskHat(mHat);
                        } else {
                            Slog.d(TAG, "client is not expected");
                        }
                    }
                } else {
                    Slog.e(TAG, "challenge == null !!!!");
                }
                // The handle is released on both the challenge and no-challenge paths, after any
                // HAT has been handed on.
                lockPatternUtilsClass.getMethod("removeGatekeeperPasswordHandle", long.class)
                        .invoke(lockSettingUtils.mLockPatternUtils, passwordHandle);
            } else if (response.getResponseCode() == VerifyCredentialResponse.RESPONSE_RETRY) {
                // On a wrong credential, the shared flow reports with mAuthScene. Any other
                // sAuthType branches on bindMode, where only Bind_A notifies the quick handler and
                // Bind_B and RISK_B are only logged.
                if (sAuthType == 1) {
                    lockSettingUtils.mSharedAuthHandler.onWrongPassword(lockSettingUtils.mAuthScene);
                } else if (bindMode.equals(BIND_MODE_B)) {
                    Slog.d(QUICK_AUTH_TAG, "user input wrong password at B");
                } else if (bindMode.equals(BIND_MODE_A)) {
                    lockSettingUtils.mQuickAuthHandler.onWrongPassword();
                } else if (bindMode.equals(RISK_B)) {
                    Slog.d(QUICK_AUTH_TAG, "riskAuthWrong");
                }
                Slog.d(TAG, "进入罚时,罚时时间为" + response.getTimeout() + "ms");
                // Only a positive timeout starts a lockout. The UI gets the timeout and the
                // absolute end time is saved: at 1,000,000 ms with a 30,000 ms timeout, the stored
                // value is 1,030,000.
                if (response.getTimeout() > 0) {
                    //插入罚时时间逻辑
                    lockScreenHelper.postAction(response.getTimeout());
                    SharedPreferences.Editor editor = CommHandle.instance.context
                            .getSharedPreferences("saveTimeout", Context.MODE_PRIVATE).edit();
                    editor.putLong("Timeout", System.currentTimeMillis() + response.getTimeout());
                    editor.apply();
                    Slog.d(TAG, "write Timeout");
                }
            } else {
                // Any response code other than OK or RETRY is reported to the UI as -1.
                lockScreenHelper.postAction(-1);
            }
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            Slog.d(TAG, "error:" + e);
        }
    }

    /**
     * 辅助函数,将字节数组转换为长整型数字
     */
    public static long bytesToLong(byte[] bytes) {
        // Reads the bytes little-endian, with byte i filling bits 8*i to 8*i+7, so
        // {0x01,0x02,0,0,0,0,0,0} gives 0x0201 = 513. Masking with 0xff stops negative bytes from
        // sign-extending. At least eight bytes are needed: extra bytes are ignored and a shorter
        // array throws ArrayIndexOutOfBoundsException.
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value |= ((long) (bytes[i] & 0xff)) << (8 * i);
        }
        return value;
    }

    /**
     * 启动UI界面
     */
    public final void startSharedAuth(SharedAuthHandler sharedAuthHandler, byte[] challenge,
                                      String devId, String bindMode, int authScene) {
        // All inputs are stored before the credential check, so the previous flow's state is
        // overwritten even when no UI opens.
        mSharedAuthHandler = sharedAuthHandler;
        mChallenge = challenge;
        mBindMode = bindMode;
        mDeviceId = devId;
        mAuthScene = authScene;
        // Marks the shared flow; verifyCredentialForHat, onAuthTimeout and onUserCancel route on
        // this value.
        sAuthType = 1;
        // A lookup failure returns CREDENTIALTYPE_UNKNOWN, which is not NONE, so the UI still
        // launches in that case.
        if (getCredentialType() != CREDENTIALTYPE_NONE) { // 有密码就拉起UI
            Slog.i(TAG, "拉起UI");
            // 设置 Activity 的设备 ID
            Log.i("MiTrustService/LockScreenUIActivity", "getDeviceID = " + devId);
            // The device id reaches the activity through a static field, not an intent extra, and
            // is set before startActivity.
            LockScreenUIActivity.deviceId = devId;
            Intent intent = new Intent();
            intent.setClass(CommHandle.instance.context, LockScreenUIActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 必须要有这个 flag,不然报错
            CommHandle.instance.context.startActivity(intent);
        } else {
            Slog.d(TAG, "无密码");
        }
    }

    /**
     * Quick-flow counterpart of startSharedAuth, with the same stored state and the same launch,
     * but with a quick handler, mAuthScene fixed at 1 and sAuthType 2; mSharedAuthHandler keeps
     * whatever it held.
     */
    public final void startQuickAuthUi(QuickAuthHandler quickAuthHandler, byte[] challenge,
                                       String devId, String bindMode) {
        mQuickAuthHandler = quickAuthHandler;
        mChallenge = challenge;
        mBindMode = bindMode;
        mDeviceId = devId;
        mAuthScene = 1;
        sAuthType = 2;
        if (getCredentialType() != CREDENTIALTYPE_NONE) { // 有密码就拉起UI
            Slog.i(TAG, "拉起UI");
            // 设置 Activity 的设备 ID
            Log.i("MiTrustService/LockScreenUIActivity", "getDeviceID = " + devId);
            LockScreenUIActivity.deviceId = devId;
            Intent intent = new Intent();
            intent.setClass(CommHandle.instance.context, LockScreenUIActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 必须要有这个 flag,不然报错
            CommHandle.instance.context.startActivity(intent);
        } else {
            Slog.d(TAG, "无密码");
        }
    }

    /**
     * 获取密码类型
     */
    public final int getCredentialType() {
        Slog.d(TAG, "getLockSettingsType");
        Method getEffectiveCredentialType;
        try {
            // Calls the hidden getCredentialTypeForUser for user 0. A reflection failure returns
            // CREDENTIALTYPE_UNKNOWN, not CREDENTIALTYPE_NONE.
            getEffectiveCredentialType = mLockPatternUtilsClass.getMethod("getCredentialTypeForUser", int.class);
            int requestedPasswordComplexity = (int) getEffectiveCredentialType.invoke(mLockPatternUtils, 0);
            return requestedPasswordComplexity;
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            Slog.d(TAG, "getLockPasswordLength not found");
            return CREDENTIALTYPE_UNKNOWN;
        }
    }

    /**
     * 获取密码长度
     */
    public final int getPasswordLength() {
        // Reads user 0's stored password length from the extended lock utilities, cast to int.
        int passwordLength = (int) mMiuiLockPatternUtils.getLockPasswordLength(0);
        return passwordLength;
    }

    /**
     * 获取强认证状态
     */
    public final int getStrongAuth() {
        Slog.d(TAG, "getStrongAuthForUser");
        Method getStrongAuth;
        try {
            // Returns user 0's strong-auth value from the hidden getStrongAuthForUser, or -1 on
            // any reflection failure.
            getStrongAuth = mLockPatternUtilsClass.getMethod("getStrongAuthForUser", int.class);
            int auth = (int) getStrongAuth.invoke(mLockPatternUtils, 0);
            return auth;
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            Slog.d(TAG, "getLockPasswordLength not found");
            return -1;
        }
    }

    /**
     * 是否有凭证
     */
    public final Boolean hasLockCredential() {
        // True for any type other than CREDENTIALTYPE_NONE, including CREDENTIALTYPE_UNKNOWN.
        if (getCredentialType() == CREDENTIALTYPE_NONE) {
            return false;
        } else {
            return true;
        }

    }


    /**
     * Reports a lock-screen timeout to the flow chosen by sAuthType. A start method must have run
     * first, so that the handler and mBindMode are set.
     */
    public final void onAuthTimeout() throws RemoteException {
        Slog.d(TAG, "userAuthenticationTimeout");
        // With sAuthType 1 but no shared handler, control falls to the quick check below, which
        // fails and only logs.
        if (sAuthType == 1) {
            SharedAuthHandler sharedAuthHandler = mSharedAuthHandler;
            if (sharedAuthHandler != null) {
                Slog.d(SHARED_AUTH_TAG, "user authentication timeout at B");
                CommHandle commHandle = CommHandle.getInstance(CommHandle.instance.context);
                IMiSharedAuthCallback callback = sharedAuthHandler.callback;
                // Without a callback, the peer still gets error 67 and the state is reset.
                // Otherwise the callback gets 68 and, when a peer id is known, the peer gets 68 as
                // well.
                if (callback == null) {
                    Slog.d(SHARED_AUTH_TAG, "callback is null");
                    SharedAuthHandler.sendErrorEvent(sharedAuthHandler.sharedDeviceId, commHandle, 67);
                    sharedAuthHandler.resetState();
                    return;
                }
                callback.onBindResult(68);
                if (sharedAuthHandler.sharedDeviceId != null) {
                    Logger2.appendAndLog(new StringBuilder("mSharedDeviceId :"),
                            sharedAuthHandler.sharedDeviceId, SHARED_AUTH_TAG);
                    SharedAuthHandler.sendErrorEvent(sharedAuthHandler.sharedDeviceId, commHandle, 68);
                } else {
                    Slog.d(SHARED_AUTH_TAG, "mSharedDeviceId is null");
                }
                sharedAuthHandler.resetState();
                return;
            }
        }
        if (sAuthType == 2 && mQuickAuthHandler != null) {
            // Quick auth branches on mBindMode here, as the verify path does on its bindMode parameter.
            if (mBindMode.equals(BIND_MODE_B)) {
                QuickAuthHandler quickAuthHandler = mQuickAuthHandler;
                Slog.d(QUICK_AUTH_TAG, "user authentication timeout at B");
                // Bind_B resets both the auth and bind stages before returning the error, while
                // Bind_A below resets only the auth stage, after notifying the peer.
                quickAuthHandler.resetAuthStage();
                quickAuthHandler.resetBindStage();
                quickAuthHandler.returnErrorCode(1, 0);
            } else if (mBindMode.equals(BIND_MODE_A)) {
                QuickAuthHandler quickAuthHandler = mQuickAuthHandler;
                Slog.d(QUICK_AUTH_TAG, "user authentication timeout at A");
                CommHandle.getInstance(CommHandle.instance.context);
                if (quickAuthHandler.sharedDeviceId != null) {
                    Logger2.appendAndLog(new StringBuilder("mSharedDeviceId :"),
                            quickAuthHandler.sharedDeviceId, QUICK_AUTH_TAG);
                    // Sends timeout code 1 to the peer together with the current static authStage,
                    // which is read before resetAuthStage runs.
                    QuickAuthHandler.sendSharedAuthError(QuickAuthHandler.authStage, 1, quickAuthHandler.sharedDeviceId);
                } else {
                    Slog.d(QUICK_AUTH_TAG, "mSharedDeviceId is null");
                }
                quickAuthHandler.resetAuthStage();
            } else if (mBindMode.equals(RISK_B)) {
                Slog.d(QUICK_AUTH_TAG, "riskAuthTimeout");
                // RISK_B only returns an error code, with its second argument 1, and resets no
                // stage.
                mQuickAuthHandler.returnErrorCode(1, 1);
            }
        } else {
            Slog.e(TAG, "mLockSharedAuthEventHandle == null");
        }
    }

    public final void onUserCancel() throws RemoteException {
        // Handles a user cancel the way onAuthTimeout handles a timeout, but with cancel codes,
        // and in the shared flow the code depends on mAuthScene.
        Logger2.appendAndLog(new StringBuilder("usercancel:deviceID = "), mDeviceId, TAG);
        if (sAuthType == 1) {
            SharedAuthHandler sharedAuthHandler = mSharedAuthHandler;
            if (sharedAuthHandler != null) {
                int authScene = mAuthScene;
                CommHandle commHandle = CommHandle.getInstance(CommHandle.instance.context);
                // Scene 1 sends 21 and scene 2 sends 47 to both the callback and the peer; any
                // other scene sends 67.
                if (authScene == 1) {
                    Slog.d(SHARED_AUTH_TAG, "user cancel bind at B");
                    IMiSharedAuthCallback callback = sharedAuthHandler.callback;
                    if (callback == null) {
                        Slog.d(SHARED_AUTH_TAG, "callback is null");
                        SharedAuthHandler.sendErrorEvent(sharedAuthHandler.sharedDeviceId, commHandle, 67);
                        sharedAuthHandler.resetState();
                        return;
                    }
                    callback.onBindResult(21);
                    if (sharedAuthHandler.sharedDeviceId != null) {
                        Logger2.appendAndLog(new StringBuilder("mSharedDeviceId :"),
                                sharedAuthHandler.sharedDeviceId, SHARED_AUTH_TAG);
                        SharedAuthHandler.sendErrorEvent(sharedAuthHandler.sharedDeviceId, commHandle, 21);
                    } else {
                        Slog.d(SHARED_AUTH_TAG, "mSharedDeviceId is null");
                    }
                } else if (authScene == 2) {
                    Slog.d(SHARED_AUTH_TAG, "user cancel risk at B");
                    IMiSharedAuthCallback callback = sharedAuthHandler.callback;
                    if (callback == null) {
                        Slog.d(SHARED_AUTH_TAG, "callback is null");
                        SharedAuthHandler.sendErrorEvent(sharedAuthHandler.sharedDeviceId, commHandle, 67);
                        sharedAuthHandler.resetState();
                        return;
                    }
                    // In scene 2, a pending password reset is answered with 39 and the flag
                    // cleared, and the method returns without resetState or a peer event.
                    if (sharedAuthHandler.mPendingPasswordReset) {
                        callback.onBindResult(39);
                        sharedAuthHandler.mPendingPasswordReset = false;
                        return;
                    }
                    callback.onBindResult(47);
                    if (sharedAuthHandler.sharedDeviceId != null) {
                        Logger2.appendAndLog(new StringBuilder("mSharedDeviceId :"),
                                sharedAuthHandler.sharedDeviceId, SHARED_AUTH_TAG);
                        SharedAuthHandler.sendErrorEvent(sharedAuthHandler.sharedDeviceId, commHandle, 47);
                    } else {
                        Slog.d(SHARED_AUTH_TAG, "mSharedDeviceId is null");
                    }
                } else {
                    // Unlike scenes 1 and 2, a missing callback does not end the method here: the
                    // peer still gets 67 and resetState runs.
                    IMiSharedAuthCallback callback = sharedAuthHandler.callback;
                    if (callback == null) {
                        Slog.d(SHARED_AUTH_TAG, "callback is null");
                    } else {
                        callback.onBindResult(67);
                    }
                    if (sharedAuthHandler.sharedDeviceId != null) {
                        Logger2.appendAndLog(new StringBuilder("mSharedDeviceId :"),
                                sharedAuthHandler.sharedDeviceId, SHARED_AUTH_TAG);
                        SharedAuthHandler.sendErrorEvent(sharedAuthHandler.sharedDeviceId, commHandle, 67);
                    } else {
                        Slog.d(SHARED_AUTH_TAG, "mSharedDeviceId is null");
                    }
                }
                // Every shared scene that did not return early ends with resetState.
                sharedAuthHandler.resetState();
                return;
            }
        }
        if (sAuthType == 2 && mQuickAuthHandler != null) {
            if (mBindMode.equals(BIND_MODE_B)) {
                QuickAuthHandler quickAuthHandler = mQuickAuthHandler;
                int authScene = mAuthScene;
                // Both stages are reset before the code goes out. The code is 3 for scenes 1 and 2
                // and 1793 otherwise, and the second argument is 0 only for scene 1.
                quickAuthHandler.resetAuthStage();
                quickAuthHandler.resetBindStage();
                if (authScene == 1) {
                    Slog.d(QUICK_AUTH_TAG, "user cancel bind at B");
                    quickAuthHandler.returnErrorCode(3, 0);
                } else if (authScene == 2) {
                    Slog.d(QUICK_AUTH_TAG, "user cancel risk at B");
                    quickAuthHandler.returnErrorCode(3, 1);
                } else {
                    quickAuthHandler.returnErrorCode(1793, 1);
                }
            } else if (mBindMode.equals(BIND_MODE_A)) {
                QuickAuthHandler quickAuthHandler = mQuickAuthHandler;
                Slog.d(QUICK_AUTH_TAG, "user cancel binding at A");
                CommHandle.getInstance(CommHandle.instance.context);
                if (quickAuthHandler.sharedDeviceId != null) {
                    Logger2.appendAndLog(new StringBuilder("mSharedDeviceId :"),
                            quickAuthHandler.sharedDeviceId, QUICK_AUTH_TAG);
                    // Bind_A sends cancel code 3 to the peer with the current static authStage,
                    // then resets only the auth stage.
                    QuickAuthHandler.sendSharedAuthError(QuickAuthHandler.authStage, 3, quickAuthHandler.sharedDeviceId);
                } else {
                    Slog.d(QUICK_AUTH_TAG, "mSharedDeviceId is null");
                }
                quickAuthHandler.resetAuthStage();
            } else if (mBindMode.equals(RISK_B)) {
                Slog.d(QUICK_AUTH_TAG, "riskAuthWrong");
                // RISK_B returns code 3 with second argument 1, the same as the scene-2 cancel on
                // Bind_B, but resets no stage.
                mQuickAuthHandler.returnErrorCode(3, 1);
            }
        } else {
            Slog.e(TAG, "mLockSharedAuthEventHandle == null");
        }
    }
}
