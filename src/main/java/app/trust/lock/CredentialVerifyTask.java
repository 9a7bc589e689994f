/*
 * Runs one of two lock-screen credential operations, chosen by which constructor built the task.
 * Mode 0 calls checkCredential through reflection on the LockPatternUtils object held by
 * LockSettingUtils. It then publishes a one-byte result code into the buffer, the AtomicReference
 * and the latch, so a waiting thread can collect it. Mode 1 hands the credential, helper, buffer
 * and string to LockSettingUtils.verifyCredentialForHat. The untyped extra and value fields are
 * cast by mode, so they must hold the types that mode's constructor stores.
 */
package app.trust.lock;

import json.JsonException;
import app.lockscreen.LockScreenHelper;

import android.os.RemoteException;
import android.util.Slog;

import com.android.internal.widget.LockPatternUtils;
import com.android.internal.widget.LockscreenCredential;

import java.lang.reflect.InvocationTargetException;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

public final class CredentialVerifyTask implements Runnable {

    public final byte[] buffer;
    public final LockscreenCredential credential;
    // AtomicReference<Byte> in mode 0, LockScreenHelper in mode 1
    public final Object extra;
    // CountDownLatch in mode 0, String in mode 1
    public final Object value;
    /**
     * Set to 0 by the latch constructor and 1 by the helper constructor; any other value would
     * take the default branch, like 1.
     */
    public final int mode;

    public final LockSettingUtils service;

    public CredentialVerifyTask(LockSettingUtils lockSettingUtils, LockscreenCredential credential, byte[] resultBuffer, AtomicReference<Byte> atomicReference, CountDownLatch countDownLatch) {
        this.mode = 0;
        this.service = lockSettingUtils;
        this.credential = credential;
        this.buffer = resultBuffer;
        this.extra = atomicReference;
        this.value = countDownLatch;
    }

    public CredentialVerifyTask(LockSettingUtils lockSettingUtils, LockscreenCredential lockscreenCredential, LockScreenHelper lockScreenHelper, byte[] tokenBuffer, String bindMode) {
        this.mode = 1;
        this.service = lockSettingUtils;
        this.credential = lockscreenCredential;
        this.extra = lockScreenHelper;
        this.buffer = tokenBuffer;
        this.value = bindMode;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                LockSettingUtils lockSettingUtils = this.service;
                LockscreenCredential lockscreenCredential = this.credential;
                // Result codes: 0 match, 1 mismatch, 2 throttled, 3 method not reachable. The code
                // starts at 1, so an invocation failure with a cause other than throttling still
                // reports mismatch.
                int i = 1;
                try {
                    Object invoke = lockSettingUtils.mLockPatternUtilsClass.getMethod("checkCredential", LockscreenCredential.class, Integer.TYPE, LockPatternUtils.CheckCredentialProgressCallback.class).invoke(lockSettingUtils.mLockPatternUtils, lockscreenCredential, 0, null);
                    Objects.requireNonNull(invoke);
                    // The boxed result is read through its string form, so only "true"
                    // (case-insensitive) gives 0.
                    if (Boolean.parseBoolean(invoke.toString())) {
                        Slog.d("MiTrustService/LockSettingUtils", "Response == OK");
                        i = 0;
                    } else {
                        Slog.d("MiTrustService/LockSettingUtils", "Response == fail");
                    }
                } catch (InvocationTargetException e) {
                    // Reflection wraps whatever the called method throws, so the cause must be
                    // unwrapped to tell throttling apart.
                    if (e.getCause() instanceof LockPatternUtils.RequestThrottledException) {
                        Slog.d("MiTrustService/LockSettingUtils", "Response == RETRY");
                        i = 2;
                    }
                } catch (NoSuchMethodException | IllegalAccessException e2) {
                    Slog.d("MiTrustService/LockSettingUtils", "call checkCredential failed" + e2);
                    i = 3;
                }
                // The buffer needs at least one slot. Both writes happen before countDown, so a
                // thread released from await sees them.
                this.buffer[0] = (byte) i;
                ((AtomicReference) this.extra).set((byte) i);
                ((CountDownLatch) this.value).countDown();
                return;
            default:
                try {
                    // RemoteException may surface from the call without being declared
                    if (false) {
                        throw (RemoteException) null;
                    }
                    LockSettingUtils.verifyCredentialForHat(this.service, this.credential, (LockScreenHelper) this.extra, this.buffer, (String) this.value);
                    return;
                } catch (JsonException | RemoteException e3) {
                    // Failures are only logged; the caller gets no error signal from this task.
                    Slog.d("MiTrustService/LockSettingUtils", "verifyAndGenerateNewToken error:" + e3);
                    return;
                }
        }
    }
}
