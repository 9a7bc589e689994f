/*
 * Builds URL-safe Base64 nonces that pack a data-center byte, a version byte, the current time,
 * the last ten characters of a caller id and a SHA-1 digest over those values plus a salt. Each
 * call first prunes timestamps with ExpiredNoncePredicate, then checks the salt and id, then
 * writes the fields in a fixed order through a DataOutputStream. The salt field must be assigned
 * from outside before the first call.
 */
package security;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

public final class NonceGenerator {

    public static final Logger logger = Logger.getLogger(NonceGenerator.class.getName());

    public final byte dataCenter;
    public final int version;
    public final long expiryMillis;

    public final ConcurrentHashMap timestamps = new ConcurrentHashMap<>();
    public String salt;

    public NonceGenerator() {
        this.dataCenter = 2;
        this.version = 5;
        // That is 300000 ms, which the log line below prints as 300000 / 60000 = 5 minutes.
        this.expiryMillis = 5 * 60 * 1000L;
        logger.info("Initialized: dataCenter=" + dataCenter + ", expiry=" + expiryMillis/60000 + "m");
    }

    public String generateNonce(String fid) {
        logger.info("Generating nonce for fid: " + fid);

        // Cleanup
        if (Math.random() < 1.0) {
            // Math.random() is always below 1.0, so pruning runs on every call, and it runs before
            // the checks below, so even rejected calls prune.
            long now = System.currentTimeMillis();
            timestamps.entrySet().removeIf(new ExpiredNoncePredicate(this, now));
        }

        // salt is never assigned inside this class, so a caller must set it before the first
        // nonce.
        if (salt == null) throw new IllegalStateException("Salt must be set before generating nonce");
        // A null fid fails here with NullPointerException, after the log line above has already
        // run.
        if (fid.length() < 10) throw new IllegalArgumentException("fid must be at least 10 characters");

        // The layout is big-endian: 1 byte dataCenter, 1 byte version, 8 bytes timestamp, the id
        // suffix in UTF-8, then the 20 digest bytes. An ASCII suffix gives 40 bytes in all.
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        try (DataOutputStream dataStream = new DataOutputStream(byteStream)) {
            dataStream.writeByte(this.dataCenter);
            dataStream.writeByte(this.version);

            long timestamp = System.currentTimeMillis();
            dataStream.writeLong(timestamp);

            // Keeps the last ten chars, so fid "user-0123456789" gives "0123456789". Non-ASCII
            // chars make the UTF-8 part longer than 10 bytes.
            String shortid = fid.substring(fid.length() - 10);
            byte[] fidBytes = shortid.getBytes(StandardCharsets.UTF_8);
            dataStream.write(fidBytes);

            // The same timestamp value is both written and hashed, so the two always match.
            byte[] hash = this.digest2(shortid, timestamp);
            dataStream.write(hash);

        } catch (IOException e) {
            throw new RuntimeException("Failed to generate nonce", e);
        }

        // 40 bytes encode to 54 URL-safe characters, with no '=' padding.
        String nonce = Base64.getUrlEncoder().withoutPadding()
                .encodeToString(byteStream.toByteArray());

        logger.info("Generated nonce: " + nonce);
        return nonce;
    }

    public final byte[] digest2(String shortid, long timestamp) {
        try {
            // The fields are joined with no separators: shortid "abcdefghij" and timestamp 1234
            // give "abcdefghij12342", then the salt, then "5", before hashing.
            String input = String.format("%s%d%d%s%d",
                    shortid,
                    timestamp,
                    dataCenter,
                    this.salt,
                    this.version
            );
            return MessageDigest.getInstance("SHA-1")
                    .digest(input.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("SHA-1 algorithm unavailable", e);
        }
    }
}
