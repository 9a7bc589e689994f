/*
 * Tests the byte helpers in ToolUtils: hex encoding, protector id padding, conversion of raw ECDSA
 * signatures to DER, the scrypt method found by reflection, and the size-framed parcel layout of
 * discovery options.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.xiaomi.continuity.netbus.StartDiscoveryOptionsV2;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolUtilsTest {

    @Test
    public void hexRoundTrip() {
        byte[] bytes = {0x00, 0x0a, (byte) 0x80, (byte) 0xff};
        // 0x80 and 0xff are negative as Java bytes, so they check that encoding masks the sign;
        // output is lowercase, while decoding accepts uppercase.
        assertEquals("000a80ff", ToolUtils.bytesToHex(bytes));
        assertArrayEquals(bytes, ToolUtils.hexToBytes("000A80FF"));
        // Ids are left-padded with zeros to 16 hex digits, so "abc" gains 13 zeros.
        assertEquals("0000000000000abc", ToolUtils.padProtectorId("abc"));
    }

    /** A raw r||s ECDSA signature converted to DER verifies with the standard verifier. */
    @Test
    public void p1363SignatureConvertsToVerifiableDer() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("EC");
        gen.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair pair = gen.generateKeyPair();
        byte[] data = "payload".getBytes();
        // r and s each have their top bit set about half the time, and DER then needs a leading
        // 0x00, so eight signatures very likely cover both cases.
        for (int i = 0; i < 8; i++) {
            // P1363 output for P-256 is a fixed 64 bytes: r then s, each 32 bytes big-endian.
            Signature signer = Signature.getInstance("SHA256withECDSAinP1363Format");
            signer.initSign(pair.getPrivate());
            signer.update(data);
            byte[] der = ToolUtils.p1363ToDer(signer.sign());
            Signature verifier = Signature.getInstance("SHA256withECDSA");
            verifier.initVerify(pair.getPublic());
            verifier.update(data);
            assertTrue(verifier.verify(der));
        }
    }

    /** RemotePasswordAuth finds scrypt by reflection; RFC 7914 test vector 2. */
    @Test
    public void scryptIsFoundByNameAndMatchesTheRfcVector() throws Exception {
        // The lookup needs a public static generate with exactly these six parameter types, since
        // invoke passes null as the receiver; the arguments are password, salt, N = 1024, r = 8, p
        // = 16 and a 64-byte output.
        byte[] key = (byte[]) ToolUtils.class.getMethod("generate", byte[].class, byte[].class,
                int.class, int.class, int.class, int.class)
                .invoke(null, "password".getBytes(), "NaCl".getBytes(), 1024, 8, 16, 64);
        assertEquals("fdbabe1c9d3472007856e7190d01e9fe7c6ad7cbc8237830e77376634b373162"
                + "2eaf30d92e22a3886ff109279d9830dac727afb94a83ee6d8360cbdfa2cc0640",
                ToolUtils.bytesToHex(key));
    }

    /** Discovery options written through the size-framed writer read back field for field. */
    @Test
    public void discoveryOptionsKeepTheirFieldOrderThroughTheParcel() {
        StartDiscoveryOptionsV2 options = new StartDiscoveryOptionsV2();
        options.mediumType = 2;
        options.extraFlag = true;
        options.auxFlag = false;
        options.realtime = true;
        options.discAutoScanPeriod = 7;
        Parcel parcel = Parcel.obtain();
        options.writeToParcel(parcel, 0);
        // An int written after the record shows that the reader stops exactly at the record's end.
        parcel.writeInt(42);
        parcel.setDataPosition(0);
        StartDiscoveryOptionsV2 read = StartDiscoveryOptionsV2.CREATOR.createFromParcel(parcel);
        assertEquals(2, read.mediumType);
        assertTrue(read.extraFlag);
        assertFalse(read.auxFlag);
        assertTrue(read.realtime);
        assertEquals(7, read.discAutoScanPeriod);
        assertEquals(42, parcel.readInt());
        parcel.recycle();
    }
}
