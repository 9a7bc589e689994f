/*
 * Tests MiSecCamServiceProxy as obtained from ServicesPart.secCam(). The caller identity is chosen
 * with ServicesPart.callAs, and delivered frames collect in a Frames object. The tests cover
 * frames reaching a granted caller, refusals for a caller without the camera permission or the XMS
 * grant, the XMS core bind failing quickly, and the hashed caller reported to MiSightLibrary.
 * ServicesPart.await waits for a condition within the given bound.
 */
package com.xiaomi.trustservice.secmedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import app.util.ToolUtils;

import com.xiaomi.trustservice.start.Host;
import com.xiaomi.trustservice.start.ServicesPart;
import com.xiaomi.trustservice.start.ServicesPart.Frames;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.concurrent.FutureTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import xms.bridge.CoreServiceHelper;
import xms.bridge.CoreServiceManagerHolder;

/**
 * setUp gives each test a fresh host and service. Calls made after callAs run as the caller it
 * names.
 */
@RunWith(RobolectricTestRunner.class)
public class SecCamTest {
    private MiSecCamServiceProxy service;

    @Before
    public void setUp() {
        Host.start();
        service = ServicesPart.secCam();
    }

    /** The first open finds XMS auth not yet connected, which does not block; later opens get its decision. */
    private void connectXmsAuth() throws Exception {
        // The first open as the camera caller must still deliver frames while XMS auth is not yet
        // connected. The camera is then closed, and the test waits up to 20000 for
        // xmsAuthConnected.
        ServicesPart.callAs(ServicesPart.CAMERA_CALLER);
        Frames frames = new Frames();
        service.openMiSecCam(frames);
        assertTrue(ServicesPart.await(() -> !frames.frames.isEmpty(), 10000));
        service.closeMiSecCam();
        assertTrue(ServicesPart.await(ServicesPart::xmsAuthConnected, 20000));
    }

    @Test
    public void openDeliversHalFramesFromSharedMemoryThenClose() throws Exception {
        connectXmsAuth();
        Frames frames = new Frames();
        assertEquals(0, service.openMiSecCam(frames));
        assertTrue(ServicesPart.await(() -> !frames.frames.isEmpty(), 10000));
        service.closeMiSecCam();
        byte[] frame = frames.frames.get(0);
        // The frame begins with the PGM header "P5 64 48 255" in its first 13 bytes. At one byte
        // per pixel for a 64 by 48 image, it totals 13 + 3072 = 3085 bytes.
        assertTrue(new String(frame, 0, 13, StandardCharsets.US_ASCII).startsWith("P5 64 48 255"));
        assertEquals(13 + 64 * 48, frame.length);
    }

    /** An XMS core that binds to nothing fails the bind at once, without holding the main thread for the bind's wait. */
    @Test
    public void xmsCoreBindingToNothingFailsAtOnce() throws Exception {
        // Robolectric resolves the core bind intent to this component with a null binder, so the
        // bind reaches nothing.
        shadowOf(ToolUtils.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.xiaomi.xms.core.BIND_XMS_CORE_SERVICE").setPackage("com.xiaomi.xmsf"),
                new ComponentName("com.xiaomi.xmsf", "com.xiaomi.xms.core.XmsCoreService"), null);
        CoreServiceHelper helper = new CoreServiceHelper(CoreServiceManagerHolder.SHARED_MANAGER);
        // The bind runs on its own thread inside a FutureTask, so the test thread can wait for it,
        // read its result and time it.
        FutureTask<Boolean> bind = new FutureTask<>(helper::bind);
        long start = System.currentTimeMillis();
        new Thread(bind).start();
        assertTrue(ServicesPart.await(bind::isDone, 10000));
        // The bind returns false, and less than 4000 ms after start.
        assertFalse(bind.get());
        assertTrue(System.currentTimeMillis() - start < 4000);
    }

    @Test
    public void callerWithoutXmsGrantIsRefused() throws Exception {
        connectXmsAuth();
        ServicesPart.callAs(ServicesPart.UNAUTHORIZED_CAMERA_CALLER);
        Frames frames = new Frames();
        // After XMS auth has connected, a caller without the grant gets 132 and no frames arrive.
        assertEquals(132, service.openMiSecCam(frames));
        assertTrue(frames.frames.isEmpty());
    }

    @Test
    public void callerWithoutCameraPermissionGetsSecurityException() {
        ServicesPart.callAs(ServicesPart.OTHER_CALLER);
        // Without the camera permission, both open and close throw SecurityException.
        assertThrows(SecurityException.class, () -> service.openMiSecCam(new Frames()));
        assertThrows(SecurityException.class, () -> service.closeMiSecCam());
    }

    @Test
    public void openReportsHashedCallerToMiSight() throws Exception {
        // The event count is taken first, so the wait below detects an event added by this open.
        int before = MiSightLibrary.EVENTS.size();
        ServicesPart.callAs(ServicesPart.CAMERA_CALLER);
        service.openMiSecCam(new Frames());
        service.closeMiSecCam();
        assertTrue(ServicesPart.await(() -> MiSightLibrary.EVENTS.size() > before, 10000));
        // The expected hex is the first 16 bytes of the SHA-256 of the caller's UTF-8 bytes. It is
        // matched against the lowercased event, which must not contain the raw caller name.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(ServicesPart.CAMERA_CALLER.getBytes(StandardCharsets.UTF_8));
        String hex = ToolUtils.bytesToHex(Arrays.copyOf(digest, 16));
        String event = MiSightLibrary.EVENTS.get(MiSightLibrary.EVENTS.size() - 1);
        assertTrue(event, event.startsWith("EventId 1000 -t "));
        assertTrue(event, event.toLowerCase().contains(hex));
        assertFalse(event, event.contains(ServicesPart.CAMERA_CALLER));
    }
}
