/*
 * Runs three provisioning flows on the started host and asserts only on their end state. The flows
 * finish some time after ServicesPart.start returns, so each test first clears the server-side map
 * or persisted record it checks, then waits up to 10000 for it to appear. That way a match can
 * come only from this run. The last test drives the two SocidRetrive versions directly to show
 * they share one stored upload status.
 */
package com.xiaomi.trustservice.ota;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.util.ToolUtils;

import com.xiaomi.trustservice.ota.socid.SocidRetriveV33;
import com.xiaomi.trustservice.ota.socid.SocidRetriveV34;
import com.xiaomi.trustservice.rootpub.PubCertRevise;
import com.xiaomi.trustservice.start.Host;
import com.xiaomi.trustservice.start.ServicesPart;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Certificate, rotate-key and SoC-id provisioning: HAL prepare, the vendor server, then the HAL load or persist. */
@RunWith(RobolectricTestRunner.class)
public class ProvisioningTest {
    @Before
    public void setUp() {
        Host.start();
    }

    /**
     * A key counts as loaded when the key the server issued under "<fid>/<keyType>" has the same
     * encoding as the private key the HAL now holds; a missing issued key or HAL key gives false
     * instead of throwing.
     */
    private static boolean loaded(String keyType, PrivateKey halKey) {
        byte[] issued = ServicesPart.server.issuedKeys.get(ServicesPart.mtd.getFid() + "/" + keyType);
        return issued != null && halKey != null && Arrays.equals(issued, halKey.getEncoded());
    }

    @Test
    public void pubCertReviseLoadsTheKeysTheServerIssued() {
        // Clearing issuedKeys first means any match must come from keys issued during this test.
        ServicesPart.server.issuedKeys.clear();
        ServicesPart.start(PubCertRevise.class, "com.xiaomi.trustservice.rootpub.PubCertRevise");
        // Both revise tasks are started through the PubCertRevise class with different class
        // names, and the wait succeeds only when both the "cert" and the "misec" keys are loaded.
        ServicesPart.start(PubCertRevise.class, "com.xiaomi.trustservice.rootpub.RotateKeyRevise");
        assertTrue(ServicesPart.await(() -> loaded("cert", ServicesPart.mrmCertificate.getCertificateKey())
                && loaded("misec", ServicesPart.mrmCertificate.getRotateKey()), 10000));
    }

    @Test
    public void socidProvisionBindsOnServerAndPersistsSignedStatus() throws Exception {
        String fid = ServicesPart.mtd.getFid();
        // The "uprd" record is removed first, so its reappearance is the signal that
        // SocidProvision finished.
        ServicesPart.mtd.persist_remove(0, "uprd");
        ServicesPart.server.socids.clear();
        ServicesPart.start(SocidProvision.class, "com.xiaomi.trustservice.ota.SocidProvision");
        assertTrue(ServicesPart.await(() -> ServicesPart.mtd.persist_read(0, "uprd").data != null, 10000));
        assertEquals(ServicesPart.SOCID, ServicesPart.server.socids.get(fid));
        String record = new String(ServicesPart.mtd.persist_read(0, "uprd").data, StandardCharsets.UTF_8);
        // The expected prefix is the hex SHA-256 of the string "OtaSocidSuccess_" + fid + "_" +
        // SOCID; for fid F and SoC id S that string is "OtaSocidSuccess_F_S".
        String hex = ToolUtils.bytesToHex(MessageDigest.getInstance("SHA-256")
                .digest(("OtaSocidSuccess_" + fid + "_" + ServicesPart.SOCID).getBytes(StandardCharsets.UTF_8)));
        assertTrue(record, record.startsWith(hex + "_"));
        // The record is therefore the digest in hex, one underscore, and exactly 128 more
        // characters.
        assertEquals(hex.length() + 1 + 128, record.length());
    }

    @Test
    public void statusSavedOverHidlReadsBackOverAidl() throws Exception {
        ServicesPart.mtd.persist_remove(0, "uprd");
        // With no record, the AIDL-side reader reports -1; once the HIDL-side writer saves
        // "Success", both readers report 0.
        assertEquals(-1, new SocidRetriveV34().isUploaded());
        assertEquals(0, new SocidRetriveV33().saveStatus("Success"));
        assertEquals(0, new SocidRetriveV34().isUploaded());
        assertEquals(0, new SocidRetriveV33().isUploaded());
        // A later "Pending" written by the AIDL side turns the HIDL reader back to -1, so both
        // versions read and write the same record.
        new SocidRetriveV34().saveStatus("Pending");
        assertEquals(-1, new SocidRetriveV33().isUploaded());
    }
}
