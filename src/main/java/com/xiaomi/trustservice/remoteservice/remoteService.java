/*
 * Bound service exposing two stubs chosen by intent action, one for remote auth and one for device
 * status. onCreate builds the shared CommHandle only when the continuity package reports a
 * positive version code, and onDestroy unbinds through it if present. The static running flag is
 * true between those two callbacks.
 */
package com.xiaomi.trustservice.remoteservice;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.Slog;

import com.xiaomi.continuity.ParcelUtils;

import trust.comm.CommHandle;
import stub.DeviceStatusStub;
import stub.RemoteAuthStub;

public class remoteService extends Service {
    private static final String TAG = "MiTrustService/remoteService";
    public CommHandle commHandle;
    public long lastBindTime = 0;
    public static boolean running = false;
    public final Object lock = new Object();

    public final RemoteAuthStub authBinder = new RemoteAuthStub(this);
    public final DeviceStatusStub deviceStatusBinder = new DeviceStatusStub(this);

    public remoteService() {
        Slog.v(TAG, "Construct");
    }

    /**
     * Maps the calling uid to a package and checks the given permission for it; a denial is logged
     * with pid and uid and thrown as SecurityException. It reads the binder caller, so it only
     * judges a remote side during an incoming binder call.
     */
    public static void enforcePermission(String permission) {
        final String packageName = ParcelUtils.getPackageNameForUid(Binder.getCallingUid());
        if (ParcelUtils.checkPermission(packageName, permission) == PackageManager.PERMISSION_GRANTED) {
            return;
        }

        String msg = "Permission Denial from pid=" + Binder.getCallingPid() + ", uid=" + Binder.getCallingUid()
                + " requires " + permission;
        Slog.w(TAG, msg);
        throw new SecurityException(msg);
    }

    @Override
    public final android.os.IBinder onBind(android.content.Intent intent) {
        Slog.d(TAG, "onBind");
        String action = intent.getAction();
        if ("com.xiaomi.trustservice.IMiRemoteAuth".equals(action)) {
            return authBinder;
        } else if ("com.xiaomi.trustservice.IMiDeviceStatusService".equals(action)) {
            return deviceStatusBinder;
        } else {
            // Any other action gets no binder.
            return null;
        }
    }

    @Override
    public final void onCreate() {
        Slog.v(TAG, "OnCreate");
        super.onCreate();
        running = true;
        try {
            PackageManager pm = this.getPackageManager();
            // A missing package, or a version code of 0 or less, leaves commHandle null, which
            // onDestroy checks before unbinding.
            ApplicationInfo ai = pm.getApplicationInfo("com.xiaomi.mi_connect_service", PackageManager.GET_META_DATA);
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
        // CommService unbindService
        if (commHandle != null) {
            // Passes 1, where remoteAuthService passes 2.
            commHandle.unbindServices(1);
        }
        running = false;
    }
}
