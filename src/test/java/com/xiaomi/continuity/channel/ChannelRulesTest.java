/*
 * Tests the rules the channel jobs rely on: a ServiceName survives its merged string form as a
 * hash key, ChannelInfoV2 reads a size-framed record through to its declared end, and over the V1
 * wire the timeout still closes the client end.
 */
package com.xiaomi.continuity.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import com.xiaomi.continuity.ContinuityConnectionService;
import com.xiaomi.continuity.ServiceName;
import com.xiaomi.trustservice.remoteauthservice.remoteAuthService;
import com.xiaomi.trustservice.start.ContinuityPart;
import com.xiaomi.trustservice.start.Host;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import trust.comm.CommHandle;
import trust.comm.TimeoutTask;

/** Rules the channel jobs rest on: service names, record framing, and the V1 wire. */
@RunWith(RobolectricTestRunner.class)
public class ChannelRulesTest {

    @Test
    public void serviceNameMergedFormParsesBackToAnEqualKey() {
        ServiceName name = new ServiceName("com.xiaomi.trustservice", "mitrustservice");
        // The merged form is the package and name joined by a slash, as "p/s" below shows; the
        // parsed key must also hash and compare equal for the map lookup to hit.
        ServiceName parsed = ServiceName.parse(name.toMergeString());
        HashMap<ServiceName, String> map = new HashMap<>();
        map.put(name, "server");
        assertEquals("server", map.get(parsed));
        assertEquals("mitrustservice", parsed.getName());
        assertEquals("com.xiaomi.trustservice", parsed.getPackageName());
    }

    /** A size-prefixed record from a newer sender (one field more) is read, and its extra field skipped. */
    @Test
    public void sizePrefixedRecordIsReadToItsEnd() {
        ChannelInfo v1 = new ChannelInfo(0);
        ChannelInfo.setChannelId(v1, 7);
        ChannelInfo.setDeviceId(v1, "peer");
        ChannelInfo.setServiceName(v1, new ServiceName("p", "s"));
        ChannelInfo.setChannelRole(v1, 2);
        ChannelInfo.setTransKey(v1, new byte[0]);
        Parcel parcel = Parcel.obtain();
        new ChannelInfoV2(v1).writeToParcel(parcel, 0);
        // end is where a reader of the current layout stops.
        int end = parcel.dataPosition();
        // The stream is then edited to look like a newer sender's: an extra int field 12345, the
        // leading size grown by its 4 bytes, and 42 written after it as a marker; with size S the
        // reader now skips S + 4 bytes from the start and lands on 42.
        parcel.writeInt(12345);
        parcel.setDataPosition(0);
        int size = parcel.readInt();
        parcel.setDataPosition(0);
        parcel.writeInt(size + 4);
        parcel.setDataPosition(end + 4);
        parcel.writeInt(42);
        parcel.setDataPosition(0);

        // The creator reads the fields it knows, then jumps to the framed end, skipping 12345.
        ChannelInfoV2 read = ChannelInfoV2.CREATOR.createFromParcel(parcel);
        assertEquals(7, read.getChannelId());
        assertEquals(2, read.getChannelRole());
        assertEquals("p/s", read.getServiceName().toMergeString());
        assertEquals(42, parcel.readInt());
        parcel.recycle();
    }

    /** Over the V1 wire the host reports ChannelInfo; the client end keeps its role, so the timeout closes it. */
    @Test
    public void overTheV1WireTheClientEndIsClosedByTheTimeout() throws Exception {
        Application app = Host.start();
        ContinuityConnectionManager connections = ContinuityConnectionManager.getInstance(app);
        // Clearing the host's feature set and calling resetApiFeature puts the connection manager
        // on the V1 wire; the finally block restores FEATURES_V2 the same way, so later tests run
        // on V2.
        ContinuityPart.connections.apiFeature = null;
        ContinuityConnectionManager.resetApiFeature(connections);
        try {
            Robolectric.buildService(remoteAuthService.class).create();
            CommHandle handle = CommHandle.instance;
            ContinuityPart.networking.serviceOnline(ContinuityPart.device("watch-1", "Watch"), ContinuityPart.trustService(app));
            ContinuityPart.idle();
            handle.sendMessage("watch-1", "{\"event_name\":999}");
            ContinuityPart.idle();
            Channel client = (Channel) handle.channelByDevice.get("watch-1");
            // channelIds holds the ids the timeout closes, and the end opened here is among them.
            assertTrue(handle.channelIds.contains(client.getChannelId()));

            // Cancelling the real timer keeps it from firing alongside the task run here, so the
            // close happens once, at a known point.
            handle.timer.cancel();
            new TimeoutTask(0, handle).run();
            ContinuityPart.idle();
            assertFalse(handle.channelByDevice.containsKey("watch-1"));
        } finally {
            ContinuityPart.connections.apiFeature = ContinuityConnectionService.FEATURES_V2;
            ContinuityConnectionManager.resetApiFeature(connections);
        }
    }
}
