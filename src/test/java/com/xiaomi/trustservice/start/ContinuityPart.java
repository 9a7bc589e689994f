/*
 * Wires the connectivity host's services into the Robolectric app and then drives the continuity
 * flows end to end. install builds the networking service, connection service and service manager
 * once per sandbox and keeps them in static fields. It maps each host bind intent to its binder,
 * installs a package record for the host, and binds the app's CommService the same way. show then
 * works through those same static objects: it feeds a static config request, toggles the host
 * switch broadcasts, brings a peer online, sends over a channel both ways, and closes it. install
 * must run before show, and idle follows every step that posts work to the main looper.
 */
package com.xiaomi.trustservice.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.IBinder;

import com.xiaomi.continuity.ContinuityConnectionService;
import com.xiaomi.continuity.ContinuityServiceManagerService;
import com.xiaomi.continuity.ListenerNotifier;
import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.StaticConfig;
import com.xiaomi.continuity.channel.Channel;
import com.xiaomi.continuity.networking.BusinessServiceInfo;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.continuity.networking.service.NetworkingService;
import com.xiaomi.trustservice.common.CommService;
import com.xiaomi.trustservice.common.ContinuityService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import trust.comm.CommHandle;
import trust.comm.TimeoutTask;

/** The Continuity area's part of the program's start: registers its stand-ins with the host, then shows its jobs. */
public final class ContinuityPart {
    /** The connectivity host app. */
    public static final String HOST = "com.xiaomi.mi_connect_service";
    /** This device, as the host's networking service knows it. */
    public static final String LOCAL = "local-device";
    /** A trusted device the host can reach. */
    public static final String PEER = "peer-device";
    /**
     * Shared networking service, created knowing LOCAL as this device; serviceOnline is called on
     * it to bring PEER online, both here and in RemoteAuthPart.connectPeer.
     */
    public static NetworkingService networking;
    /**
     * Connection service built over networking; RemoteAuthPart reaches its deviceServers map,
     * confirmChannel and send through this field.
     */
    public static ContinuityConnectionService connections;
    /**
     * The object that the host's service manager intent resolves to; it carries connections under
     * the name "continuity_connection".
     */
    public static ContinuityServiceManagerService serviceManager;
    /** The app's channel service, as the system creates it when CommHandle binds it. */
    public static CommService commService;

    private ContinuityPart() {
    }

    /** Registers this area's stand-ins (devices, system services, other apps) with the host, as a device has them. */
    static void install(Application app) {
        // The host keeps running across the tests of one sandbox, as the client's singletons that talk to it do.
        if (networking == null) {
            // The null check above makes this block run once, so later install calls reuse these
            // objects and the devices and channels registered earlier stay in place. This device
            // takes the build's model as its name.
            networking = new NetworkingService(device(LOCAL, android.os.Build.MODEL));
            connections = new ContinuityConnectionService(networking);
            serviceManager = new ContinuityServiceManagerService();
            // Registered under this name so clients that look up the connection service through
            // the manager get connections.
            serviceManager.addService("continuity_connection", connections);
        }
        // Unlike the objects above, the bind mappings are set on every install call, each pointing
        // an explicit-class intent for the host at the shared binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setClassName(HOST, "com.xiaomi.continuity.ContinuityServiceManagerService"),
                new ComponentName(HOST, "com.xiaomi.continuity.ContinuityServiceManagerService"), serviceManager);
        // This intent carries the host package as well as the class; binds built this way resolve
        // to the shared networking binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setPackage(HOST).setClassName(HOST, "com.xiaomi.continuity.networking.service.NetworkingService"),
                new ComponentName(HOST, "com.xiaomi.continuity.networking.service.NetworkingService"), networking);
        // A package record for the host with a version code of 1 in its meta-data, so package
        // manager lookups for HOST find it installed.
        PackageInfo host = new PackageInfo();
        host.packageName = HOST;
        host.applicationInfo = new ApplicationInfo();
        host.applicationInfo.packageName = HOST;
        host.applicationInfo.metaData = new Bundle();
        host.applicationInfo.metaData.putInt("com.xiaomi.continuity.VERSION_CODE", 1);
        shadowOf(app.getPackageManager()).installPackage(host);
        // CommService is created once and kept, so its listeners list lasts across tests;
        // RemoteAuthPart.reset clears it.
        if (commService == null) {
            commService = Robolectric.buildService(CommService.class).create().get();
        }
        // Explicit binds to CommService return the binder from onBind(null) of that one instance,
        // so CommHandle and the tests work with the same service object.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setClassName(app.getPackageName(), CommService.class.getName()),
                new ComponentName(app.getPackageName(), CommService.class.getName()), commService.onBind(null));
    }

    /**
     * Builds a trusted device record with fixed type and trust-type values; used for LOCAL at
     * install and for PEER when it comes online.
     */
    public static TrustedDeviceInfo device(String id, String name) {
        TrustedDeviceInfo device = new TrustedDeviceInfo();
        device.deviceId = id;
        device.deviceName = name;
        device.deviceType = 1;
        device.trustedTypes = 1;
        return device;
    }

    /** The app's channel service offered by a device. */
    public static BusinessServiceInfo trustService(Application app) {
        // The package is the app's own and the service name matches the one in the channel
        // ServiceName, so a device brought online with this record offers this app's channel
        // service.
        BusinessServiceInfo service = new BusinessServiceInfo();
        service.packageName = app.getPackageName();
        service.serviceName = "mitrustservice";
        return service;
    }

    /** Hands a static config intent to the app's ContinuityService the way the host does: bind with the action, notify. */
    public static void notifyStaticConfig(Intent intent) {
        // A new ContinuityService is created on every call. Binding it with ACTION_STATIC_CONFIG
        // must return a binder that implements ListenerNotifier, or the cast below throws.
        IBinder binder = Robolectric.buildService(ContinuityService.class).create().get()
                .onBind(new Intent(StaticConfig.ACTION_STATIC_CONFIG));
        ((ListenerNotifier) binder).onNotify(intent);
    }

    /** Runs the main looper until the channel callbacks posted to the app's main executor have run. */
    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Runs this area's jobs the way their callers reach them and prints what each does. */
    static void show(Application app) throws Exception {
        // Static config: the host asks for a connection to "mitrustservice", the app starts remoteAuthService.
        Intent request = new Intent(StaticConfig.ACTION_REQUEST_CONNECTION)
                .putExtra(StaticConfig.EXTRA_SERVICE_NAME, new ServiceName(app.getPackageName(), "mitrustservice"));
        // Cleared first so the next started service read below is the one this notify started, not
        // one left by install or earlier code.
        shadowOf(app).clearStartedServices();
        notifyStaticConfig(request);
        Intent started = shadowOf(app).getNextStartedService();
        // If the notify starts no service, started is null and this line throws out of show.
        System.out.println("[continuity] static config REQUEST_CONNECTION started " + started.getComponent().getClassName());

        // The host's switch turned off and on again: CommSwitch disables and enables ContinuityService.
        ComponentName listener = new ComponentName(app, ContinuityService.class);
        // Each broadcast is followed by idle so the receivers posted on the main looper run before
        // the enabled state is read.
        app.sendBroadcast(new Intent("com.milink.service.connectivity.CONNECTION_SERVICE_CHANGED_OFF"));
        idle();
        // Read between the two broadcasts, so the value printed for OFF is the state before ON is
        // handled.
        int off = app.getPackageManager().getComponentEnabledSetting(listener);
        app.sendBroadcast(new Intent("com.milink.service.connectivity.CONNECTION_SERVICE_CHANGED_ON"));
        idle();
        System.out.println("[continuity] CommSwitch: ContinuityService state after OFF " + off + ", after ON "
                + app.getPackageManager().getComponentEnabledSetting(listener) + " (1 enabled, 2 disabled)");

        // Trusted devices: remoteAuthService creates CommHandle, which listens for trusted devices of its service.
        Robolectric.buildService(com.xiaomi.trustservice.remoteauthservice.remoteAuthService.class).create();
        // instance is set when remoteAuthService is created above; RemoteAuthPart reads the same
        // instance later.
        CommHandle handle = CommHandle.instance;
        // The peer comes online offering trustService, so CommHandle's trusted-device listener
        // records it and getDeviceInfo(PEER) can answer.
        networking.serviceOnline(device(PEER, "Peer tablet"), trustService(app));
        System.out.println("[continuity] local device id " + handle.getLocalDeviceId()
                + "; peer online, name map: " + PEER + " -> " + handle.getDeviceInfo(PEER));

        // Channel: CommHandle sends to the peer; the host joins the client end to CommService's server end,
        // whose listener (ChannelEventListener) reads each packet's event (999: none it handles, only logged).
        idle();
        // Sending to PEER makes CommHandle open a client channel; the idle after it lets the host
        // join that channel to CommService's server end and deliver the packet.
        handle.sendMessage(PEER, "{\"event_name\":999,\"from\":\"client\"}");
        idle();
        // After the round trip both ends live in this process: the client end under PEER, and the
        // server end under LOCAL, because the host reports the opening side as this device.
        Channel toPeer = (Channel) handle.channelByDevice.get(PEER);
        Channel fromLocal = (Channel) handle.channelByDevice.get(LOCAL);
        System.out.println("[continuity] channel up: client end " + toPeer + " role " + toPeer.getChannelRole()
                + ", server end " + fromLocal + " role " + fromLocal.getChannelRole());
        // Sending to LOCAL uses the server end, so this packet travels the other way.
        handle.sendMessage(LOCAL, "{\"event_name\":999,\"from\":\"server\"}");
        idle();
        // The 35 s close of CommHandle's timer, run now instead of waiting.
        handle.timer.cancel();
        // The real timer is cancelled first so its own 35 s task never fires. Running a
        // TimeoutTask built with 0 and the handle directly performs the close now, and the map
        // printed below shows which channels are left.
        new TimeoutTask(0, handle).run();
        idle();
        System.out.println("[continuity] after the 35 s close, open channels: " + handle.channelByDevice);
    }
}
