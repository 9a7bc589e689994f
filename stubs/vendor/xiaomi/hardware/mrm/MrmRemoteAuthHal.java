/*
 * Stand-in for the vendor remote-password HAL registered as "vendor.xiaomi.hardware.mrm.IMrmRemoteAuth/default"
 * (a TEE service on a device), playing both ends of the first remote-password version: the device
 * that owns the password (challenge, paraB, password and response unwrap/wrap) and the device the
 * user types on (paraA, auth blob, result). The ends agree on an AES key by ECDH P-256 over the
 * challenge; blobs are AES-GCM. Every answer starts with a status byte (0 = ok).
 */
package vendor.xiaomi.hardware.mrm;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class MrmRemoteAuthHal extends IMrmRemoteAuth.Stub {
    private final SecureRandom random = new SecureRandom();
    private byte[] challengeB;
    private byte[] challengeA;
    private KeyPair pairA;
    private byte[] keyA;
    private byte[] keyB;

    private static byte[] ok(byte[] payload) {
        byte[] out = new byte[payload.length + 1];
        System.arraycopy(payload, 0, out, 1, payload.length);
        return out;
    }

    private static byte[] failed() {
        return new byte[]{1};
    }

    private KeyPair newPair() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(256, random);
        return generator.generateKeyPair();
    }

    private static byte[] agree(KeyPair own, byte[] peerPublic, byte[] challenge) throws GeneralSecurityException {
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(own.getPrivate());
        agreement.doPhase(KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(peerPublic)), true);
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(agreement.generateSecret());
        digest.update(challenge);
        return digest.digest();
    }

    private byte[] seal(byte[] key, byte[] plain) throws GeneralSecurityException {
        byte[] iv = new byte[12];
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        byte[] sealed = cipher.doFinal(plain);
        byte[] out = new byte[iv.length + sealed.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(sealed, 0, out, iv.length, sealed.length);
        return out;
    }

    private static byte[] open(byte[] key, byte[] blob) throws GeneralSecurityException {
        if (key == null || blob == null || blob.length < 12) {
            throw new GeneralSecurityException("no session");
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, blob, 0, 12));
        return cipher.doFinal(blob, 12, blob.length - 12);
    }

    @Override
    public synchronized byte[] generate_challenge_as_b() {
        challengeB = new byte[16];
        random.nextBytes(challengeB);
        return ok(challengeB);
    }

    @Override
    public synchronized byte[] generate_remotepassword_para_as_a(byte[] challenge) {
        try {
            challengeA = challenge.clone();
            pairA = newPair();
            return ok(pairA.getPublic().getEncoded());
        } catch (GeneralSecurityException | RuntimeException e) {
            return failed();
        }
    }

    @Override
    public synchronized byte[] generate_remotepassword_para_as_b(byte[] paraA) {
        try {
            KeyPair pairB = newPair();
            keyB = agree(pairB, paraA, challengeB);
            return ok(pairB.getPublic().getEncoded());
        } catch (GeneralSecurityException | RuntimeException e) {
            return failed();
        }
    }

    @Override
    public synchronized byte[] generate_auth_blob(byte[] paraB, byte[] password) {
        try {
            keyA = agree(pairA, paraB, challengeA);
            return ok(seal(keyA, password));
        } catch (GeneralSecurityException | RuntimeException e) {
            return failed();
        }
    }

    @Override
    public synchronized byte[] get_user_password(byte[] authBlob) {
        try {
            return ok(open(keyB, authBlob));
        } catch (GeneralSecurityException e) {
            return failed();
        }
    }

    @Override
    public synchronized byte[] generate_rsp_blob(byte result) {
        try {
            return ok(seal(keyB, new byte[]{result}));
        } catch (GeneralSecurityException | RuntimeException e) {
            return failed();
        }
    }

    /** The owner's check result (0 ok, 1 wrong), or 10 when the response can't be opened. */
    @Override
    public synchronized byte get_auth_result(byte[] rsp) {
        try {
            byte[] result = open(keyA, rsp);
            return result.length == 1 ? result[0] : 10;
        } catch (GeneralSecurityException e) {
            return 10;
        }
    }
}
