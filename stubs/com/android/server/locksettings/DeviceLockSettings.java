/*
 * Stand-in for the device's "lock_settings" system service (the ILockSettings binder that
 * LockPatternUtils talks to; the real service needs Gatekeeper and keystore, which a host lacks).
 * It holds the user's credential as a salted SHA-256 hash, compares what is entered with it,
 * hands out Gatekeeper password handles on a match, keeps each until it is removed, and turns a
 * handle plus a challenge into an HMAC-signed auth token (HAT, the 69-byte hw_auth_token layout)
 * under the HMAC key that the device's TEE shares with the HALs checking HATs. Wrong entries are
 * counted: every fifth one in a row locks verification for 30 s, as Gatekeeper does.
 */
package com.android.server.locksettings;

import android.os.SystemClock;

import com.android.internal.widget.ICheckCredentialProgressCallback;
import com.android.internal.widget.ILockSettings;
import com.android.internal.widget.LockPatternUtils;
import com.android.internal.widget.LockscreenCredential;
import com.android.internal.widget.VerifyCredentialResponse;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class DeviceLockSettings extends ILockSettings.Default {
    /** Consecutive failures that start a lockout, and its length. */
    public static final int FAILURES_BEFORE_LOCKOUT = 5;
    public static final int LOCKOUT_MS = 30000;
    private static final int HW_AUTH_PASSWORD = 1;

    private final SecureRandom random = new SecureRandom();
    private final byte[] hatKey;
    private final long secureUserId;
    private final Set<Long> passwordHandles = new HashSet<>();
    /**
     * One credential, one failure count and one lockout serve every userId, which these methods
     * ignore, where the platform service keeps them per user.
     */
    private int credentialType = LockPatternUtils.CREDENTIAL_TYPE_NONE;
    private int pinLength = LockPatternUtils.PIN_LENGTH_UNAVAILABLE;
    private byte[] salt;
    private byte[] hash;
    private int strongAuthFlags = LockPatternUtils.StrongAuthTracker.STRONG_AUTH_REQUIRED_AFTER_BOOT;
    /** Wrong entries since the last match. */
    public int failedAttempts;
    private long lockoutEnd;

    public DeviceLockSettings(byte[] hatKey) {
        this.hatKey = hatKey.clone();
        secureUserId = random.nextLong();
    }

    @Override
    public synchronized boolean setLockCredential(LockscreenCredential credential,
            LockscreenCredential savedCredential, int userId) {
        if (hash != null && !matches(savedCredential)) {
            return false;
        }
        if (credential.isNone()) {
            salt = null;
            hash = null;
        } else {
            salt = new byte[16];
            random.nextBytes(salt);
            hash = digest(salt, credential.getCredential());
        }
        credentialType = credential.getType();
        pinLength = credential.isPin() ? credential.size() : LockPatternUtils.PIN_LENGTH_UNAVAILABLE;
        failedAttempts = 0;
        return true;
    }

    @Override
    public synchronized int getCredentialType(int userId) {
        return credentialType;
    }

    @Override
    public synchronized int getPinLength(int userId) {
        return pinLength;
    }

    @Override
    public synchronized int getStrongAuthForUser(int userId) {
        return strongAuthFlags;
    }

    /**
     * progressCallback is never called, where the platform service tells it once the credential
     * has been verified.
     */
    @Override
    public VerifyCredentialResponse checkCredential(LockscreenCredential credential, int userId,
            ICheckCredentialProgressCallback progressCallback) {
        // Without the handle flag a match answers OK itself.
        return verifyCredential(credential, userId, 0);
    }

    @Override
    public synchronized VerifyCredentialResponse verifyCredential(LockscreenCredential credential,
            int userId, int flags) {
        long now = SystemClock.elapsedRealtime();
        if (now < lockoutEnd) {
            return VerifyCredentialResponse.fromTimeout((int) (lockoutEnd - now));
        }
        if (hash == null || !matches(credential)) {
            failedAttempts++;
            if (failedAttempts % FAILURES_BEFORE_LOCKOUT == 0) {
                lockoutEnd = now + LOCKOUT_MS;
                return VerifyCredentialResponse.fromTimeout(LOCKOUT_MS);
            }
            return VerifyCredentialResponse.ERROR;
        }
        failedAttempts = 0;
        strongAuthFlags = LockPatternUtils.StrongAuthTracker.STRONG_AUTH_NOT_REQUIRED;
        if ((flags & LockPatternUtils.VERIFY_FLAG_REQUEST_GK_PW_HANDLE) == 0) {
            return VerifyCredentialResponse.OK;
        }
        long handle = random.nextLong();
        passwordHandles.add(handle);
        return new VerifyCredentialResponse.Builder().setGatekeeperPasswordHandle(handle).build();
    }

    @Override
    public synchronized VerifyCredentialResponse verifyGatekeeperPasswordHandle(long handle,
            long challenge, int userId) {
        if (!passwordHandles.contains(handle)) {
            return VerifyCredentialResponse.ERROR;
        }
        ByteBuffer token = ByteBuffer.allocate(69);
        token.put((byte) 0);
        token.order(ByteOrder.LITTLE_ENDIAN).putLong(challenge).putLong(secureUserId).putLong(0L);
        token.order(ByteOrder.BIG_ENDIAN).putInt(HW_AUTH_PASSWORD).putLong(SystemClock.elapsedRealtime());
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(hatKey, "HmacSHA256"));
            mac.update(token.array(), 0, 37);
            token.put(mac.doFinal());
        } catch (GeneralSecurityException e) {
            return VerifyCredentialResponse.ERROR;
        }
        return new VerifyCredentialResponse.Builder().setGatekeeperHAT(token.array()).build();
    }

    @Override
    public synchronized void removeGatekeeperPasswordHandle(long handle) {
        passwordHandles.remove(handle);
    }

    private boolean matches(LockscreenCredential credential) {
        return credential != null && credential.getType() == credentialType
                && MessageDigest.isEqual(hash, digest(salt, credential.getCredential()));
    }

    private static byte[] digest(byte[] salt, byte[] secret) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            sha.update(salt);
            return sha.digest(secret);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
