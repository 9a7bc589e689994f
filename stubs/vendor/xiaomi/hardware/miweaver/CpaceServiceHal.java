/*
 * Stand-in for the vendor Weaver CPace HAL registered as "vendor.xiaomi.hardware.miweaver.ICpaceService/default"
 * (a TEE service on a device). It is enrolled with the device credential the way Android stretches
 * it (scrypt, then the Weaver key hash), publishes that in the password file, and runs the server
 * side of CPace over X25519 with the JCA and BouncyCastle: Yb from the password generator, and a
 * check of the client's Ta (HMAC-SHA512) over the shared secret.
 */
package vendor.xiaomi.hardware.miweaver;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.generators.SCrypt;
import org.bouncycastle.math.ec.rfc7748.X25519;

public final class CpaceServiceHal extends ICpaceService.Stub {
    private static final byte LOG_N = 11;
    private static final byte LOG_R = 3;
    private static final byte LOG_P = 1;
    private final SecureRandom random = new SecureRandom();
    private final byte[] salt = new byte[16];
    private final byte[] weaverKey;
    private final byte[] passwordFile;
    private byte[] privateB;
    private byte[] yb;
    private byte[] sid;
    private byte[] nonce;
    private String ci;
    private String ad;

    /** Enrolls the device credential as set in the lock settings. */
    public CpaceServiceHal(byte[] credential) {
        random.nextBytes(salt);
        byte[] stretched = SCrypt.generate(credential, salt, 1 << LOG_N, 1 << LOG_R, 1 << LOG_P, 32);
        byte[] hash = digest("SHA-512", Arrays.copyOf("weaver-key".getBytes(StandardCharsets.UTF_8), 128), stretched);
        weaverKey = Arrays.copyOf(hash, 16);
        ByteBuffer file = ByteBuffer.allocate(4 + 3 + 4 + salt.length + 4 + 4);
        file.putInt(1).put(LOG_N).put(LOG_R).put(LOG_P).putInt(salt.length).put(salt).putInt(0).putInt(credential.length);
        passwordFile = file.array();
    }

    private static byte[] digest(String algorithm, byte[]... parts) {
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            for (byte[] part : parts) {
                digest.update(part);
            }
            return digest.digest();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public synchronized int startSession(CpaceSessionInitData data) {
        sid = new byte[16];
        random.nextBytes(sid);
        nonce = new byte[16];
        random.nextBytes(nonce);
        ci = "mitrustservice";
        ad = "B";
        byte[] g = Arrays.copyOf(digest("SHA-256", weaverKey, utf8(ci), sid), 32);
        byte[] base = new byte[32];
        base[0] = 9;
        byte[] generator = new byte[32];
        X25519.scalarMult(g, 0, base, 0, generator, 0);
        privateB = new byte[32];
        random.nextBytes(privateB);
        yb = new byte[32];
        X25519.scalarMult(privateB, 0, generator, 0, yb, 0);
        CpaceCipherSuiteYbPair pair = new CpaceCipherSuiteYbPair();
        pair.suite = "CPACE-X25519-SHA512";
        pair.yb = yb.clone();
        data.token = passwordFile.clone();
        data.deviceId = ci;
        data.hashA = sid.clone();
        data.label = ad;
        data.nonce = nonce.clone();
        data.pairs = new CpaceCipherSuiteYbPair[]{pair};
        return 0;
    }

    /** 0 when the client's Ta proves it used this password; 1 otherwise. */
    @Override
    public synchronized int verifyClientResponse(CpaceCipherSuiteYbPair selectedPair, byte[] ya, byte[] ta, byte[] challengeM, String role, byte[] sessionKey) {
        if (privateB == null || ya == null || ya.length != 32 || ta == null) {
            return 1;
        }
        byte[] shared = new byte[32];
        X25519.scalarMult(privateB, 0, ya, 0, shared, 0);
        byte[] isk = digest("SHA-512", utf8("_ISK"), sid, shared, ya, yb, utf8(role), utf8(ad));
        byte[] authKey = digest("SHA-512", utf8("CPaceMac"), isk);
        byte[] expected;
        try {
            Mac mac = Mac.getInstance("HmacSHA512");
            mac.init(new SecretKeySpec(authKey, "HmacSHA512"));
            mac.update(ya);
            mac.update(yb);
            mac.update(nonce);
            mac.update(utf8(role));
            mac.update(utf8(ad));
            expected = mac.doFinal();
        } catch (GeneralSecurityException e) {
            return 1;
        }
        privateB = null;
        if (!MessageDigest.isEqual(expected, ta)) {
            return 1;
        }
        if (sessionKey != null) {
            System.arraycopy(isk, 0, sessionKey, 0, Math.min(isk.length, sessionKey.length));
        }
        return 0;
    }
}
