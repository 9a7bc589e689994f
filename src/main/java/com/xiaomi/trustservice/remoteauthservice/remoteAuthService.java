/*
 * Hosts a bound service that returns one of two binders by intent action: one for remote auth
 * requests and one for the unlock UI. onCreate builds the shared CommHandle only when the
 * continuity package advertises a positive version code. Every later callback checks commHandle
 * for null and skips its comm work when it is absent. onBind also starts a binding to SystemUI's
 * unlock service through QuickAuthHandler, onStartCommand binds CommService with a 200 ms
 * throttle, and onDestroy unbinds.
 */
package com.xiaomi.trustservice.remoteauthservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.Slog;

import com.xiaomi.continuity.ParcelUtils;
import com.xiaomi.trustservice.common.CommService;

import trust.comm.CommHandle;

public class remoteAuthService extends Service {
    private static final String TAG = "MiTrustService/remoteAuthService";
    public CommHandle commHandle;
    public long lastAuthCallTime = 0;
    public long lastBindCallTime = 0;
    public long lastStatusCallTime = 0;

    /**
     * True from onCreate until onDestroy; being static, it reflects any live instance of this
     * service class rather than one object.
     */
    public static boolean running = false;
    public final Object lock = new Object();

    public final RemoteAuthBinder remoteAuthBinder = new RemoteAuthBinder(this);
    public final UnlockUIBinder unlockUiBinder = new UnlockUIBinder(this);

    public remoteAuthService() {
        Slog.v(TAG, "Construct");
    }

    /**
     * Checks the current binder caller, not this process: the calling uid is mapped to a package
     * name, and that package must hold miui.permission.REMOTE_AUTH. On denial it logs the caller's
     * pid and uid and throws SecurityException, so it only judges a remote side when run inside an
     * incoming binder call.
     */
    public static void enforceAuthPermission() {
        final String packageName = ParcelUtils.getPackageNameForUid(Binder.getCallingUid());
        if (ParcelUtils.checkPermission(packageName, "miui.permission.REMOTE_AUTH") == PackageManager.PERMISSION_GRANTED) {
            return;
        }

        String msg = "Permission Denial from pid=" + Binder.getCallingPid() + ", uid=" + Binder.getCallingUid()
                + " requires miui.permission.REMOTE_AUTH";
        Slog.w(TAG, msg);
        throw new SecurityException(msg);
    }

    @Override
    public final android.os.IBinder onBind(android.content.Intent intent) {
        Slog.d(TAG, "onBind");
        String action = intent.getAction();
        // Bind the SystemUI unlock service if it is not connected yet
        if (commHandle != null) {
            QuickAuthHandler authHandler = commHandle.quickAuthHandler;
            // The SystemUI bind is retried on every onBind, whatever the action, as long as
            // systemUiRemoteAuth stays null; the result of bindService is only logged.
            if (authHandler.systemUiRemoteAuth == null) {
                Slog.d("MiTrustService/quickAuthEventHandle", "try init SystemUI Service");
                Intent new_intent = new Intent("miui.intent.action.CROSS_ENDS_UNLOCK_V2");
                new_intent.setPackage("com.android.systemui");
                boolean res = CommHandle.instance.context.bindService(new_intent, authHandler.systemUiConnection, Context.BIND_AUTO_CREATE);
                Slog.d("MiTrustService/quickAuthEventHandle", "res is " + res);
            }
        } else {
            Slog.d(TAG, "commHandle is null");
        }
        // Unknown actions get null, so such a client receives no binder.
        if ("com.xiaomi.trustservice.remoteauthservice.IMiRemoteAuthService".equals(action)) {
            return remoteAuthBinder;
        } else if ("com.xiaomi.trustservice.remoteauthservice.IMiRemoteAuthUnlockUI".equals(action)) {
            return unlockUiBinder;
        } else {
            return null;
        }
    }

    @Override
    public final void onCreate() {
        Slog.v(TAG, "OnCreate");
        super.onCreate();
        running = true;
        HalServiceManager.getInstance();
        try {
            PackageManager pm = this.getPackageManager();
            // A missing continuity package lands in the catch below and leaves commHandle null,
            // which turns off the comm paths in onBind, onStartCommand and onDestroy.
            ApplicationInfo ai = pm.getApplicationInfo("com.xiaomi.mi_connect_service", PackageManager.GET_META_DATA);
            // The metadata value is read as an Integer, and a version code of 0 or below is
            // treated the same as an absent package.
            if (ai.metaData != null && ai.metaData.containsKey("com.xiaomi.continuity.VERSION_CODE") &&
                (((Integer) ai.metaData.get("com.xiaomi.continuity.VERSION_CODE")).intValue() > 0)) {
                commHandle = CommHandle.getInstance(this);
            } else {
                Slog.d(TAG, "continuity not found");
            }
        } catch (PackageManager.NameNotFoundException ignore) {
            Slog.d(TAG, "continuity not found");
        }
    }

    @Override
    public final void onDestroy() {
        Slog.v(TAG, "onDestroy");
        if (commHandle != null) {
            // Passes 2, where remoteService passes 1 for the same teardown.
            commHandle.unbindServices(2);
        }
        running = false;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        Slog.v(TAG, "onStartCommand");
        if (commHandle != null) {
            Slog.d(TAG, "startCommService");
            CommHandle handle = commHandle;
            Slog.d("MiTrustService/CommHandle", "try start CommService");
            // The shared handle's context is replaced with this service, so the bind below runs
            // against this service.
            handle.context = this;
            long now = System.currentTimeMillis();
            // Skip restarts requested within 200 ms of the previous one
            if (now - handle.lastInitTime > 200) {
                // lastInitTime moves only when a bind is issued, so a burst of calls cannot keep
                // stretching the window: with the last bind at 1000 ms, a call at 1150 is skipped,
                // and one at 1250 binds and records 1250; a gap of exactly 200 is also skipped.
                handle.lastInitTime = now;
                Intent serviceIntent = new Intent();
                serviceIntent.setClass(this, CommService.class);
                handle.context.bindService(serviceIntent, handle.commConnection, Context.BIND_AUTO_CREATE);
            }
        }
        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // a new start request arrives.
        return Service.START_NOT_STICKY;
    }
}
