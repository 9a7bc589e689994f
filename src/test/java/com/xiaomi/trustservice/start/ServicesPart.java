/*
 * Sets up a Robolectric host so this area's services run as on a device, then drives each service
 * the way its callers would and prints the outcome. `install` builds the device objects once,
 * keeps them in static fields, and registers them with the service manager, system services,
 * package manager and activity manager. It also points HTTPS traffic for the vendor hosts at the
 * local server. `show` reads those same static fields, so `install` must run first. The `callAs`,
 * `bind` and `await` helpers carry caller identity, binder handles and main-looper progress
 * between the steps.
 */
package com.xiaomi.trustservice.start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.hardware.face.BaseMiuiFaceManager;
import android.hardware.face.Face;
import android.hardware.face.FaceServiceStandIn;
import android.hardware.face.IFaceService;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.security.keystore2.KeyStoreStandInProvider;


import auth.AuthConnectLock;

import com.miui.cloudservice.alipay.provision.support.IKeyStoreService;
import com.miui.cloudservice.alipay.provision.support.KeyStoreService;
import com.xiaomi.trustservice.secmedia.MiSightLibrary;
import com.xiaomi.trustservice.face.AuthenticationCallbackProxy;
import com.xiaomi.trustservice.face.CancellationSignalProxy;
import com.xiaomi.trustservice.face.FaceManagerProxyImpl;
import com.xiaomi.trustservice.face.FaceManagerRemoteProxy;
import com.xiaomi.trustservice.ota.SocidProvision;
import com.xiaomi.trustservice.rootpub.PubCertRevise;
import com.xiaomi.trustservice.secmedia.IMiSecCamCallback;
import com.xiaomi.trustservice.secmedia.MiSecCamService;
import com.xiaomi.trustservice.secmedia.MiSecCamServiceProxy;
import com.xiaomi.trustservice.signature.IMiTrueDeviceSignResult;
import com.xiaomi.trustservice.signature.MiTrueDeviceSignatureProxy;
import com.xiaomi.trustservice.signature.MiTrueDeviceSignatureService;
import com.xiaomi.trustservice.unifiedencryptservice.AesKeyBag;
import com.xiaomi.trustservice.unifiedencryptservice.MiUnifiedEncryptServiceProxy;
import com.xiaomi.trustservice.unifiedencryptservice.unifiedEncryptService;
import com.xiaomi.xms.auth.AuthServiceImpl;
import com.xiaomi.xms.auth.IAuthService;
import com.xiaomi.xms.core.XmsCore;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Security;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;

import miui.security.SecurityManager;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSystemProperties;

import vendor.xiaomi.hardware.misecmedia.IMiSecMediaService;
import vendor.xiaomi.hardware.misecmedia.SecMediaHal;
import vendor.xiaomi.hardware.mitruedevice.IMiTrueDeviceService;
import vendor.xiaomi.hardware.mitruedevice.TrueDeviceHal;
import vendor.xiaomi.hardware.mrm.IMiCertificate;
import vendor.xiaomi.hardware.mrm.MiCertificateHal;
import vendor.xiaomi.hardware.mtdservice.MtdServiceHal;
import vendorserver.VendorServer;

/** The Services area's part of the program's start: registers its stand-ins with the host, then shows its jobs. */
public final class ServicesPart {
    /** Callers: [package, pid, uid]. */
    public static final String ENCRYPT_CALLER = "com.android.mms";
    public static final String OTHER_CALLER = "com.example.reader";
    public static final String CAMERA_CALLER = "com.example.idcheck";
    public static final String UNAUTHORIZED_CAMERA_CALLER = "com.example.snapshot";
    public static final String SIGN_CALLER = "com.xiaomi.mitrust.testapp";
    public static final String FACE_CALLER = "com.xiaomi.subscreencenter";
    /**
     * The position in this array fixes each caller's pid and uid, so reordering entries changes
     * every identity and adding one appends new ids.
     */
    private static final String[] CALLERS = {ENCRYPT_CALLER, OTHER_CALLER, CAMERA_CALLER, UNAUTHORIZED_CAMERA_CALLER,
            SIGN_CALLER, FACE_CALLER};
    /** The device's SoC id as the boot loader reports it. */
    public static final String SOCID = "5f3e9a01c2";
    /**
     * The same id is used for the enrolled face and for `face.present` in `showFace`, so both must
     * agree for authentication to match.
     */
    public static final int FACE_ID = 7;
    /** The faces enrolled on this device, as the face service and the vendor face manager both hold them. */
    static final List<Face> ENROLLED_FACES = Collections.singletonList(new Face("owner", FACE_ID, 1L));

    /**
     * Created once by the first `install` call and reused by later ones, so state they hold
     * carries across starts; the `show` methods read them directly.
     */
    public static MtdServiceHal mtd;
    public static TrueDeviceHal trueDevice;
    public static SecMediaHal secMedia;
    public static MiCertificateHal mrmCertificate;
    public static VendorServer server;
    public static FaceServiceStandIn face;
    public static XmsCore xmsCore;

    private ServicesPart() {
    }

    /**
     * Derives the pid from the package's index in CALLERS; for example, CAMERA_CALLER at index 2
     * gets 4201 + 2 = 4203. Any package not in CALLERS throws IllegalArgumentException.
     */
    public static int pidOf(String packageName) {
        for (int i = 0; i < CALLERS.length; i++) {
            if (CALLERS[i].equals(packageName)) {
                return 4201 + i;
            }
        }
        throw new IllegalArgumentException(packageName);
    }

    public static int uidOf(String packageName) {
        // Adds the caller's index to 10201, so CAMERA_CALLER gets 10201 + 4203 - 4201 = 10203;
        // unknown packages throw through pidOf.
        return 10201 + pidOf(packageName) - 4201;
    }

    /** Makes the next binder calls come from this app, as the binder driver reports its caller. */
    public static void callAs(String packageName) {
        // Both values stay in effect for every later binder call until the next callAs, so each
        // show step sets its caller before calling.
        ShadowBinder.setCallingPid(pidOf(packageName));
        ShadowBinder.setCallingUid(uidOf(packageName));
    }

    /** Registers this area's stand-ins (devices, system services, other apps) with the host, as a device has them. */
    static void install(Application app) {
        // Only the first start builds the devices and server; later starts skip this block and
        // reuse the same objects.
        if (server == null) {
            try {
                mtd = new MtdServiceHal();
                trueDevice = new TrueDeviceHal();
                server = new VendorServer();
            } catch (GeneralSecurityException | IOException e) {
                throw new IllegalStateException(e);
            }
            // The server learns this device's fid and public key before the certificate HAL is
            // built from that fid and the server's signing key.
            server.enroll(mtd.getFid(), mtd.getPublicKey());
            mrmCertificate = new MiCertificateHal(mtd.getFid(), server.getSigningKey());
            secMedia = new SecMediaHal();
            face = new FaceServiceStandIn(ENROLLED_FACES);
            // Only CAMERA_CALLER gets a grant, and it is the single value 20017.
            // UNAUTHORIZED_CAMERA_CALLER has none, which is the contrast `showSecCam` prints.
            Map<String, Set<Long>> grants = new HashMap<>();
            grants.put(CAMERA_CALLER, Collections.singleton(20017L));
            Map<String, IBinder> services = new HashMap<>();
            services.put(IAuthService.SERVICE_NAME, new AuthServiceImpl(grants));
            xmsCore = new XmsCore(services);
        }
        // JVM-wide settings, set again on each start since every test sandbox has its own stand-ins: the vendor hosts
        // resolve to the stand-in server on loopback (a proxy for those hosts only), whose certificate is trusted, and
        // "AndroidKeyStore" is the stand-in provider.
        Proxy tunnel = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.tunnelPort()));
        // Host names are compared without case. A vendor host goes through the loopback tunnel,
        // and every other URI connects directly.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                for (String host : VendorServer.HOSTS) {
                    if (host.equalsIgnoreCase(uri.getHost())) {
                        return Collections.singletonList(tunnel);
                    }
                }
                return Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        // Every HttpsURLConnection opened from now on uses the server's client SSL context, so the
        // server's certificate is accepted.
        HttpsURLConnection.setDefaultSSLSocketFactory(server.clientContext().getSocketFactory());
        // Security.addProvider does not add a provider whose name is already installed. The old
        // "AndroidKeyStore" is removed first, and the check avoids re-adding on a repeat start.
        if (!(Security.getProvider("AndroidKeyStore") instanceof KeyStoreStandInProvider)) {
            Security.removeProvider("AndroidKeyStore");
            Security.addProvider(new KeyStoreStandInProvider());
        }
        // The same mtd object answers under the AIDL name and each HIDL version name, so a caller
        // that looks up any of them reaches one shared state.
        ShadowServiceManager.addBinderService("vendor.xiaomi.hardware.aidl.mtdservice.IMTService/default",
                vendor.xiaomi.hardware.aidl.mtdservice.IMTService.class, mtd);
        ShadowServiceManager.addBinderService("vendor.xiaomi.hardware.mtdservice@1.0::IMTService/default",
                vendor.xiaomi.hardware.mtdservice.V1_0.IMTService.class, mtd);
        ShadowServiceManager.addBinderService("vendor.xiaomi.hardware.mtdservice@1.2::IMTService/default",
                vendor.xiaomi.hardware.mtdservice.V1_2.IMTService.class, mtd);
        ShadowServiceManager.addBinderService("vendor.xiaomi.hardware.mtdservice@1.3::IMTService/default",
                vendor.xiaomi.hardware.mtdservice.V1_3.IMTService.class, mtd);
        ShadowServiceManager.addBinderService(IMiTrueDeviceService.DESCRIPTOR + "/default", IMiTrueDeviceService.class, trueDevice);
        ShadowServiceManager.addBinderService(IMiSecMediaService.DESCRIPTOR + "/default", IMiSecMediaService.class, secMedia);
        ShadowServiceManager.addBinderService(IMiCertificate.DESCRIPTOR + "/default", IMiCertificate.class, mrmCertificate);
        // Registered under "face" together with FEATURE_FACE below, so code that checks the
        // feature and then looks up the service finds both.
        ShadowServiceManager.addBinderService("face", IFaceService.class, face.asInterface());
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FACE, true);
        ((ShadowContextImpl) Shadow.extract(app.getBaseContext())).setSystemService("miui_face",
                new BaseMiuiFaceManager(ENROLLED_FACES));
        ((ShadowContextImpl) Shadow.extract(app.getBaseContext())).setSystemService("security",
                new SecurityManager(app, new File(app.getFilesDir(), "system_data")));
        // A bindService with exactly this action and package is answered with the xmsCore binder
        // as component com.xiaomi.xms.core.XmsCoreService.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.xiaomi.xms.core.BIND_XMS_CORE_SERVICE").setPackage("com.xiaomi.xmsf"),
                new ComponentName("com.xiaomi.xmsf", "com.xiaomi.xms.core.XmsCoreService"), xmsCore);
        // The SoC id is read from this property, so it must match SOCID for the provisioning step.
        ShadowSystemProperties.override("ro.boot.socid", SOCID);
        ShadowSystemProperties.override("ro.board.first_api_level", "34");

        // The caller apps and their running processes; the secure camera callers ask for CAMERA.
        byte[] platformKey = "platform signing certificate".getBytes(StandardCharsets.UTF_8);
        // Settings is installed with uid 1000 and the shared platformKey, the same key FACE_CALLER
        // is signed with below.
        installApp(app, "com.android.settings", platformKey, 1000, false);
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        ActivityManager am = app.getSystemService(ActivityManager.class);
        // Processes the activity manager already lists are kept, and the callers are added to
        // them. A null list is treated as empty.
        if (am.getRunningAppProcesses() != null) {
            processes.addAll(am.getRunningAppProcesses());
        }
        for (String caller : CALLERS) {
            // Only FACE_CALLER shares the platform key; every other caller gets its own key built
            // from its package name.
            byte[] key = FACE_CALLER.equals(caller) ? platformKey : (caller + " key").getBytes(StandardCharsets.UTF_8);
            // Both camera callers are granted CAMERA, so a refusal of UNAUTHORIZED_CAMERA_CALLER
            // comes from the grants map, not from the permission.
            installApp(app, caller, key, uidOf(caller), caller.equals(CAMERA_CALLER) || caller.equals(UNAUTHORIZED_CAMERA_CALLER));
            processes.add(new ActivityManager.RunningAppProcessInfo(caller, pidOf(caller), new String[] {caller}));
        }
        // setProcesses replaces the whole list, which is why existing processes were copied in
        // first.
        shadowOf(am).setProcesses(processes);
    }

    /**
     * Installs a package whose single signature is signingKey; setPackagesForUid lets a lookup by
     * calling uid resolve back to this package name.
     */
    private static void installApp(Application app, String packageName, byte[] signingKey, int uid, boolean camera) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = uid;
        Signature signature = new Signature(signingKey);
        info.signatures = new Signature[] {signature};
        info.signingInfo = new SigningInfo(3, Collections.singletonList(signature), Collections.emptyList(), null);
        // Only callers with camera set get a requested, granted CAMERA permission; the others
        // request none.
        if (camera) {
            info.requestedPermissions = new String[] {Manifest.permission.CAMERA};
            info.requestedPermissionsFlags = new int[] {PackageInfo.REQUESTED_PERMISSION_GRANTED};
        }
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setPackagesForUid(uid, packageName);
    }

    /** Binds a service of the app with an intent, as another app does, and gives back its binder. */
    public static IBinder bind(Class<? extends Service> service, Intent intent) {
        // Each call builds and creates a fresh service instance and calls onBind directly, so
        // there is no ServiceConnection and no sharing between bindings.
        return Robolectric.buildService(service, intent).create().get().onBind(intent);
    }

    /** Starts a service of the app with an action, as the system or another app does. */
    public static void start(Class<? extends Service> service, String action) {
        Intent intent = new Intent(action);
        // Delivers the intent through onStartCommand with flags 0 and start id 1 right after
        // onCreate.
        Robolectric.buildService(service, intent).create().startCommand(0, 1);
    }

    /** Whether the shared XMS auth connection (auth.AuthConnectLock.lock) is connected. */
    public static boolean xmsAuthConnected() {
        return AuthConnectLock.lock.isConnected();
    }

    /**
     * Each of these proxy factories binds a new service instance and puts its binder straight into
     * the proxy's remote field.
     */
    public static MiUnifiedEncryptServiceProxy unifiedEncrypt() {
        MiUnifiedEncryptServiceProxy proxy = new MiUnifiedEncryptServiceProxy();
        proxy.remote = bind(unifiedEncryptService.class,
                new Intent("com.xiaomi.trustservice.unifiedencryptservice.IMiUnifiedEncryptService"));
        return proxy;
    }

    public static MiSecCamServiceProxy secCam() {
        MiSecCamServiceProxy proxy = new MiSecCamServiceProxy();
        proxy.remote = bind(MiSecCamService.class, new Intent());
        return proxy;
    }

    public static MiTrueDeviceSignatureProxy trueDeviceSignature() {
        MiTrueDeviceSignatureProxy proxy = new MiTrueDeviceSignatureProxy();
        proxy.remote = bind(MiTrueDeviceSignatureService.class, new Intent());
        return proxy;
    }

    public static FaceManagerRemoteProxy faceProxy() {
        FaceManagerRemoteProxy proxy = new FaceManagerRemoteProxy();
        proxy.remote = bind(FaceManagerProxyImpl.class, new Intent());
        return proxy;
    }

    /** Runs the main looper and waits until the check holds or the time is up; true when it held. */
    public static boolean await(java.util.function.BooleanSupplier check, long millis) {
        // The check runs before each round, so an already-true check returns at once. Each round
        // drains the main looper, then sleeps 20 ms. With 2000 ms that is roughly 100 rounds
        // before it gives up with false.
        long end = System.currentTimeMillis() + millis;
        while (!check.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and reports false, the same as a timeout.
                return false;
            }
        }
        return true;
    }

    /** A client's frame callback that keeps every frame it is given. */
    public static final class Frames extends IMiSecCamCallback.Stub {
        /**
         * CopyOnWriteArrayList lets a frame be added from another thread while the main thread
         * reads the list without locking.
         */
        public final List<byte[]> frames = new CopyOnWriteArrayList<>();

        @Override
        public void onFrameCallback(byte[] frame) {
            frames.add(frame);
        }
    }

    /** A client's face authentication callback that keeps every event. */
    public static final class FaceEvents extends AuthenticationCallbackProxy.Stub {
        /**
         * Each callback adds one string, such as "error 5", "help 3", "succeeded 0" or "failed",
         * so a test can compare the sequence.
         */
        public final List<String> events = new CopyOnWriteArrayList<>();

        @Override
        public void onAuthenticationError(int errorCode) {
            events.add("error " + errorCode);
        }

        @Override
        public void onAuthenticationHelp(int helpCode) {
            events.add("help " + helpCode);
        }

        @Override
        public void onAuthenticationSucceeded(int userId) {
            events.add("succeeded " + userId);
        }

        @Override
        public void onAuthenticationFailed() {
            events.add("failed");
        }
    }

    /** Runs this area's jobs the way their callers reach them and prints what each does. */
    static void show(Application app) {
        // The steps run in this fixed order and share the calling identity set by callAs, so each
        // step sets its own caller before its binder calls.
        showUnifiedEncrypt();
        showSecCam();
        showTrueDeviceSignature();
        showProvisioning();
        showFace();
        showKeyStore();
    }

    private static void showUnifiedEncrypt() {
        try {
            MiUnifiedEncryptServiceProxy service = unifiedEncrypt();
            // Generate, get and delete all run as ENCRYPT_CALLER. The same bag is then sent as
            // OTHER_CALLER, whose result code shows how a second package is treated.
            AesKeyBag bag = new AesKeyBag();
            bag.keyAlias = "notes-sync";
            bag.keySize = 256;
            callAs(ENCRYPT_CALLER);
            int gen = service.genAesKeyBag(bag);
            AesKeyBag[] out = new AesKeyBag[1];
            int get = service.getAesKeyBag("notes-sync", out);
            int del = service.deleteAesKeyBag("notes-sync");
            callAs(OTHER_CALLER);
            int refused = service.genAesKeyBag(bag);
            System.out.println("[services] unifiedEncrypt " + service.getVersion() + ": gen=" + gen + " get=" + get
                    + " key=" + (out[0] == null ? null : Base64.getEncoder().encodeToString(out[0].cipherKey).substring(0, 12) + "...")
                    + " delete=" + del + "; " + OTHER_CALLER + " gen=" + refused);
        } catch (RemoteException | RuntimeException e) {
            System.out.println("[services] unifiedEncrypt failed: " + e);
        }
    }

    private static void showSecCam() {
        try {
            MiSecCamServiceProxy service = secCam();
            Frames frames = new Frames();
            callAs(CAMERA_CALLER);
            // This first open happens before the XMS auth connection exists. The code waits up to
            // 2 s for a frame and then closes, whatever arrived.
            int first = service.openMiSecCam(frames);
            await(() -> !frames.frames.isEmpty(), 2000);
            service.closeMiSecCam();
            System.out.println("[services] MiSecCam open=" + first + " (XMS auth not yet connected), frames="
                    + frames.frames.size() + (frames.frames.isEmpty() ? "" : " first frame " + frames.frames.get(0).length + " bytes"));
            // Waits up to 6 s for the shared auth connection, then reopens as the same
            // CAMERA_CALLER to compare frames once it is connected.
            await(() -> xmsAuthConnected(), 6000);
            System.out.println("[services] XMS auth connected: " + xmsAuthConnected());
            Frames again = new Frames();
            int second = service.openMiSecCam(again);
            await(() -> !again.frames.isEmpty(), 2000);
            service.closeMiSecCam();
            // The last open runs as the caller with CAMERA but no grant; its result code is
            // printed beside the authorized one.
            callAs(UNAUTHORIZED_CAMERA_CALLER);
            int refused = service.openMiSecCam(new Frames());
            System.out.println("[services] MiSecCam authorized open=" + second + " frames=" + again.frames.size()
                    + "; " + UNAUTHORIZED_CAMERA_CALLER + " open=" + refused + "; MiSight events=" + MiSightLibrary.EVENTS.size());
        } catch (RemoteException | RuntimeException e) {
            System.out.println("[services] MiSecCam failed: " + e);
        }
    }

    private static void showTrueDeviceSignature() {
        try {
            MiTrueDeviceSignatureProxy service = trueDeviceSignature();
            callAs(SIGN_CALLER);
            String fid = service.getFid();
            // The nonce comes from the fid just read, and both calls run as SIGN_CALLER.
            String nonce = service.generateNonce(fid);
            String data = Base64.getEncoder().encodeToString("order 42".getBytes(StandardCharsets.UTF_8));
            // The nonce string is Base64-encoded again before signing, and the payload is the
            // Base64 of "order 42".
            String nonceB64 = Base64.getEncoder().encodeToString(nonce.getBytes(StandardCharsets.UTF_8));
            IMiTrueDeviceSignResult signed = service.mitd_device_sign(nonceB64, data);
            // Verify gets the same Base64 payload and the Base64 of the returned signature
            // string's UTF-8 bytes.
            int verify = service.mitd_device_verify(data,
                    Base64.getEncoder().encodeToString(signed.signature.getBytes(StandardCharsets.UTF_8)));
            System.out.println("[services] MiTrueDeviceSignature fid=" + fid + " nonce=" + nonce + " sign=" + signed.resultCode
                    + " verify=" + verify + " (the stand-in HAL's chain is not under the vendor root)");
        } catch (RemoteException | RuntimeException e) {
            System.out.println("[services] MiTrueDeviceSignature failed: " + e);
        }
    }

    private static void showProvisioning() {
        try {
            // a device that has not provisioned its SoC id yet
            mtd.persist_remove(0, "uprd");
            // The same PubCertRevise class is started twice, once per action, so both the
            // certificate and the rotate key get loaded.
            start(PubCertRevise.class, "com.xiaomi.trustservice.rootpub.PubCertRevise");
            start(PubCertRevise.class, "com.xiaomi.trustservice.rootpub.RotateKeyRevise");
            start(SocidProvision.class, "com.xiaomi.trustservice.ota.SocidProvision");
            // Waits up to 10 s for all three results: certificate key, rotate key and a rewritten
            // "uprd" record. On timeout the lines below still print whatever state exists.
            boolean done = await(() -> mrmCertificate.getCertificateKey() != null && mrmCertificate.getRotateKey() != null
                    && mtd.persist_read(0, "uprd").data != null, 10000);
            System.out.println("[services] PubCertRevise certificate loaded=" + (mrmCertificate.getCertificateKey() != null)
                    + " rotate key loaded=" + (mrmCertificate.getRotateKey() != null) + (done ? "" : " (timed out)"));
            byte[] status = mtd.persist_read(0, "uprd").data;
            // The server's socids map is keyed by the device fid, so this shows which SoC id the
            // server bound to this device.
            System.out.println("[services] SocidProvision server binding=" + server.socids.get(mtd.getFid())
                    + " persisted status=" + (status == null ? null : new String(status, StandardCharsets.UTF_8).substring(0, 16) + "..."));
        } catch (RuntimeException e) {
            System.out.println("[services] provisioning failed: " + e);
        }
    }

    private static void showFace() {
        try {
            FaceManagerRemoteProxy service = faceProxy();
            callAs(FACE_CALLER);
            int[] faces = service.getEnrolledFaces();
            FaceEvents events = new FaceEvents();
            // A non-null cancellation signal is printed as authenticate=true.
            CancellationSignalProxy cancel = service.authenticate(events);
            // Drains the main looper so that any work authenticate queued there runs before the
            // face is presented.
            ShadowLooper.idleMainLooper();
            face.present(FACE_ID);
            await(() -> !events.events.isEmpty(), 2000);
            System.out.println("[services] FaceManagerProxy faces=" + java.util.Arrays.toString(faces) + " authenticate="
                    + (cancel != null) + " events=" + events.events);
        } catch (RemoteException | RuntimeException e) {
            System.out.println("[services] FaceManagerProxy failed: " + e);
        }
    }

    private static void showKeyStore() {
        try {
            // Uses the keystore object that getInstance returns, which runs against the
            // "AndroidKeyStore" provider set up in install. Only the first 12 characters of the
            // prepare request are printed.
            IKeyStoreService keyStore = KeyStoreService.getInstance();
            String request = keyStore.prepare();
            int load = keyStore.reload("ifaa-keybox", "pass");
            System.out.println("[services] KeyStoreService " + keyStore.getClass().getSimpleName() + " fid=" + keyStore.getFid()
                    + " ifaa prepare=" + request.substring(0, 12) + "... load=" + load + " version=" + keyStore.getVersion());
        } catch (RemoteException | InterruptedException | RuntimeException e) {
            System.out.println("[services] KeyStoreService failed: " + e);
        }
    }
}
