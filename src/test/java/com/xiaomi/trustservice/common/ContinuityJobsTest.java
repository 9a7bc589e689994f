/*
 * Robolectric tests that drive the continuity jobs through ContinuityPart and Host. They cover
 * static-config connection requests starting remoteAuthService, switch broadcasts enabling or
 * disabling ContinuityService, trusted-device announcements filling CommHandle's device-name map,
 * recovery after a bind that throws, and packets crossing a channel before a timeout releases it.
 * Every test starts from Host.start() in setUp. Tests that need CommHandle get it through
 * handle(), which creates remoteAuthService and idles ContinuityPart before reading the static
 * CommHandle.instance.
 */
package com.xiaomi.trustservice.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.StaticConfig;
import com.xiaomi.continuity.channel.Channel;
import com.xiaomi.continuity.channel.ChannelListener;
import com.xiaomi.continuity.channel.ConfirmInfo;
import com.xiaomi.continuity.channel.Packet;
import com.xiaomi.continuity.networking.BusinessServiceInfo;
import com.xiaomi.continuity.networking.QuickAuthEventHandler;
import com.xiaomi.continuity.networking.TrustedDeviceManager;
import com.xiaomi.trustservice.remoteauthservice.remoteAuthService;
import com.xiaomi.trustservice.start.ContinuityPart;
import com.xiaomi.trustservice.start.Host;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import trust.comm.CommHandle;
import trust.comm.TimeoutTask;

/** The continuity jobs, driven as the host and the app's own services drive them, with the host stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContinuityJobsTest {
    /**
     * The Application returned by Host.start(), used through shadowOf to check started services
     * and bind failures, and for broadcasts, the package manager and the content resolver.
     */
    private Application app;

    @Before
    public void setUp() {
        app = Host.start();
    }

    /** remoteAuthService creates the CommHandle when the host is installed; CommHandle binds CommService. */
    private CommHandle handle() {
        // Building and creating the service runs its onCreate. ContinuityPart.idle() then runs the
        // pending work that create() started, before CommHandle.instance is read.
        Robolectric.buildService(remoteAuthService.class).create();
        ContinuityPart.idle();
        return CommHandle.instance;
    }

    @Test
    public void requestConnectionForTrustServiceStartsRemoteAuthService() {
        // Recorded starts are cleared first, so the null check below sees only starts caused by
        // the first notification and none from setUp.
        shadowOf(app).clearStartedServices();
        ContinuityPart.notifyStaticConfig(new Intent(StaticConfig.ACTION_REQUEST_CONNECTION)
                .putExtra(StaticConfig.EXTRA_SERVICE_NAME, new ServiceName(app.getPackageName(), "other")));
        // A service name of "other" under this same package starts nothing.
        assertNull(shadowOf(app).getNextStartedService());
        ContinuityPart.notifyStaticConfig(new Intent(StaticConfig.ACTION_REQUEST_CONNECTION)
                .putExtra(StaticConfig.EXTRA_SERVICE_NAME, new ServiceName(app.getPackageName(), "mitrustservice")));
        // Only the name "mitrustservice" starts a service, identified here by the class name of
        // the started intent's component.
        assertEquals(remoteAuthService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** CommSwitch follows the host's switch broadcasts, and after setup the stored switch. */
    @Test
    public void commSwitchTurnsContinuityServiceOnAndOff() {
        ComponentName component = new ComponentName(app, ContinuityService.class);
        // Once idled, the OFF broadcast leaves ContinuityService disabled in the package manager.
        app.sendBroadcast(new Intent("com.milink.service.connectivity.CONNECTION_SERVICE_CHANGED_OFF"));
        ContinuityPart.idle();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(component));
        // Storing 1 in this secure setting and then sending the provisioning-complete broadcast
        // brings the component back to enabled. The stored switch therefore wins over the earlier
        // OFF broadcast.
        Settings.Secure.putInt(app.getContentResolver(), "pref_key_connectivity_service_state", 1);
        app.sendBroadcast(new Intent("android.provision.action.PROVISION_COMPLETE"));
        ContinuityPart.idle();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(component));
    }

    @Test
    public void trustedDeviceOfTheServiceComingOnlineFillsTheNameMap() throws Exception {
        CommHandle handle = handle();
        // The local id already equals ContinuityPart.LOCAL before any device comes online.
        assertEquals(ContinuityPart.LOCAL, handle.getLocalDeviceId());
        ContinuityPart.networking.serviceOnline(ContinuityPart.device("tablet-1", "Tablet"), ContinuityPart.trustService(app));
        // A second descriptor is built the same way, but its serviceName is changed to "other"
        // before it is announced for tv-1.
        BusinessServiceInfo other = ContinuityPart.trustService(app);
        other.serviceName = "other";
        ContinuityPart.networking.serviceOnline(ContinuityPart.device("tv-1", "TV"), other);
        // Only the device whose online service is the trust service gets its name mapped. tv-1
        // reports the empty string, not "TV".
        assertEquals("Tablet", handle.getDeviceInfo("tablet-1"));
        assertEquals("", handle.getDeviceInfo("tv-1"));
    }

    @Test
    public void aNetworkingBindThatThrowsLeavesLaterCallsWorking() throws Exception {
        CommHandle handle = handle();
        // The connector is taken from the TrustedDeviceManager singleton for this app, so the bind
        // below goes through the app's bindService.
        QuickAuthEventHandler connector = TrustedDeviceManager.getInstance(app).connector;
        // While this is set, every bindService on the app throws, and bindAndWait passes the
        // SecurityException up to the caller.
        shadowOf(app).setThrowInBindService(new SecurityException("not permitted"));
        assertThrows(SecurityException.class, connector::bindAndWait);
        // After the throw is cleared, getLocalDeviceId still returns LOCAL, showing that the
        // failed bind did not break later calls.
        shadowOf(app).setThrowInBindService(null);
        assertEquals(ContinuityPart.LOCAL, handle.getLocalDeviceId());
    }

    @Test
    public void channelCarriesPacketsBothWaysAndIsReleasedByTheTimeout() throws Exception {
        CommHandle handle = handle();
        ContinuityPart.networking.serviceOnline(ContinuityPart.device("phone-1", "Phone"), ContinuityPart.trustService(app));
        List<String> received = new ArrayList<>();
        // The listener list is guarded by its own monitor, so the Recorder is added under the same
        // lock.
        synchronized (handle.commService.listeners) {
            handle.commService.listeners.add(new Recorder(received));
        }

        // Sending to phone-1 opens a channel. After idling, channelByDevice holds two ends in this
        // process: the client end keyed by phone-1 with role 2, and the server end keyed by LOCAL
        // with role 1.
        handle.sendMessage("phone-1", "{\"event_name\":999,\"n\":1}");
        ContinuityPart.idle();
        Channel client = (Channel) handle.channelByDevice.get("phone-1");
        Channel server = (Channel) handle.channelByDevice.get(ContinuityPart.LOCAL);
        assertEquals(2, client.getChannelRole());
        assertEquals(1, server.getChannelRole());
        // Sending to LOCAL uses the server end, so this packet travels back. Recorder tags each
        // packet with its end's device id, which gives LOCAL for n=1 and phone-1 for n=2.
        handle.sendMessage(ContinuityPart.LOCAL, "{\"event_name\":999,\"n\":2}");
        ContinuityPart.idle();
        assertEquals(List.of(ContinuityPart.LOCAL + ":{\"event_name\":999,\"n\":1}",
                "phone-1" + ":{\"event_name\":999,\"n\":2}"), received);
        // Only the end this device opened is closed by the timer.
        assertTrue(handle.channelIds.contains(client.getChannelId()));
        assertFalse(handle.channelIds.contains(server.getChannelId()));

        // The handle's own timer is cancelled, so channels are released only by the TimeoutTask
        // run directly below, and the timing does not depend on the clock.
        handle.timer.cancel();
        // Running the task with 0 and then idling removes both map entries and every tracked id,
        // and leaves neither end active, even though channelIds held only the client end.
        new TimeoutTask(0, handle).run();
        ContinuityPart.idle();
        assertFalse(handle.channelByDevice.containsKey("phone-1") || handle.channelByDevice.containsKey(ContinuityPart.LOCAL));
        assertTrue(handle.channelIds.isEmpty());
        assertFalse(client.isActive() || server.isActive());
    }

    /** Records what arrives on each channel end, by the device at its other end. */
    private static final class Recorder implements ChannelListener {
        /**
         * The test's own list. Entries are appended in arrival order, which is the order the
         * assertion above expects.
         */
        private final List<String> received;

        Recorder(List<String> received) {
            this.received = received;
        }

        @Override
        public void onChannelReceive(Channel channel, Packet packet) {
            // Payload bytes are decoded as UTF-8 and prefixed with the end's device id and a
            // colon, the same form as the expected strings.
            received.add(channel.getDeviceId() + ":" + new String(packet.asBytes(), StandardCharsets.UTF_8));
        }

        /**
         * The remaining callbacks do nothing, because the test checks only delivered payloads.
         */
        @Override
        public void onChannelCreateSuccess(Channel channel) {
        }

        @Override
        public void onChannelConfirm(String from, ServiceName serviceName, int channelId, ConfirmInfo info) {
        }

        @Override
        public void onChannelRelease(Channel channel, int reason) {
        }

        @Override
        public void onChannelCreateFailed(String from, ServiceName serviceName, int channelId, int reason) {
        }
    }
}
