/*
 * Stand-in for the vendor shared-auth HAL registered as "vendor.xiaomi.hardware.misauth.IMiSharedAuth/default"
 * (a TEE service on a device). Written from the calls of the quick-auth and shared-auth handlers:
 * device ids are SHA-256 of a per-device secret and the given id, the identity key is an EC P-256
 * key pair made here, tokens are signed and checked with it through the JCA, and hardware auth
 * tokens (HATs) are accepted when they carry the challenge this HAL issued (bytes 1..8) and their
 * HMAC holds under the key gatekeeper signs them with, which the device's TEE shares with this HAL.
 * Only the second version's bind pub takes a bare challenge carrier: the trusted side (A) asks no
 * credential there and fills a blank token with the challenge. A bind of the first version ends
 * when the peer's bind token verifies with the key set for it.
 */
package vendor.xiaomi.hardware.misauth;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class SharedAuthHal extends IMiSharedAuth.Stub {
    private final SecureRandom random = new SecureRandom();
    private final byte[] deviceSecret = new byte[32];
    private final byte[] hatKey;
    private KeyPair identity;
    private byte[] bindChallenge;
    private byte[] authChallenge;
    private byte[] riskChallenge;
    private byte[] lastTokenB;
    private byte[] lastBindTokenB;
    /** The peer named in the last getBindPub (first version): the key setBindPub then gets is its. */
    private byte[] bindingPeer = new byte[0];
    /** Shared-auth ids of the devices this one lets in (A side). */
    public final HashSet<String> boundPeers = new HashSet<>();
    /** Public keys of the devices this one trusts, by their shared-auth id (B side). */
    public final HashMap<String, byte[]> peerKeys = new HashMap<>();
    /** Set after a reboot until the user has entered the credential once. */
    public boolean firstBoot = true;

    public SharedAuthHal(byte[] hatKey) {
        this.hatKey = hatKey.clone();
        random.nextBytes(deviceSecret);
    }

    private static SharedAuthResponse response(int status, byte[] payload) {
        SharedAuthResponse response = new SharedAuthResponse();
        response.status = status;
        response.payload = payload;
        return response;
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static byte[] sha256(byte[]... parts) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            for (byte[] part : parts) {
                digest.update(part);
            }
            return digest.digest();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized KeyPair identity() throws GeneralSecurityException {
        if (identity == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(256, random);
            identity = generator.generateKeyPair();
        }
        return identity;
    }

    private byte[] challenge() {
        byte[] challenge = new byte[8];
        random.nextBytes(challenge);
        return challenge;
    }

    /** A HAT carries its challenge little-endian right after the version byte. */
    private static boolean carries(byte[] hat, byte[] challenge) {
        return hat != null && challenge != null && hat.length >= 1 + challenge.length
                && Arrays.equals(Arrays.copyOfRange(hat, 1, 1 + challenge.length), challenge);
    }

    /** A HAT (69 bytes) ends with gatekeeper's HMAC over its first 37 bytes. */
    private boolean signed(byte[] hat) {
        return hat != null && hat.length == 69
                && MessageDigest.isEqual(hmac(hatKey, Arrays.copyOf(hat, 37)), Arrays.copyOfRange(hat, 37, 69));
    }

    private byte[] said(byte[] id) {
        return sha256(deviceSecret, id);
    }

    private byte[] sign(byte[]... parts) throws GeneralSecurityException {
        Signature signature = Signature.getInstance("SHA256withECDSA");
        signature.initSign(identity().getPrivate());
        for (byte[] part : parts) {
            signature.update(part);
        }
        return signature.sign();
    }

    private static boolean verify(byte[] publicKey, byte[] sig, byte[]... parts) {
        try {
            PublicKey key = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(publicKey));
            Signature signature = Signature.getInstance("SHA256withECDSA");
            signature.initVerify(key);
            for (byte[] part : parts) {
                signature.update(part);
            }
            return signature.verify(sig);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    private static byte[] hmac(byte[] key, byte[]... parts) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            for (byte[] part : parts) {
                mac.update(part);
            }
            return mac.doFinal();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public SharedAuthResponse getVersion() {
        return response(STATUS_OK, new byte[]{2, 0, 0, 0});
    }

    @Override
    public SharedAuthResponse getDeviceSAID(byte[] id) {
        return response(id == null ? STATUS_ERROR_PARA : STATUS_OK, id == null ? null : said(id));
    }

    @Override
    public SharedAuthResponse getDeviceSAIDV2(byte[] id) {
        return getDeviceSAID(id);
    }

    @Override
    public synchronized SharedAuthResponse getBindHATChallenge() {
        bindChallenge = challenge();
        return response(STATUS_OK, bindChallenge.clone());
    }

    @Override
    public SharedAuthResponse getBindHATChallengeV2() {
        return getBindHATChallenge();
    }

    @Override
    public synchronized SharedAuthResponse getAuthHATChallenge() {
        authChallenge = challenge();
        return response(STATUS_OK, authChallenge.clone());
    }

    @Override
    public SharedAuthResponse getAuthHATChallengeV2() {
        return getAuthHATChallenge();
    }

    @Override
    public synchronized SharedAuthResponse getRiskHATChallenge() {
        riskChallenge = challenge();
        return response(STATUS_OK, riskChallenge.clone());
    }

    @Override
    public SharedAuthResponse getRiskHATChallengeV2() {
        return getRiskHATChallenge();
    }

    @Override
    public synchronized SharedAuthResponse checkHATV2(byte[] hat) {
        if (!carries(hat, bindChallenge) || !signed(hat)) {
            return response(STATUS_ERROR_GENERAL, null);
        }
        bindChallenge = null;
        firstBoot = false;
        return response(STATUS_OK, sha256(hat));
    }

    @Override
    public SharedAuthResponse getBindPub(byte[] hat, byte[] peerSaid) {
        return signed(hat) ? getBindPubV2(hat, peerSaid) : response(STATUS_ERROR_GENERAL, null);
    }

    @Override
    public synchronized SharedAuthResponse getBindPubV2(byte[] hat, byte[] peerSaid) {
        if (!carries(hat, bindChallenge) || peerSaid == null) {
            return response(STATUS_ERROR_GENERAL, null);
        }
        bindChallenge = null;
        bindingPeer = peerSaid.clone();
        try {
            byte[] publicKey = identity().getPublic().getEncoded();
            boundPeers.add(hex(peerSaid));
            return response(STATUS_OK, publicKey);
        } catch (GeneralSecurityException e) {
            return response(STATUS_ERROR_GENERAL, null);
        }
    }

    @Override
    public synchronized SharedAuthResponse loadBindPubAV2(byte[] peerSaid, byte[] publicKey) {
        try {
            KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(publicKey));
        } catch (GeneralSecurityException | RuntimeException e) {
            return response(STATUS_ERROR_PARA, null);
        }
        peerKeys.put(hex(peerSaid), publicKey.clone());
        return response(STATUS_OK, null);
    }

    @Override
    public synchronized SharedAuthResponse setBindPub(byte[] publicKey) {
        return loadBindPubAV2(bindingPeer, publicKey);
    }

    @Override
    public synchronized SharedAuthResponse getDevcieBindStatusAV2(byte[] peerSaid) {
        if (!boundPeers.contains(hex(peerSaid))) {
            return response(STATUS_NO_BIND, null);
        }
        try {
            return response(STATUS_BIND, sha256(identity().getPublic().getEncoded()));
        } catch (GeneralSecurityException e) {
            return response(STATUS_ERROR_GENERAL, null);
        }
    }

    /** 1: the peer's key is held and matches its hash, 9: a different key is held, 2: none. */
    @Override
    public synchronized SharedAuthResponse getDeviceBindStatusBV2(byte[] peerSaid, byte[] pubkeyHash) {
        byte[] publicKey = peerKeys.get(hex(peerSaid));
        byte[] flags = new byte[]{(byte) (firstBoot ? 1 : 0)};
        if (publicKey == null) {
            return response(STATUS_NO_BIND, flags);
        }
        return response(Arrays.equals(sha256(publicKey), pubkeyHash) ? STATUS_BIND : 9, flags);
    }

    @Override
    public synchronized SharedAuthResponse getDeviceBindStatus(byte[] peerSaid) {
        String id = hex(peerSaid);
        return response(peerKeys.containsKey(id) || boundPeers.contains(id) ? STATUS_BIND : STATUS_NO_BIND, null);
    }

    /** Token B: this device's shared-auth id and a fresh nonce; refused after a reboot (risk). */
    @Override
    public synchronized SharedAuthResponse getAuthTokenBV2(byte[] id, byte[] ownSaid, byte[] protectorId, byte[] flags) {
        if (firstBoot) {
            return response(STATUS_RISK_FIRST_BOOT, null);
        }
        if (peerKeys.isEmpty() || ownSaid == null) {
            return response(STATUS_NO_BIND, null);
        }
        byte[] nonce = new byte[16];
        random.nextBytes(nonce);
        lastTokenB = new byte[ownSaid.length + nonce.length];
        System.arraycopy(ownSaid, 0, lastTokenB, 0, ownSaid.length);
        System.arraycopy(nonce, 0, lastTokenB, ownSaid.length, nonce.length);
        return response(STATUS_OK, lastTokenB.clone());
    }

    /** First version: the second id is the peer's; token B is then led by this device's own id. */
    @Override
    public synchronized SharedAuthResponse getAuthTokenB(byte[] id, byte[] peerSaid, byte[] protectorId, byte[] flags) {
        if (!firstBoot && (peerSaid == null || !peerKeys.containsKey(hex(peerSaid)))) {
            return response(STATUS_NO_BIND, null);
        }
        return getAuthTokenBV2(id, id == null ? null : said(id), protectorId, flags);
    }

    /** Token A: own shared-auth id, the auth level, and the identity signature over token B and level. */
    @Override
    public synchronized SharedAuthResponse getAuthTokenAV2(byte[] id, byte[] hat, byte[] tokenB, byte[] level) {
        if (!carries(hat, authChallenge) || !signed(hat) || tokenB == null || tokenB.length < 32) {
            return response(STATUS_ERROR_GENERAL, null);
        }
        authChallenge = null;
        if (!boundPeers.contains(hex(Arrays.copyOf(tokenB, 32)))) {
            return response(STATUS_NO_BIND, null);
        }
        try {
            byte[] own = said(id);
            byte[] sig = sign(tokenB, level);
            byte[] tokenA = new byte[32 + 1 + sig.length];
            System.arraycopy(own, 0, tokenA, 0, 32);
            tokenA[32] = level.length > 0 ? level[0] : 0;
            System.arraycopy(sig, 0, tokenA, 33, sig.length);
            return response(STATUS_OK, tokenA);
        } catch (GeneralSecurityException e) {
            return response(STATUS_ERROR_GENERAL, null);
        }
    }

    @Override
    public SharedAuthResponse getAuthTokenA(byte[] id, byte[] hat, byte[] tokenB) {
        return getAuthTokenAV2(id, hat, tokenB, new byte[]{1});
    }

    @Override
    public synchronized SharedAuthResponse checkAuthTokenAV2(byte[] tokenA) {
        if (lastTokenB == null || tokenA == null || tokenA.length <= 33) {
            return response(STATUS_ERROR_GENERAL, null);
        }
        byte[] publicKey = peerKeys.get(hex(Arrays.copyOf(tokenA, 32)));
        if (publicKey == null) {
            return response(STATUS_NO_BIND, null);
        }
        byte[] level = new byte[]{tokenA[32]};
        boolean valid = verify(publicKey, Arrays.copyOfRange(tokenA, 33, tokenA.length), lastTokenB, level);
        lastTokenB = null;
        return valid ? response(STATUS_OK, level) : response(STATUS_ERROR_GENERAL, null);
    }

    @Override
    public SharedAuthResponse checkAuthTokenA(byte[] tokenA) {
        return checkAuthTokenAV2(tokenA);
    }

    @Override
    public synchronized SharedAuthResponse setRiskHAT(byte[] hat) {
        if (!carries(hat, riskChallenge) || !signed(hat)) {
            return response(STATUS_ERROR_GENERAL, null);
        }
        riskChallenge = null;
        firstBoot = false;
        return response(STATUS_OK, null);
    }

    @Override
    public SharedAuthResponse setRiskHATV2(byte[] hat) {
        return setRiskHAT(hat);
    }

    @Override
    public synchronized SharedAuthResponse clearBindData() {
        boundPeers.clear();
        peerKeys.clear();
        return response(STATUS_OK, null);
    }

    @Override
    public SharedAuthResponse generateTempPub() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(256, random);
            return response(STATUS_OK, generator.generateKeyPair().getPublic().getEncoded());
        } catch (GeneralSecurityException e) {
            return response(STATUS_ERROR_GENERAL, null);
        }
    }

    /** A's bind token (first version): its identity signature over B's bind token. */
    @Override
    public SharedAuthResponse generateBindDataA(byte[] first, byte[] second) {
        try {
            return response(STATUS_OK, sign(second));
        } catch (GeneralSecurityException e) {
            return response(STATUS_ERROR_GENERAL, null);
        }
    }

    /** B's bind token: a MAC of its id and A's temp pub under the device secret, kept for the check of A's. */
    @Override
    public synchronized SharedAuthResponse generateBindDataB(byte[] first, byte[] second) {
        lastBindTokenB = hmac(deviceSecret, new byte[]{'B'}, first, second);
        return response(STATUS_OK, lastBindTokenB.clone());
    }

    /**
     * A's bind token must verify, with the key set for the peer in this bind, over the bind token
     * B this HAL gave. If it doesn't, the peer's key is dropped and the bind refused.
     */
    @Override
    public synchronized SharedAuthResponse verifyBindDataA(byte[] first, byte[] second) {
        byte[] publicKey = peerKeys.get(hex(bindingPeer));
        boolean valid = publicKey != null && lastBindTokenB != null && first != null
                && verify(publicKey, first, lastBindTokenB);
        lastBindTokenB = null;
        if (!valid) {
            peerKeys.remove(hex(bindingPeer));
            boundPeers.remove(hex(bindingPeer));
            return response(STATUS_ERROR_GENERAL, null);
        }
        return response(STATUS_OK, hmac(deviceSecret, new byte[]{'V'}, first, second));
    }
}
