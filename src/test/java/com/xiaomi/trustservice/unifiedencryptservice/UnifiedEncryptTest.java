/*
 * Robolectric tests of the unified-encrypt proxy. setUp starts the Host and takes the proxy from
 * ServicesPart. Each test then picks the calling identity with ServicesPart.callAs and asserts the
 * integer codes the proxy returns. The codes seen here are 0 on success, -2 for an alias that
 * already has a bag, -1 for one that has none, -16 for a refused caller and -1000 for an alias
 * holding a path.
 */
package com.xiaomi.trustservice.unifiedencryptservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.xiaomi.trustservice.start.Host;
import com.xiaomi.trustservice.start.ServicesPart;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnifiedEncryptTest {
    private MiUnifiedEncryptServiceProxy service;

    @Before
    public void setUp() {
        Host.start();
        service = ServicesPart.unifiedEncrypt();
    }

    /**
     * Every request asks for 256 bits, which the first test expects back in keySize along with a
     * 32-byte cipherKey.
     */
    private static AesKeyBag bag(String alias) {
        AesKeyBag bag = new AesKeyBag();
        bag.keyAlias = alias;
        bag.keySize = 256;
        return bag;
    }

    @Test
    public void keyBagGeneratedThenReadBackEqualAndDeleted() throws Exception {
        ServicesPart.callAs(ServicesPart.ENCRYPT_CALLER);
        assertEquals(0, service.genAesKeyBag(bag("mms-attachments")));
        AesKeyBag[] first = new AesKeyBag[1];
        AesKeyBag[] second = new AesKeyBag[1];
        assertEquals(0, service.getAesKeyBag("mms-attachments", first));
        assertEquals(0, service.getAesKeyBag("mms-attachments", second));
        // copyOf pads or cuts to 32 bytes, so this comparison alone would pass keys of other
        // lengths; the length check below covers that.
        byte[] key = Arrays.copyOf(first[0].cipherKey, 32);
        assertArrayEquals(key, Arrays.copyOf(second[0].cipherKey, 32));
        assertEquals(256, first[0].keySize);
        assertEquals(32, first[0].cipherKey.length);
        // an existing bag is not replaced
        assertEquals(-2, service.genAesKeyBag(bag("mms-attachments")));
        assertEquals(0, service.deleteAesKeyBag("mms-attachments"));
        AesKeyBag[] gone = new AesKeyBag[1];
        assertEquals(-1, service.getAesKeyBag("mms-attachments", gone));
        assertNull(gone[0]);
    }

    @Test
    public void callerNotAllowedGetsItsErrorCode() throws Exception {
        ServicesPart.callAs(ServicesPart.OTHER_CALLER);
        assertEquals(-16, service.genAesKeyBag(bag("reader-cache")));
        // reader-cache is never generated, and the first test shows a permitted caller gets -1 for
        // a missing bag, so -16 here shows the caller check answers first.
        assertEquals(-16, service.getAesKeyBag("reader-cache", new AesKeyBag[1]));
    }

    @Test
    public void keyNameWithPathIsRefused() throws Exception {
        ServicesPart.callAs(ServicesPart.ENCRYPT_CALLER);
        assertEquals(-1000, service.genAesKeyBag(bag("../escape")));
    }
}
