/*
 * Runs both sides of a password-authenticated key exchange between two devices, sending JSON
 * events over a CommHandle channel. The verifying device calls startRemotePassword, which opens a
 * HAL session and sends its parameters as event 1025. The other device stores them in
 * handleRemoteEvent and asks its UI for the password. checkPassword then stretches that password,
 * derives X25519 keys and replies with Ya, Ta and ChallengeM as event 1026. The verifier passes
 * that reply to the HAL in verifyAndReply, reports the outcome to its local callback and sends the
 * status back as event 1028. The stage, pendingParams, peerDeviceId and derived key fields are
 * shared across these calls, and resetState returns stage to 1024 after a finish or a failure.
 */
package com.xiaomi.trustservice.remoteauthservice;

import android.os.RemoteException;
import android.os.SystemProperties;
import android.util.Slog;
import com.android.internal.widget.LockPatternUtils;

import trust.comm.CommHandle;
import json.JsonException;
import json.JsonObject;
import app.trust.lock.LockSettingUtils;
import app.util.ToolUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.math.ec.rfc7748.X25519;

import vendor.xiaomi.hardware.miweaver.CpaceCipherSuiteYbPair;
import vendor.xiaomi.hardware.miweaver.CpaceSessionInitData;

/**
 * Every field holds state for a single exchange, so a new exchange on the same object overwrites
 * the previous one.
 */
public final class RemotePasswordAuth {
    public static RemotePasswordAuth instance;
    public IMiRemoteAuthServiceCallback authCallback;
    /**
     * Set when an accepted 1025 event arrives and cleared by resetState; it marks that this device
     * is waiting for the user's password.
     */
    public boolean awaitingInput;
    /**
     * ISK from deriveIsk in checkPassword: a 64-byte SHA-512 digest that is the only input to
     * authKey.
     */
    public byte[] isk;
    /**
     * Ya, the 32-byte X25519 point that checkPassword sends to the peer and also mixes into the
     * ISK and Ta.
     */
    public byte[] localPublicKey;
    /**
     * 64-byte HMAC-SHA512 tag from computeTa, sent to the peer as Ta.
     */
    public byte[] ta;
    /**
     * MAC key computed as SHA-512 of "CPaceMac" followed by isk, giving 64 bytes.
     */
    public byte[] authKey;
    /**
     * 16 random bytes, regenerated on each checkPassword call.
     */
    public byte[] challengeM;
    /**
     * Filled in place by the HAL's startSession on the verifying device; verifyAndReply reads
     * pairs[0], so it depends on an earlier startRemotePassword on this object.
     */
    public CpaceSessionInitData initData;
    /**
     * Built from only the first suite and Yb pair in the peer's 1025 message.
     */
    public CpaceCipherSuiteYbPair cipherPair;
    public LockSettingUtils credential;
    public IMiRemoteAuthServiceUICallback uiCallback;
    /**
     * Monitor for handleRemoteEvent; it must be assigned before any event arrives, because
     * synchronizing on null throws.
     */
    public Object lock;
    /**
     * The peer's whole 1025 event; checkPassword reads pwd_file, ci, sid, ADb, ChallengeN,
     * cipher_suit0 and Yb0 from it.
     */
    public JsonObject pendingParams;
    /**
     * Source of the ephemeral scalar and of challengeM; it must be assigned before checkPassword
     * runs.
     */
    public SecureRandom random;
    /**
     * 1024 means idle; 1025 means the verifier waits for the 1026 reply; 1026 means this device
     * holds the peer's parameters and later waits for the 1028 result.
     */
    public int stage;
    /**
     * Address used for every sendMessage in the exchange; resetState sets it to an empty string.
     */
    public String peerDeviceId;
    
    // X25519 scalar clamping, done in place
    public static void clampScalar(final byte[] array) {
        if (array.length != 32) {
            throw new IllegalArgumentException("Invalid key for clamping");
        }
        // Clearing the three low bits of byte 0 makes the scalar a multiple of 8: 0xFF becomes
        // 0xF8 and 0x07 becomes 0x00.
        array[0] &= 0xF8;
        final int n = 31;
        // Byte 31 loses its top bit and gains bit 6, so 0xFF becomes 0x7F and 0x00 becomes 0x40;
        // the length check above guarantees that index 31 exists.
        array[n] &= 0x7F;
        array[n] |= 64;
    }
    
    // g = SHA-256(weaverKey || ci || sid)
    public static byte[] computeG(final byte[] weaverKey, final String s, final byte[] sid) {
        try {
            final MessageDigest instance = MessageDigest.getInstance("SHA-256");
            // A short key only logs a warning; the bytes are hashed as given with no padding.
            // checkPassword always passes a 16-byte key.
            if (weaverKey.length < 16) {
                Slog.w("MiTrustService/remotePassword", "WeaverKey length (" + weaverKey.length + ") is less than 16 bytes. Using available bytes.");
            }
            instance.update(weaverKey);
            instance.update(s.getBytes(StandardCharsets.UTF_8));
            // A null sid hashes the same as an empty one, so g then depends only on the key and
            // ci.
            if (sid != null) {
                instance.update(sid);
            }
            else {
                Slog.w("MiTrustService/remotePassword", "SID is null, using empty byte array");
                instance.update(new byte[0]);
            }
            return instance.digest();
        }
        catch (Exception ex) {
            throw new RuntimeException("Compute g value failed", ex);
        }
    }
    
    /**
     * Hashes with SHA-512 the tag "_ISK", then sid, the shared secret, the local Ya, the peer's
     * Yb, the role "client" and ADb, giving 64 bytes. Changing the order of the updates changes
     * the digest.
     */
    public static byte[] deriveIsk(final byte[] array, final byte[] array2, final byte[] array3, final byte[] array4, final String s) {
        try {
            final MessageDigest instance = MessageDigest.getInstance("SHA-512");
            instance.update("_ISK".getBytes(StandardCharsets.UTF_8));
            instance.update(array);
            instance.update(array2);
            instance.update(array3);
            instance.update(array4);
            instance.update("client".getBytes(StandardCharsets.UTF_8));
            instance.update(s.getBytes(StandardCharsets.UTF_8));
            return instance.digest();
        }
        catch (Exception ex) {
            throw new RuntimeException("ISK derivation failed", ex);
        }
    }
    
    /**
     * Returns exactly 16 bytes. A 10-byte key is padded with 6 zero bytes; a 32-byte key keeps its
     * first 16; a 16-byte key is returned as the same array, not a copy.
     */
    public static byte[] normalizeWeaverKey(final byte[] array) {
        if (array == null) {
            throw new IllegalArgumentException("WeaverKey cannot be null");
        }
        if (array.length < 16) {
            Slog.w("MiTrustService/remotePassword", "WeaverKey length (" + array.length + ") is less than required 16");
            return Arrays.copyOf(array, 16);
        }
        if (array.length > 16) {
            Slog.i("MiTrustService/remotePassword", "Truncating weaverKey from " + array.length + " bytes to 16");
            return Arrays.copyOfRange(array, 0, 16);
        }
        return array;
    }
    
    // HKDF-SHA256 extract and expand to 32 bytes
    public static byte[] hkdf(final byte[] array, final byte[] array2, final byte[] array3) {
        try {
            byte[] array4;
            // The parameters are, in order, the input keying material, the salt and the info.
            if ((array4 = array2) == null) {
                array4 = new byte[0];
            }
            byte[] array5;
            if ((array5 = array3) == null) {
                array5 = new byte[0];
            }
            final Mac instance = Mac.getInstance("HmacSHA256");
            instance.init(new SecretKeySpec(array4, "HmacSHA256"));
            // Extract step: PRK = HMAC-SHA256 keyed with the salt over the input keying material.
            final byte[] doFinal = instance.doFinal(array);
            final byte[] array6 = new byte[32];
            int i = 0;
            byte[] array7 = new byte[0];
            int n = 1;
            // Expand step: block n = HMAC(PRK, previous block, info, n), with no previous block
            // for n = 1. HMAC-SHA256 output is 32 bytes, so the first block fills the result and
            // the loop runs once.
            while (i < 32) {
                instance.init(new SecretKeySpec(doFinal, "HmacSHA256"));
                if (array7.length > 0) {
                    instance.update(array7);
                }
                instance.update(array5);
                instance.update((byte)n);
                array7 = instance.doFinal();
                // min caps the copy so it never writes past the 32-byte output.
                final int min = Math.min(array7.length, 32 - i);
                System.arraycopy(array7, 0, array6, i, min);
                i += min;
                ++n;
            }
            return array6;
        }
        catch (Exception ex) {
            throw new RuntimeException("HKDF failed", ex);
        }
    }
    
    // Returns true unless remote auth is enabled in lock settings
    public static boolean isRemoteAuthDisabled() {
        // Any value other than exactly "true", including the default "false" when the property is
        // unset, counts as disabled.
        final String value = SystemProperties.get("sys.locksettings.remoteauth.enable", "false");
        Slog.d("MiTrustService/remotePassword", "locksetting usable status: " + value);
        return !value.equals("true");
    }
    
    /**
     * Reads a big-endian record: a 4-byte field, three exponent bytes, a 4-byte salt length and
     * the salt, a 4-byte handle length and the handle, an optional 4-byte int, and any trailing
     * bytes. Only the exponents and the salt are returned.
     */
    public static PasswordData parsePasswordFile(final byte[] array) {
        try {
            Slog.d("MiTrustService/remotePassword", "Parsing password file (" + array.length + " bytes)");
            final ByteBuffer order = ByteBuffer.wrap(array).order(ByteOrder.BIG_ENDIAN);
            final PasswordData data = new PasswordData();
            // The leading 4-byte field is read and discarded.
            order.getInt();
            // Each byte is a log2 exponent; checkPassword turns it into 1 << value.
            data.scryptLogN = order.get();
            data.scryptLogR = order.get();
            data.scryptLogP = order.get();
            final int int1 = order.getInt();
            Slog.v("MiTrustService/remotePassword", "Salt length: " + int1);
            // Rejects a negative length, or one longer than the bytes left, before allocating the
            // salt.
            if (int1 < 0 || int1 > order.remaining()) {
                throw new IllegalArgumentException("Salt length out of range: " + int1);
            }
            data.salt = new byte[int1];
            order.get(data.salt);
            final int int2 = order.getInt();
            Slog.v("MiTrustService/remotePassword", "Password handle length: " + int2);
            if (int2 > order.remaining()) {
                throw new IllegalArgumentException("Password handle length out of range: " + int2);
            }
            // A handle length of zero or less reads nothing; the handle bytes that are read are
            // dropped.
            if (int2 > 0) {
                order.get(new byte[int2]);
            }
            // A missing trailing int only logs a warning, and the bytes left are drained, so
            // trailing data never makes the parse fail.
            if (order.remaining() >= 4) {
                order.getInt();
            }
            else {
                Slog.w("MiTrustService/remotePassword", "Buffer underflow when reading pinLength");
            }
            if (order.remaining() > 0) {
                order.get(new byte[order.remaining()]);
            }
            return data;
        }
        catch (Exception ex) {
            Slog.e("MiTrustService/remotePassword", "PasswordData parsing failed! Raw data: " + ToolUtils.bytesToHex(array), ex);
            throw new IllegalArgumentException("Invalid pwdFile", ex);
        }
    }
    
    // Falls back to PBKDF2 when the scrypt implementation cannot be invoked
    public static byte[] scrypt2(final byte[] array, final byte[] array2, final int n, final int n2, final int n3) {
        // Only lengths and cost parameters are logged, never the password bytes.
        Slog.d("MiTrustService/remotePassword", String.format(Locale.US, "scrypt(password[%d], salt[%d], N=%d, r=%d, p=%d, outLen=32)", array.length, array2.length, n, n2, n3));
        try {
            // Looks up ToolUtils.generate by reflection with an output length of 32. An absent
            // method, a wrong signature or an exception thrown inside it all lead to the catch and
            // the PBKDF2 path.
            return (byte[])ToolUtils.class.getMethod("generate", byte[].class, byte[].class, int.class, int.class, int.class, int.class).invoke(null, array, array2, n, n2, n3, 32);
        }
        catch (Exception ex) {
            Slog.w("MiTrustService/remotePassword", "BouncyCastle SCrypt failed, using PBKDF2 fallback", ex);
            try {
                Slog.w("MiTrustService/remotePassword", "Using fallback PBKDF2 (less secure!)");
                // The fallback uses N as the PBKDF2 iteration count, ignores r and p, and decodes
                // the password as UTF-8. Its 256-bit key is 32 bytes, the same length as the
                // scrypt output; for example, logN 11 gives 2048 iterations.
                final byte[] encoded = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(new PBEKeySpec(new String(array, StandardCharsets.UTF_8).toCharArray(), array2, n, 256)).getEncoded();
                Slog.w("MiTrustService/remotePassword", "Fallback PBKDF2 completed. WARNING: Security reduced!");
                return encoded;
            }
            catch (Exception ex2) {
                Slog.e("MiTrustService/remotePassword", "Fallback scrypt failed", ex2);
                throw new RuntimeException("Fallback scrypt failed", ex2);
            }
        }
    }
    
    /**
     * HMAC-SHA512 keyed with the MAC key over Ya, Yb, ChallengeN, "client" and ADb, in that order,
     * giving 64 bytes.
     */
    public static byte[] computeTa(final byte[] array, final byte[] array2, final byte[] array3, final byte[] array4, final String s) {
        try {
            final Mac instance = Mac.getInstance("HmacSHA512");
            instance.init(new SecretKeySpec(array, "HmacSHA512"));
            instance.update(array2);
            instance.update(array3);
            instance.update(array4);
            instance.update("client".getBytes(StandardCharsets.UTF_8));
            instance.update(s.getBytes(StandardCharsets.UTF_8));
            return instance.doFinal();
        }
        catch (Exception ex) {
            throw new RuntimeException("Ta calculation failed", ex);
        }
    }
    
    /**
     * Runs on the device that accepted event 1025, after the user enters the password. It replies
     * with event 1026 but leaves stage at 1026, so the later 1028 result is still accepted. Only
     * JsonException is caught: RuntimeExceptions thrown by the helpers reach the caller without
     * resetState or an error report.
     */
    public final void checkPassword(final CommHandle commHandle, final byte[] array) {
        Slog.d("MiTrustService/remotePassword", "checkPassword");
        if (!HalServiceManager.getInstance().initCpaceService()) {
            Slog.d("MiTrustService/remotePassword", "initMiWeaverService failed");
            this.resetState();
            this.returnErrorCode(1792);
            return;
        }
        // Each early exit resets the state first and then reports its code through authCallback.
        if (this.stage != 1026) {
            Slog.d("MiTrustService/remotePassword", "Stage is " + this.stage + " cant checkPassword");
            this.resetState();
            this.returnErrorCode(1793);
            return;
        }
        if (this.pendingParams == null) {
            Slog.d("MiTrustService/remotePassword", "paraB is null");
            this.resetState();
            this.returnErrorCode(1793);
            return;
        }
        if (array == null) {
            Slog.d("MiTrustService/remotePassword", "password is null");
            this.resetState();
            this.returnErrorCode(2308);
            return;
        }
        try {
            Slog.d("MiTrustService/remotePassword", "mSelectedCiperPair");
            (this.cipherPair = new CpaceCipherSuiteYbPair()).suite = this.pendingParams.getString("cipher_suit0");
            this.cipherPair.yb = ToolUtils.hexToBytes(this.pendingParams.getString("Yb0"));
            Slog.d("MiTrustService/remotePassword", "pwd");
            final PasswordData parsePasswordFile = parsePasswordFile(ToolUtils.hexToBytes(this.pendingParams.getString("pwd_file")));
            Slog.d("MiTrustService/remotePassword", "stretchedLskf");
            // & 0xFF reads each exponent byte as unsigned before the shift: logN 14 gives N =
            // 16384, logR 3 gives r = 8, and logP 0 gives p = 1.
            final byte[] scrypt2 = scrypt2(array, parsePasswordFile.salt, 1 << (parsePasswordFile.scryptLogN & 0xFF), 1 << (parsePasswordFile.scryptLogR & 0xFF), 1 << (parsePasswordFile.scryptLogP & 0xFF));
            Slog.d("MiTrustService/remotePassword", "weaverKey");
            final byte[] array2 = "weaver-key".getBytes(StandardCharsets.UTF_8);
            final byte[] hash;
            try {
                final MessageDigest instance = MessageDigest.getInstance("SHA-512");
                // The personalisation string is zero-padded to 128 bytes and hashed before the
                // stretched password; the 64-byte SHA-512 result is then cut to 32 bytes.
                instance.update(Arrays.copyOf(array2, 128));
                instance.update(scrypt2);
                hash = Arrays.copyOf(instance.digest(), 32);
            }
            catch (Exception ex3) {
                throw new RuntimeException("Hash failed", ex3);
            }
            // The hash is 32 bytes, so normalization always keeps its first 16 bytes and logs the
            // truncation.
            final byte[] normalizeWeaverKey = normalizeWeaverKey(hash);
            Slog.d("MiTrustService/remotePassword", "g");
            final byte[] computeG = computeG(normalizeWeaverKey, this.pendingParams.getString("ci"), ToolUtils.hexToBytes(this.pendingParams.getString("sid")));
            Slog.d("MiTrustService/remotePassword", "a");
            final byte[] array3 = new byte[32];
            final SecureRandom random = this.random;
            random.nextBytes(array3);
            clampScalar(array3);
            Slog.d("MiTrustService/remotePassword", "derivedPrivate");
            // The clamped random scalar is the HKDF input, g is the salt and "CPaceDerive" is the
            // info. The HKDF output is arbitrary bytes, so it is clamped again before use as a
            // private scalar.
            final byte[] hkdf = hkdf(array3, computeG, "CPaceDerive".getBytes(StandardCharsets.UTF_8));
            clampScalar(hkdf);
            Slog.d("MiTrustService/remotePassword", "mYa");
            final byte[] publicKey;
            try {
                final byte[] basePoint = new byte[32];
                // u = 9 is the X25519 base point; the encoding is little-endian, so only byte 0 is
                // set.
                basePoint[0] = 9;
                final byte[] generator = new byte[32];
                // The first multiplication turns g into a generator point g·B; the second gives Ya
                // = derived scalar · generator.
                X25519.scalarMult(computeG, 0, basePoint, 0, generator, 0);
                publicKey = new byte[32];
                X25519.scalarMult(hkdf, 0, generator, 0, publicKey, 0);
            }
            catch (Exception ex2) {
                throw new RuntimeException("Dynamic public key generation failed", ex2);
            }
            this.localPublicKey = publicKey;
            Slog.d("MiTrustService/remotePassword", "sharedSecret");
            final byte[] remoteYb = this.cipherPair.yb;
            final byte[] sharedSecret;
            try {
                sharedSecret = new byte[32];
                // The shared secret uses the same derived scalar with the peer's Yb.
                X25519.scalarMult(hkdf, 0, remoteYb, 0, sharedSecret, 0);
                // The scan stops at the first nonzero byte. If all 32 bytes are zero, the
                // SecurityException is thrown inside the try and rethrown wrapped in a
                // RuntimeException.
                int i = 0;
                while (true) {
                    if (i >= 32) {
                        throw new SecurityException("Shared secret is all zeros");
                    }
                    if (sharedSecret[i] != 0) {
                        break;
                    }
                    ++i;
                }
            }
            catch (Exception ex4) {
                throw new RuntimeException("Shared secret calculation failed", ex4);
            }
            Slog.d("MiTrustService/remotePassword", "deriveISK");
            // sid is decoded again from the same stored parameter that fed computeG.
            this.isk = deriveIsk(ToolUtils.hexToBytes(this.pendingParams.getString("sid")), sharedSecret, this.localPublicKey, this.cipherPair.yb, this.pendingParams.getString("ADb"));
            Slog.d("MiTrustService/remotePassword", "mMacKey");
            final byte[] macDigest;
            try {
                final MessageDigest instance2 = MessageDigest.getInstance("SHA-512");
                instance2.update("CPaceMac".getBytes(StandardCharsets.UTF_8));
                instance2.update(this.isk);
                macDigest = instance2.digest();
            }
            catch (Exception ex) {
                throw new RuntimeException("MAC key derivation failed", ex);
            }
            this.authKey = macDigest;
            Slog.d("MiTrustService/remotePassword", "calculateTa");
            this.ta = computeTa(this.authKey, this.localPublicKey, this.cipherPair.yb, ToolUtils.hexToBytes(this.pendingParams.getString("ChallengeN")), this.pendingParams.getString("ADb"));
            Slog.d("MiTrustService/remotePassword", "challengeM");
            // Assigns and fills the 16-byte challenge in one step, using the same SecureRandom.
            random.nextBytes(this.challengeM = new byte[16]);
            final JsonObject json = new JsonObject();
            // JsonObject.put takes the value first and the key second; here event_name is set to
            // 1026.
            json.put(1026, "event_name");
            json.put(ToolUtils.bytesToHex(this.localPublicKey), "Ya");
            json.put(ToolUtils.bytesToHex(this.ta), "Ta");
            json.put(ToolUtils.bytesToHex(this.challengeM), "ChallengeM");
            // Goes to the peer whose id was stored when event 1025 arrived.
            commHandle.sendMessage(this.peerDeviceId, json.toString());
        }
        catch (JsonException jsonException) {
            Slog.d("MiTrustService/remotePassword", "Json error: " + jsonException);
        }
    }
    
    /**
     * Dispatches on this device's own stage, not on the event alone. At stages 1024 and 1025 a
     * non-matching event is ignored without a reset; at stage 1026, and at any unknown stage, the
     * state is always reset.
     */
    public final void handleRemoteEvent(final JsonObject params, final String peerDeviceId) throws RemoteException {
        Slog.d("MiTrustService/remotePassword", "handleRemotePassword");
        synchronized (this.lock) {
            // An error_code from the peer takes precedence over the stage: it is reported to the
            // local callback and the state is reset.
            if (params.map.containsKey("error_code")) {
                Slog.d("MiTrustService/remotePassword", "remote device error:" + params.getInt("error_code"));
                this.returnErrorCode(params.getInt("error_code"));
                this.resetState();
            }
            else {
                final int eventName = params.getInt("event_name");
                switch (this.stage) {
                    case 1024: {
                        Slog.d("MiTrustService/remotePassword", "eventName.REPASS_INITIAL_STATE");
                        if (eventName == 1025) {
                            this.awaitingInput = true;
                            // The whole message is kept, because checkPassword reads most of its
                            // fields.
                            this.pendingParams = params;
                            this.stage = 1026;
                            this.peerDeviceId = peerDeviceId;
                            // Without a UI callback the parameters are still stored and the stage
                            // still advances, but no input screen is requested.
                            if (this.uiCallback != null) {
                                final JsonObject uiParams = new JsonObject();
                                uiParams.put(params.getInt("credential_type"), "passwordType");
                                // Reads the key as spelled by startRemotePassword, which writes
                                // "credential_lenth".
                                uiParams.put(params.getInt("credential_lenth"), "pinLength");
                                this.uiCallback.onShowAuthInputUI(uiParams.toString());
                                break;
                            }
                            break;
                        }
                        break;
                    }
                    case 1025: {
                        Slog.d("MiTrustService/remotePassword", "eventName.REPASS_START_AUTH");
                        if (eventName == 1026) {
                            // This is the verifier side: startRemotePassword set stage 1025, and
                            // event 1026 carries Ya, Ta and ChallengeM.
                            this.verifyAndReply(params);
                            break;
                        }
                        break;
                    }
                    case 1026: {
                        Slog.d("MiTrustService/remotePassword", "eventName.REPASS_PAKE1");
                        if (eventName == 1028) {
                            final int result = params.getInt("result");
                            Slog.d("MiTrustService/remotePassword", "finishRemoteAuth:" + result);
                            this.resetState();
                            // result is the status the verifier sent from sendAuthResult, where 0
                            // means verified.
                            this.uiCallback.getRemoteAuthUICallback().onResult(result);
                        }
                        // no break: continues into the default reset
                    }
                    default: {
                        // Reached for unknown stages and after every event handled at stage 1026,
                        // so the stage always ends at 1024 on those paths.
                        Slog.d("MiTrustService/remotePassword", "invalide state:" + this.stage);
                        this.resetState();
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * Clears only the flag, the stage and the peer id; key material, pendingParams and callbacks
     * keep their values.
     */
    public final void resetState() {
        this.awaitingInput = false;
        this.stage = 1024;
        this.peerDeviceId = "";
    }
    
    /**
     * Sends {"errorCode": i} to authCallback and then clears it, so any later call in the same
     * exchange only logs the missing callback.
     */
    public final void returnErrorCode(final int i) {
        Slog.d("MiTrustService/remotePassword", "returnErrorCode: " + i);
        final JsonObject json = new JsonObject();
        try {
            json.put(i, "errorCode");
        }
        catch (JsonException jsonException) {
            Slog.d("MiTrustService/remotePassword", "json error: " + jsonException);
        }
        if (this.authCallback == null) {
            Slog.d("MiTrustService/remotePassword", "remotePasswordCallback is null");
        }
        else {
            try {
                this.authCallback.onResult(json.toString());
            }
            catch (RemoteException ex) {
                Slog.e("MiTrustService/remotePassword", "remoteException: " + ex);
            }
        }
        this.authCallback = null;
    }
    
    /**
     * Gives the HAL the first pair from this device's own session, the peer's Ya, Ta and
     * ChallengeM, and the role "client". The local callback receives 0 or 1, while the peer
     * receives the raw HAL status.
     */
    public final void verifyAndReply(final JsonObject params) {
        Slog.d("MiTrustService/remotePassword", "returnResult");
        if (!HalServiceManager.getInstance().initCpaceService()) {
            Slog.d("MiTrustService/remotePassword", "initMiWeaverService failed");
            this.resetState();
            this.returnErrorCode(1792);
            return;
        }
        try {
            final byte[] hexToBytes = ToolUtils.hexToBytes(params.getString("Ya"));
            final byte[] hexToBytes2 = ToolUtils.hexToBytes(params.getString("Ta"));
            final byte[] hexToBytes3 = ToolUtils.hexToBytes(params.getString("ChallengeM"));
            final byte[] outSessionKey = new byte[64];
            // The HAL writes into a 64-byte outSessionKey buffer allocated just above.
            final int verifyClientResponse = HalServiceManager.getInstance().cpaceService.verifyClientResponse(this.initData.pairs[0], hexToBytes, hexToBytes2, hexToBytes3, "client", outSessionKey);
            if (verifyClientResponse == 0) {
                Slog.d("MiTrustService/remotePassword", "verify success!");
                this.returnErrorCode(0);
            }
            else {
                Slog.d("MiTrustService/remotePassword", "status is " + verifyClientResponse);
                this.returnErrorCode(1);
            }
            // sendAuthResult also resets the state, so the verifier is idle after any reply from
            // the HAL.
            this.sendAuthResult(verifyClientResponse);
        }
        catch (JsonException jsonException) {
            Slog.d("MiTrustService/remotePassword", "error: " + jsonException);
        }
        catch (RemoteException ex) {
            Slog.d("MiTrustService/remotePassword", "error: " + ex);
            // After a binder failure the cached cpaceService is dropped before the state is reset
            // and the error is reported.
            HalServiceManager.getInstance().cpaceService = null;
            this.resetState();
            this.returnErrorCode(1792);
        }
    }
    
    /**
     * Sends event 1028 with the status and an islocked string. It goes through the static
     * CommHandle.instance, so that field must already be set.
     */
    public final void sendAuthResult(final int i) {
        final JsonObject json = new JsonObject();
        json.put(1028, "event_name");
        json.put(i, "result");
        // islocked is "true" whenever the property is not exactly "true".
        if (isRemoteAuthDisabled()) {
            json.put("true", "islocked");
        }
        else {
            json.put("false", "islocked");
        }
        CommHandle.instance.sendMessage(this.peerDeviceId, json.toString());
        this.resetState();
    }
    
    /**
     * Entry point on the verifying device: it validates the local lock state, opens a HAL session
     * and sends the session parameters to the peer.
     */
    public final void startRemotePassword(final String peerDeviceId, final CommHandle commHandle, final IMiRemoteAuthServiceCallback authCallback) {
        Slog.d("MiTrustService/remotePassword", "startRemotePassword");
        // The callback is stored first so that even the HAL failure just below is reported through
        // it.
        this.authCallback = authCallback;
        if (!HalServiceManager.getInstance().initCpaceService()) {
            Slog.d("MiTrustService/remotePassword", "initMiWeaverService failed");
            this.resetState();
            this.returnErrorCode(1792);
            return;
        }
        this.credential = LockSettingUtils.getInstance(commHandle.context);
        // The checks run in order: HAL available (else 1792), a credential set (else 4), remote
        // auth enabled (else 6), and strongAuth not 16 (else 6).
        if (this.credential.getCredentialType() == LockPatternUtils.CREDENTIAL_TYPE_NONE) {
            Slog.d("MiTrustService/remotePassword", "credential type mode");
            this.returnErrorCode(4);
            this.resetState();
            return;
        }
        if (isRemoteAuthDisabled()) {
            Slog.d("MiTrustService/remotePassword", "device is locked, cant bind");
            this.returnErrorCode(6);
            this.resetState();
            return;
        }
        final int strongAuth = this.credential.getStrongAuth();
        Slog.d("MiTrustService/remotePassword", "strongAuth res is: " + strongAuth);
        if (strongAuth == 16) {
            Slog.d("MiTrustService/remotePassword", "locksetting 72h hasnot used,need use it on phone");
            this.returnErrorCode(6);
            this.resetState();
            return;
        }
        try {
            this.initData = new CpaceSessionInitData();
            // The HAL fills token, deviceId, hashA, label, nonce and pairs in place.
            HalServiceManager.getInstance().cpaceService.startSession(this.initData);
            if (this.initData == null) {
                Slog.d("MiTrustService/remotePassword", "get cpaceSessoinInitData failed");
                this.resetState();
                this.returnErrorCode(1792);
                return;
            }
        }
        catch (RemoteException ex) {
            Slog.d("MiTrustService/remotePassword", "RemoteException :" + ex);
            HalServiceManager.getInstance().cpaceService = null;
            this.resetState();
            this.returnErrorCode(1792);
            return;
        }
        final JsonObject json = new JsonObject();
        try {
            json.put(1025, "event_name");
            json.put(this.credential.getCredentialType(), "credential_type");
            json.put(this.credential.getPasswordLength(), "credential_lenth");
            // token becomes pwd_file, deviceId becomes ci, hashA becomes sid and label becomes
            // ADb, and the nonce is sent under both n and ChallengeN.
            json.put(ToolUtils.bytesToHex(this.initData.token), "pwd_file");
            json.put(this.initData.deviceId, "ci");
            json.put(ToolUtils.bytesToHex(this.initData.hashA), "sid");
            json.put(this.initData.label, "ADb");
            json.put(ToolUtils.bytesToHex(this.initData.nonce), "n");
            json.put(ToolUtils.bytesToHex(this.initData.nonce), "ChallengeN");
            // The pairs are numbered from 0: two pairs give cipher_suit0, Yb0, cipher_suit1 and
            // Yb1, and the peer reads only index 0.
            for (int i = 0; i < this.initData.pairs.length; ++i) {
                json.put(this.initData.pairs[i].suite, "cipher_suit" + i);
                json.put(ToolUtils.bytesToHex(this.initData.pairs[i].yb), "Yb" + i);
            }
        }
        catch (JsonException jsonException) {
            Slog.d("MiTrustService/remotePassword", "startRemotePassword error: " + jsonException);
            this.resetState();
            this.returnErrorCode(1793);
        }
        // Stage 1025 makes handleRemoteEvent pass the peer's 1026 reply to verifyAndReply.
        this.stage = 1025;
        this.peerDeviceId = peerDeviceId;
        commHandle.sendMessage(peerDeviceId, json.toString());
    }
}
