/*
 * Tests the device signature service through its proxy. Each test starts the host and sets the
 * calling package. The main test calls getFid, generateNonce, sign and verify in that order,
 * because the nonce is built from the fid and signing consumes the nonce.
 */
package com.xiaomi.trustservice.signature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.xiaomi.trustservice.start.Host;
import com.xiaomi.trustservice.start.ServicesPart;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrueDeviceSignatureTest {
    private MiTrueDeviceSignatureProxy service;

    @Before
    public void setUp() {
        Host.start();
        service = ServicesPart.trueDeviceSignature();
    }

    private static String b64(String text) {
        // Standard Base64 of the UTF-8 bytes, the form that sign and verify take for their
        // arguments.
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void signatureProducedAndNonceGenerated() throws Exception {
        ServicesPart.callAs(ServicesPart.SIGN_CALLER);
        String fid = service.getFid();
        assertEquals(ServicesPart.trueDevice.get_fid(), fid);
        String nonce = service.generateNonce(fid);
        // Data centre 2, version 5, the send time, the fid's last 10 characters, then a SHA-1 over them.
        byte[] carried = Base64.getUrlDecoder().decode(nonce);
        // The nonce is URL-safe Base64; the fid's last 10 characters sit at byte 10, after the two
        // leading bytes and the send time.
        assertEquals(2, carried[0]);
        assertEquals(5, carried[1]);
        assertEquals(fid.substring(fid.length() - 10), new String(carried, 10, 10, StandardCharsets.UTF_8));
        // The nonce is Base64-encoded once more for signing; the signature JSON names the caller
        // and the fid and carries a 64-byte signature and a two-certificate chain.
        IMiTrueDeviceSignResult result = service.mitd_device_sign(b64(nonce), b64("payment 42"));
        assertEquals(0, result.resultCode);
        JSONObject signed = new JSONObject(result.signature);
        assertEquals("success", signed.getString("status"));
        assertEquals(ServicesPart.SIGN_CALLER, signed.getString("package_name"));
        assertEquals(fid, signed.getString("fid"));
        assertEquals(64, Base64.getDecoder().decode(signed.getString("signature")).length);
        assertEquals(2, signed.getJSONArray("cert_chain").length());
        // The chain the stand-in HAL holds is not under the vendor root the service trusts: refusing it is right.
        assertEquals(-30, service.mitd_device_verify(b64("payment 42"), b64(result.signature)));
    }

    @Test
    public void badInputGetsErrorCodes() throws Exception {
        ServicesPart.callAs(ServicesPart.SIGN_CALLER);
        // Input that is not valid Base64, or is empty, is refused with -10.
        assertEquals(-10, service.mitd_device_sign("not base64!", b64("x")).resultCode);
        assertEquals(-10, service.mitd_device_verify("", b64("x")));
    }

    @Test
    public void callerNotAllowedIsNotServed() throws Exception {
        ServicesPart.callAs(ServicesPart.OTHER_CALLER);
        // For a package that is not allowed, getFid returns null instead of throwing.
        assertNull(service.getFid());
    }
}
