/*
 * Checks a signed payload whose signature blob is Base64 JSON carrying a nonce, package name, id,
 * extra object, certificate chain and ECDSA signature. verifyPayload rebuilds the signed text from
 * those fields and the raw data string. It then validates the first two chain certificates against
 * rootCertificate with PKIX and checks the signature with the leaf's public key. Every failure
 * inside verifyPayload is logged and returned as false instead of thrown. rootCertificate must be
 * set before any verification runs.
 */
package security;

import app.util.ToolUtils;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;
import json.JsonArray;
import json.JsonException;
import json.JsonObject;

public final class SignatureVerifier {

    public static final Logger logger = Logger.getLogger(SignatureVerifier.class.getName());
    /**
     * This is the sole trust anchor and must be non-null before validateChain, because TrustAnchor
     * rejects a null certificate.
     */
    public X509Certificate rootCertificate;

    public static String toHex(byte[] array) {
        if (array == null) return "null";
        // Arrays over 1024 bytes are summarized instead of printed, e.g. "TOO_LONG_2000_BYTES".
        if (array.length > 1024) return "TOO_LONG_" + array.length + "_BYTES";

        StringBuilder hex = new StringBuilder();
        // Each byte becomes two lowercase digits, with negative bytes shown unsigned: {0x0a,
        // (byte) 0xff} gives "0aff".
        for (byte b : array) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public static boolean verifySignature(byte[] signature, byte[] data, PublicKey publicKey) {
        try {
            // The 64-byte check comes first, so a 64-byte array starting with 0x30 is still
            // treated as P1363. An empty array is UNKNOWN without reading signature[0], and a null
            // array throws and is caught below.
            String format = signature.length == 0 ? "UNKNOWN" :
                          (signature.length == 64) ? "P1363" : (signature[0] == 0x30) ? "DER" : "UNKNOWN";

            logger.severe("Detected signature format: " + format);

            if ("DER".equals(format)) {
                return verifyEcdsa(signature, data, publicKey, false);
            } else if ("P1363".equals(format)) {
                return verifyEcdsa(signature, data, publicKey, true);
            }

            // Reached only for UNKNOWN; the exception is caught below and the method returns
            // false.
            throw new SignatureException("Unsupported signature format: " + format);

        } catch (Exception e) {
            logger.log(Level.SEVERE, "Signature verification failed", e);
            return false;
        }
    }

    public static boolean verifyEcdsa(byte[] signature, byte[] data, PublicKey publicKey, boolean isP1363) {
        try {
            // SHA256withECDSA hashes the data itself and expects a DER-encoded signature, which is
            // why P1363 input is converted first.
            Signature ecdsa = Signature.getInstance("SHA256withECDSA");
            ecdsa.initVerify(publicKey);
            ecdsa.update(data);

            if (isP1363) {
                logger.severe("Converting P1363 to DER format");
                byte[] derSignature = ToolUtils.p1363ToDer(signature);
                logger.severe("Converted DER signature: " + toHex(derSignature));
                return ecdsa.verify(derSignature);
            } else {
                logger.severe("Verifying directly with DER signature");
                return ecdsa.verify(signature);
            }

        } catch (Exception e) {
            logger.log(Level.SEVERE, "Java EC verification failed", e);
            return false;
        }
    }

    public final void validateChain(ArrayList certChain) throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, CertPathValidatorException, CertificateException {
        // A chain with fewer than two certificates is rejected before any PKIX work.
        if (certChain.size() < 2) {
            throw new CertPathValidatorException("Certificate chain incomplete");
        }

        CertPathValidator validator = CertPathValidator.getInstance("PKIX");
        // No name constraints are set on the anchor. Revocation checking is off, so no CRL or OCSP
        // lookups happen.
        PKIXParameters params = new PKIXParameters(Collections.singleton(new TrustAnchor(rootCertificate, null)));
        params.setRevocationEnabled(false);

        // The path holds entries 0 and 1 in that order, and PKIX expects the target certificate
        // first, so the leaf must be entry 0.
        CertPath certPath = CertificateFactory.getInstance("X.509")
            .generateCertPath(Arrays.asList(new X509Certificate[]{(X509Certificate) certChain.get(0),
                (X509Certificate) certChain.get(1)}));

        // Throws CertPathValidatorException when the leaf does not chain to rootCertificate or a
        // certificate is outside its validity period at the current time.
        validator.validate(certPath, params);
    }

    public static String extractExtraField(String sigJson) {
        // Works on the raw JSON text, so the extra object goes into the signed string with its
        // characters exactly as sent rather than re-serialized.
        int extraStart = sigJson.indexOf("\"extra\":");
        if (extraStart == -1) {
            throw new JsonException("Cannot find extra field in signature");
        }

        int braceStart = sigJson.indexOf("{", extraStart);
        if (braceStart == -1) {
            throw new JsonException("Invalid extra field format: missing '{'");
        }

        // For {"extra":{"a":{"b":1}},"n":2} the count goes 1, 2, 1, 0, and {"a":{"b":1}} is
        // returned with its braces.
        int braceCount = 1;
        int braceEnd = -1;
        for (int i = braceStart + 1; i < sigJson.length(); i++) {
            if (sigJson.charAt(i) == '{') braceCount++;
            else if (sigJson.charAt(i) == '}') braceCount--;

            if (braceCount == 0) {
                braceEnd = i;
                break;
            }
        }

        // Reached when the text ends before the count returns to zero.
        if (braceEnd == -1) {
            throw new JsonException("Invalid extra field: unmatched braces");
        }

        return sigJson.substring(braceStart, braceEnd + 1);
    }

    public static void checkRequiredFields(JsonObject obj) {
        // Only the presence of each key is checked here.
        String[] required = {"nonce", "fid", "package_name", "extra", "cert_chain", "signature"};
        for (String field : required) {
            if (!obj.map.containsKey(field)) {
                throw new JsonException("Missing required field: " + field);
            }
        }
    }

    public boolean verifyPayload(String dataBase64, String signatureBase64) {
        try {
            logger.severe("===== VERIFICATION STARTED =====");
            logger.severe("Raw input - dataBase64: " + dataBase64);
            logger.severe("Raw input - signatureBase64: " + signatureBase64);

            byte[] dataB64 = Base64.getDecoder().decode(dataBase64);

            byte[] sigData = Base64.getDecoder().decode(signatureBase64);
            String sigJson = new String(sigData, StandardCharsets.UTF_8);

            // Extraction runs before parsing, so a blob without an "extra" key fails with its own
            // message; both kinds of error end in the catch below.
            String extraStr = extractExtraField(sigJson);
            JsonObject sig = new JsonObject(sigJson);
            checkRequiredFields(sig);

            String nonce = sig.getString("nonce");
            String pkg = sig.getString("package_name");
            String fid = sig.getString("fid");
            String signature = sig.getString("signature");
            JsonArray certChain = sig.getJsonArray("cert_chain");

            // The signed text is a plain concatenation with no separators. It uses dataBase64 as
            // received, not its decoded bytes, together with the raw extra text.
            String canonical = nonce + pkg + fid + dataBase64 + extraStr;
            byte[] signedData = canonical.getBytes(StandardCharsets.UTF_8);

            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");

            ArrayList certs = new ArrayList<>();
            // Every listed certificate is parsed, so a malformed entry anywhere fails the whole
            // call, even though only the first two are validated.
            for (int i = 0; i < certChain.values.size(); i++) {
                String certBase64 = certChain.getString(i);
                byte[] certData = Base64.getDecoder().decode(certBase64);
                X509Certificate cert = (X509Certificate) certFactory.generateCertificate(
                    new ByteArrayInputStream(certData));
                certs.add(cert);
            }

            validateChain(certs);

            byte[] sigBytes = Base64.getDecoder().decode(signature);
            // Entry 0, the leaf, supplies the verifying key. verifySignature reports a bad
            // signature as false rather than throwing.
            boolean finalResult = verifySignature(sigBytes, signedData, ((X509Certificate) certs.get(0)).getPublicKey());

            logger.info("Final verification result: " + finalResult);
            return finalResult;

        } catch (Exception e) {
            // Any decode, parse, chain or signature error lands here and yields false.
            logger.log(Level.SEVERE, "Verification failed", e);
            logger.severe("Failure context - dataBase64: " + dataBase64 + " signatureBase64: " + signatureBase64);
            return false;
        }
    }
}
