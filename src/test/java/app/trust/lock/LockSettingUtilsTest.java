/*
 * Checks, on a Robolectric host whose stored credential is the PIN RemoteAuthPart.CREDENTIAL for
 * user 0, what LockSettingUtils reports about that credential and how background verification
 * answers correct, wrong and throttled entries.
 */
package app.trust.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.internal.widget.LockscreenCredential;
import com.xiaomi.trustservice.start.Host;
import com.xiaomi.trustservice.start.LockScreenPart;
import com.xiaomi.trustservice.start.RemoteAuthPart;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import json.JsonObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The credential queries other jobs make, against the device's lock_settings service. */
@RunWith(RobolectricTestRunner.class)
public class LockSettingUtilsTest {
    LockSettingUtils utils;

    @Before
    public void startDevice() {
        // Clears the singleton so getInstance binds to this test's freshly started host instead of
        // returning an instance left from an earlier test.
        LockSettingUtils.sInstance = null;
        utils = LockSettingUtils.getInstance(Host.start());
    }

    /** CredentialVerifyTask mode 0 as RemoteAuthManager runs it: on a thread, waiting on the latch. */
    int check(String pin) throws InterruptedException {
        byte[] result = new byte[1];
        CountDownLatch latch = new CountDownLatch(1);
        // Type 3 is the type the stored PIN reports; the task writes its verdict into result[0]
        // and then counts the latch down.
        new Thread(new CredentialVerifyTask(utils, utils.createCredential(3, pin), result, new AtomicReference<>(), latch)).start();
        // The timed await fails the test instead of hanging it if the task never counts down.
        assertTrue(latch.await(10, java.util.concurrent.TimeUnit.SECONDS));
        return result[0];
    }

    @Test
    public void queriesDescribeTheStoredPin() {
        assertEquals(3, utils.getCredentialType());
        assertTrue(utils.hasLockCredential());
        assertEquals(RemoteAuthPart.CREDENTIAL.length(), utils.getPasswordLength());
        assertEquals(0, utils.getRequiredComplexity());
        JsonObject metrics = utils.getRequiredMetrics();
        // Against the required metrics with complexity 0, a four-digit PIN passes and a
        // three-digit one is rejected.
        assertTrue(utils.isCredentialValid(utils.createCredential(3, "2580"), metrics, 0));
        assertFalse(utils.isCredentialValid(utils.createCredential(3, "258"), metrics, 0));
    }

    @Test
    public void backgroundCheckAnswersOkFailThenThrottled() throws Exception {
        // Strong auth for user 0 starts at 1, and a correct check clears it to 0.
        assertEquals(1, LockScreenPart.lockSettings.getStrongAuthForUser(0));
        assertEquals(0, check(RemoteAuthPart.CREDENTIAL));
        assertEquals(0, utils.getStrongAuth());
        for (int i = 0; i < 4; i++) {
            // Verdict 0 is a match and 1 a wrong PIN.
            assertEquals(1, check("0000"));
        }
        // The fifth wrong entry in a row locks checking; then even the right PIN is throttled.
        check("0000");
        // Verdict 2 means throttled: the check is refused whatever PIN is given.
        assertEquals(2, check(RemoteAuthPart.CREDENTIAL));
    }

    @Test
    public void removedCredentialReadsAsNone() {
        // The arguments are the new credential, the current one and the user id, so the PIN is
        // replaced by none.
        LockScreenPart.lockSettings.setLockCredential(LockscreenCredential.createNone(),
                LockscreenCredential.createPin(RemoteAuthPart.CREDENTIAL), 0);
        // -1 is the type reported when no credential is stored.
        assertEquals(-1, utils.getCredentialType());
        assertFalse(utils.hasLockCredential());
    }
}
