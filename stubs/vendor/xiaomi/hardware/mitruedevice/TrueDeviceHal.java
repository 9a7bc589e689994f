// Stand-in for the vendor true-device HAL (vendor.xiaomi.hardware.mitruedevice.IMiTrueDeviceService/default): a
// device attestation key certified by this HAL's own CA (not the vendor root, which no stand-in holds), the fid
// derived from the key, and device_sign answering the signed JSON the signature service parses.
package vendor.xiaomi.hardware.mitruedevice;

import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.Base64;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

/**
 * Both key pairs and both certificates are made once per instance, so the fid and the chain change
 * with each new HAL. The chain lists the leaf first, then the self-signed CA, and each is valid
 * from a minute before creation to a day after. get_fid hex-encodes the first 16 bytes of the
 * SHA-256 of the device public key as 32 uppercase characters. Any signing or JSON failure makes
 * device_sign answer with the status SIGN_FAILED.
 */
public class TrueDeviceHal extends IMiTrueDeviceService.Stub {
    private final KeyPair deviceKey;
    private final String[] certChain;

    public TrueDeviceHal() {
        try {
            KeyPair caKey = newKeyPair();
            deviceKey = newKeyPair();
            X500Principal ca = new X500Principal("CN=True Device Attestation CA (stand-in)");
            X509Certificate caCert = certificate(ca, ca, caKey.getPublic(), caKey.getPrivate());
            X509Certificate leaf = certificate(ca, new X500Principal("CN=True Device Key"), deviceKey.getPublic(),
                    caKey.getPrivate());
            certChain = new String[] {Base64.getEncoder().encodeToString(leaf.getEncoded()),
                    Base64.getEncoder().encodeToString(caCert.getEncoded())};
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static KeyPair newKeyPair() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        return generator.generateKeyPair();
    }

    private static X509Certificate certificate(X500Principal issuer, X500Principal subject, PublicKey key,
            PrivateKey issuerKey) throws GeneralSecurityException {
        X509V3CertificateGenerator generator = new X509V3CertificateGenerator();
        generator.setSerialNumber(BigInteger.valueOf(System.nanoTime()));
        generator.setIssuerDN(issuer);
        generator.setSubjectDN(subject);
        generator.setNotBefore(new Date(System.currentTimeMillis() - 60_000L));
        generator.setNotAfter(new Date(System.currentTimeMillis() + 86_400_000L));
        generator.setPublicKey(key);
        generator.setSignatureAlgorithm("SHA256withECDSA");
        return generator.generate(issuerKey);
    }

    @Override
    public String get_fid() {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(deviceKey.getPublic().getEncoded());
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                sb.append(String.format("%02X", digest[i]));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    /** Signs nonce + package + fid + data + extra (as JSON text) with the device key; the signature is r||s. */
    @Override
    public String device_sign(String nonce, String data, String packageName) {
        try {
            String fid = get_fid();
            JSONObject extra = new JSONObject().put("ts", System.currentTimeMillis()).put("alg", "ES256");
            Signature signer = Signature.getInstance("SHA256withECDSAinP1363Format");
            signer.initSign(deviceKey.getPrivate());
            signer.update((nonce + packageName + fid + data + extra).getBytes(StandardCharsets.UTF_8));
            return new JSONObject().put("status", "success").put("version", 1).put("nonce", nonce).put("fid", fid)
                    .put("package_name", packageName).put("extra", extra)
                    .put("signature", Base64.getEncoder().encodeToString(signer.sign()))
                    .put("cert_chain", new JSONArray(certChain)).toString();
        } catch (GeneralSecurityException | JSONException e) {
            return "{\"status\":\"SIGN_FAILED\"}";
        }
    }
}
