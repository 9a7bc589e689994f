/*
 * Binder entry point for device status queries. The call logs, enforces the remote-auth
 * permission, and hands the request with the shared CommHandle to that handle's eventHandler,
 * which answers through the callback.
 */
package stub;

import android.util.Slog;

import com.xiaomi.trustservice.IMiDeviceStatusCallback;
import com.xiaomi.trustservice.IMiDeviceStatusService;
import com.xiaomi.trustservice.remoteservice.remoteService;

import trust.comm.CommHandle;

/**
 * remoteService's IMiDeviceStatusService binder: a trusted device's security status, answered
 * through StatusEventHandler.
 */
public final class DeviceStatusStub extends IMiDeviceStatusService.Stub {
    private static final String TAG = "MiTrustService/remoteService";
    public final remoteService service;

    public DeviceStatusStub(remoteService service) {
        this.service = service;
    }

    @Override
    public final void getDeviceStatus(String deviceId, IMiDeviceStatusCallback cb, int model, boolean needDeviceName) {
        Slog.d(TAG, "getDeviceStatus");
        // Runs before the null-callback test, so the permission is enforced even for a call that
        // passes no callback.
        remoteService.enforcePermission("miui.permission.REMOTE_AUTH");
        CommHandle commHandle = this.service.commHandle;
        // With no callback there is nowhere to send a result, so the call is dropped without any
        // reply.
        if (cb == null) {
            Slog.d(TAG, "callback is null");
            return;
        }
        commHandle.eventHandler.getDeviceStatus(commHandle, deviceId, cb, model, needDeviceName);
    }
}
