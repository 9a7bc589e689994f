/*
 * Boots the application from the manifest under Robolectric and checks both that the running
 * application object is an App and that startup logged the message "Application" under the tag
 * "TAG".
 */
package com.xiaomi.trustservice.env;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void appStartsFromTheManifest() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertTrue(ShadowLog.getLogsForTag("TAG").stream().anyMatch(l -> "Application".equals(l.msg)));
    }
}
