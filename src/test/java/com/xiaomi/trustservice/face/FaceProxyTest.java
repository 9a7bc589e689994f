/*
 * Exercises the face proxy against the host brought up by Host.start, choosing the binder caller
 * with ServicesPart.callAs before each call. Authentication is asynchronous. authenticate returns
 * a cancellation handle, and the main looper must be idled before a face is presented to
 * ServicesPart.face. Results land in a FaceEvents list that the test polls with
 * ServicesPart.await. A caller other than FACE_CALLER gets null from the proxy rather than an
 * exception.
 */
package com.xiaomi.trustservice.face;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.xiaomi.trustservice.start.Host;
import com.xiaomi.trustservice.start.ServicesPart;
import com.xiaomi.trustservice.start.ServicesPart.FaceEvents;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FaceProxyTest {
    private FaceManagerRemoteProxy service;

    @Before
    public void setUp() {
        Host.start();
        service = ServicesPart.faceProxy();
    }

    @Test
    public void enrolledFacesAndAuthenticateForAllowedCaller() throws Exception {
        ServicesPart.callAs(ServicesPart.FACE_CALLER);
        assertArrayEquals(new int[] {ServicesPart.FACE_ID}, service.getEnrolledFaces());
        FaceEvents events = new FaceEvents();
        assertNotNull(service.authenticate(events));
        // Idling the main looper runs the work posted by authenticate, so the session is running
        // when a face is presented next.
        ShadowLooper.idleMainLooper();
        assertTrue(ServicesPart.face.present(ServicesPart.FACE_ID));
        // await polls the condition for up to 10000, so a callback that arrives after present
        // returns still counts.
        assertTrue(ServicesPart.await(() -> !events.events.isEmpty(), 10000));
        assertEquals("succeeded " + ServicesPart.FACE_ID, events.events.get(0));
    }

    @Test
    public void unknownFaceFailsAndCancelStopsTheSession() throws Exception {
        ServicesPart.callAs(ServicesPart.FACE_CALLER);
        FaceEvents events = new FaceEvents();
        service.authenticate(events);
        ShadowLooper.idleMainLooper();
        // Id 99 is not the enrolled FACE_ID, so the only event recorded is "failed".
        ServicesPart.face.present(99);
        assertTrue(ServicesPart.await(() -> !events.events.isEmpty(), 10000));
        assertEquals("failed", events.events.get(0));
        // A second session is opened only to test cancel; after cancel and another looper idle,
        // the face side must report that it is no longer authenticating.
        CancellationSignalProxy cancel = service.authenticate(new FaceEvents());
        ShadowLooper.idleMainLooper();
        cancel.cancel();
        ShadowLooper.idleMainLooper();
        assertFalse(ServicesPart.face.isAuthenticating());
    }

    @Test
    public void callerNotAllowedGetsNothing() throws Exception {
        // OTHER_CALLER is refused by null returns from both getEnrolledFaces and authenticate, not
        // by a thrown exception.
        ServicesPart.callAs(ServicesPart.OTHER_CALLER);
        assertNull(service.getEnrolledFaces());
        assertNull(service.authenticate(new FaceEvents()));
    }
}
