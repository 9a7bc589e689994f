// Stand-in for the vendor mrm certificate HAL (vendor.xiaomi.hardware.mrm.IMiCertificate/default): prepare makes an
// ephemeral EC P-256 key and answers [status]"fid$clientData" (clientData = its public key, base64url); load takes
// the server's answer base64url(serverPublicKey || iv || AES-GCM(privateKey)) under the ECDH secret, checks the
// server's P1363 signature where one is appended (rotate key), and installs the key. Status 0 is success.
// Only prepare and load are called by this app; sign, verify and valid have no caller here.
package vendor.xiaomi.hardware.mrm;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class MiCertificateHal extends IMiCertificate.Stub {
    /** Length of base64(P1363 ECDSA P-256 signature): 64 bytes. */
    private static final int SIGN_LENGTH = 88;

    private final String fid;
    private final PublicKey serverKey;
    private KeyPair pendingCert;
    private KeyPair pendingRotate;
    private PrivateKey certificateKey;
    private PrivateKey rotateKey;

    /** fid: this device's id; serverKey: the vendor server's signing key, provisioned in the factory. */
    public MiCertificateHal(String fid, PublicKey serverKey) {
        this.fid = fid;
        this.serverKey = serverKey;
    }

    public synchronized PrivateKey getCertificateKey() {
        return certificateKey;
    }

    public synchronized PrivateKey getRotateKey() {
        return rotateKey;
    }

    private static KeyPair newKeyPair() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        return generator.generateKeyPair();
    }

    private byte[] prepare(KeyPair pending) {
        byte[] text = (fid + "$" + Base64.getUrlEncoder().withoutPadding()
                .encodeToString(pending.getPublic().getEncoded())).getBytes(StandardCharsets.US_ASCII);
        byte[] out = new byte[text.length + 1];
        System.arraycopy(text, 0, out, 1, text.length);
        return out;
    }

    private static PrivateKey open(KeyPair pending, String box) throws GeneralSecurityException {
        ByteBuffer in = ByteBuffer.wrap(Base64.getUrlDecoder().decode(box));
        byte[] peer = new byte[in.getShort()];
        in.get(peer);
        byte[] iv = new byte[12];
        in.get(iv);
        byte[] sealed = new byte[in.remaining()];
        in.get(sealed);
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(pending.getPrivate());
        agreement.doPhase(KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(peer)), true);
        byte[] secret = MessageDigest.getInstance("SHA-256").digest(agreement.generateSecret());
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secret, "AES"), new GCMParameterSpec(128, iv));
        return KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(cipher.doFinal(sealed)));
    }

    @Override
    public synchronized byte[] certificatePrepare() {
        try {
            pendingCert = newKeyPair();
            return prepare(pendingCert);
        } catch (GeneralSecurityException e) {
            return new byte[] {1};
        }
    }

    @Override
    public synchronized byte certificateLoad(byte[] buffer) {
        if (pendingCert == null) {
            return 1;
        }
        try {
            certificateKey = open(pendingCert, new String(buffer, StandardCharsets.US_ASCII));
            pendingCert = null;
            return 0;
        } catch (GeneralSecurityException | RuntimeException e) {
            return 1;
        }
    }

    @Override
    public synchronized byte[] rotateKeyPrepare() {
        try {
            pendingRotate = newKeyPair();
            return prepare(pendingRotate);
        } catch (GeneralSecurityException e) {
            return new byte[] {1};
        }
    }

    @Override
    public synchronized byte rotateKeyLoad(byte[] buffer) {
        String text = new String(buffer, StandardCharsets.US_ASCII);
        if (pendingRotate == null || text.length() <= SIGN_LENGTH) {
            return 1;
        }
        String box = text.substring(0, text.length() - SIGN_LENGTH);
        try {
            Signature signature = Signature.getInstance("SHA256withECDSAinP1363Format");
            signature.initVerify(serverKey);
            signature.update(box.getBytes(StandardCharsets.US_ASCII));
            if (!signature.verify(Base64.getDecoder().decode(text.substring(box.length())))) {
                return 2;
            }
            rotateKey = open(pendingRotate, box);
            pendingRotate = null;
            return 0;
        } catch (GeneralSecurityException | RuntimeException e) {
            return 1;
        }
    }

    @Override
    public byte[] certificateSign(byte[] csr) {
        throw new UnsupportedOperationException("not called by this app");
    }

    @Override
    public byte certificateVerify(byte[] signature, byte[] signaturedata) {
        throw new UnsupportedOperationException("not called by this app");
    }

    @Override
    public byte certificateValid() {
        throw new UnsupportedOperationException("not called by this app");
    }
}
