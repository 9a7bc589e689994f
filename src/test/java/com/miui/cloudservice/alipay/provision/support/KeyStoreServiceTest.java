package com.miui.cloudservice.alipay.provision.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xiaomi.trustservice.start.Host;
import com.xiaomi.trustservice.start.ServicesPart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An in-process caller provisioning an IFAA key box through the keystore API, as a payment SDK does. */
@RunWith(RobolectricTestRunner.class)
public class KeyStoreServiceTest {
    @Before
    public void setUp() {
        Host.start();
    }

    @Test
    public void callerProvisionsKeyBoxThroughTheHal() throws Exception {
        IKeyStoreService keyStore = KeyStoreService.getInstance();
        // Under this host, getInstance picks the API-34 implementation.
        assertTrue(keyStore instanceof KeyStoreServiceV34);
        assertEquals(ServicesPart.mtd.getFid(), keyStore.getFid());
        int version = keyStore.getVersion();
        String request = keyStore.prepare();
        // A prepare request begins with the fid and a dollar sign.
        assertTrue(request.startsWith(keyStore.getFid() + "$"));
        assertEquals(0, keyStore.reload("ifaa-keybox", "keybox-pass"));
        // Each successful load raises the version by exactly one.
        assertEquals(version + 1, keyStore.getVersion());
        // a load without a prepare before it is refused by the HAL
        assertEquals(-1, keyStore.reload("ifaa-keybox", "keybox-pass"));
        // External key slot 2 has its own prepare and load pair, called in the same order.
        keyStore.externalKeyPrepare(2);
        assertEquals(0, keyStore.externalKeyLoad(2, "ext-keybox", "pass"));
        assertTrue(keyStore.externalKeyGetVersion(2) >= 1);
    }

    @Test
    public void hidlVersionsReachTheHalThroughTheirInterfaces() throws Exception {
        // devices before first API level 34 use the HIDL service, 1.3 on the named products and 1.2 otherwise
        IKeyStoreService v33 = new KeyStoreServiceV33();
        IKeyStoreService v30 = new KeyStoreServiceV30();
        assertEquals(ServicesPart.mtd.getFid(), v33.getFid());
        assertTrue(v30.widevinePrepare().startsWith(v30.getFid() + "$"));
        assertEquals(0, v30.widevineLoad("widevine-keybox", "pass"));
        // v33 dumps the keybox that v30 loaded, so both classes reach the same HAL state.
        assertEquals("widevine-keybox", v33.widevineDump());
        // V30 returns -1 for an external key version.
        assertEquals(-1, v30.externalKeyGetVersion(2));
    }
}
