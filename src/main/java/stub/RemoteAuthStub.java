/*
 * Binder entry point for remote password auth and shared auth. Every method logs, enforces the
 * remote-auth permission, and then routes to the CommHandle held by the service. Password requests
 * go to its remoteAuthManager and shared-auth requests go to its sharedAuthHandler. Methods that
 * reply through a callback return silently when it is null, since no result could be sent. The
 * caller's package name is resolved from the binder calling uid.
 */
package stub;

import android.os.Binder;
import android.os.RemoteException;
import android.util.Slog;

import com.xiaomi.trustservice.IMiRemoteAuth;
import com.xiaomi.trustservice.IMiRemoteAuthCallback;
import com.xiaomi.trustservice.IMiRemoteAuthUICallback;
import com.xiaomi.trustservice.IMiSharedAuthCallback;
import com.xiaomi.trustservice.remoteservice.remoteService;

import app.remoteauth.SharedAuthHandler;
import trust.comm.CommHandle;

/**
 * remoteService's IMiRemoteAuth binder, the first version of the remote-auth API: remote password
 * V1 on RemoteAuthManager, shared auth (bind, auth, status, clear) on SharedAuthHandler.
 */
public final class RemoteAuthStub extends IMiRemoteAuth.Stub {
    private static final String TAG = "MiTrustService/remoteService";
    private static final String PERMISSION = "miui.permission.REMOTE_AUTH";
    public final remoteService service;

    public RemoteAuthStub(remoteService service) {
        this.service = service;
    }

    /**
     * Must be called while the incoming binder call is being handled, because Binder.getCallingUid
     * reports the caller only there.
     */
    private String callingPackage() {
        return this.service.getPackageManager().getNameForUid(Binder.getCallingUid());
    }

    private CommHandle commHandle() {
        return this.service.commHandle;
    }

    @Override
    public final void callRemoteAuth(String deviceId, IMiRemoteAuthCallback cb, int model, int requestId) throws RemoteException {
        Slog.d(TAG, "callRemoteAuth");
        remoteService.enforcePermission(PERMISSION);
        CommHandle commHandle = commHandle();
        if (cb == null) {
            return;
        }
        // Hands the calling package, the device id, the model and the result callback to the
        // shared remoteAuthManager.
        commHandle.remoteAuthManager.startRemoteAuth(callingPackage(), deviceId, commHandle, cb, model);
    }

    @Override
    public final void checkPassword(byte[] passwd) throws RemoteException {
        Slog.d(TAG, "checkPassword");
        remoteService.enforcePermission(PERMISSION);
        CommHandle commHandle = commHandle();
        // Has no callback parameter. The password bytes go to the manager as given, together with
        // the caller's package name.
        commHandle.remoteAuthManager.checkPassword(commHandle, callingPackage(), passwd);
    }

    @Override
    public final void cancel(String deviceId) {
        Slog.d(TAG, "cancel");
        remoteService.enforcePermission(PERMISSION);
        CommHandle commHandle = commHandle();
        // Cancels by device id alone, and no caller package is passed.
        commHandle.remoteAuthManager.cancelAuth(commHandle, deviceId);
    }

    @Override
    public final void registerUICallback(IMiRemoteAuthUICallback cb) {
        Slog.d(TAG, "registerUICallback");
        remoteService.enforcePermission(PERMISSION);
        CommHandle commHandle = commHandle();
        if (cb == null) {
            return;
        }
        // Stored under the calling package's name.
        commHandle.remoteAuthManager.uiCallbacks.put(callingPackage(), cb);
    }

    @Override
    public final void bindAndUI(String deviceId, IMiSharedAuthCallback cb) {
        Slog.d(TAG, "bindAndUI");
        remoteService.enforcePermission(PERMISSION);
        CommHandle commHandle = commHandle();
        if (cb == null) {
            return;
        }
        // Binding passes the calling package, while the auth and status calls below pass only the
        // device id.
        commHandle.sharedAuthHandler.startSharedAuthBinding(callingPackage(), deviceId, commHandle, cb);
    }

    @Override
    public final void callSharedAuth(String deviceId, IMiSharedAuthCallback cb) {
        Slog.d(TAG, "callSharedAuth");
        remoteService.enforcePermission(PERMISSION);
        CommHandle commHandle = commHandle();
        if (cb == null) {
            return;
        }
        commHandle.sharedAuthHandler.startSharedAuthUsing(deviceId, commHandle, cb);
    }

    @Override
    public final void getSharedAuthStatus(String deviceId, IMiSharedAuthCallback cb) {
        Slog.d(TAG, "getSharedAuthStatus");
        remoteService.enforcePermission(PERMISSION);
        CommHandle commHandle = commHandle();
        if (cb == null) {
            return;
        }
        commHandle.sharedAuthHandler.getSharedAuthStatus(deviceId, commHandle, cb);
    }

    @Override
    public final void clearBindStatus(String deviceId, IMiSharedAuthCallback cb) {
        Slog.d(TAG, "clearBindStatus");
        remoteService.enforcePermission(PERMISSION);
        CommHandle commHandle = commHandle();
        if (cb == null) {
            return;
        }
        SharedAuthHandler handler = commHandle.sharedAuthHandler;
        // 0 when the HAL dropped the bind data, 24 (the handler's HAL failure code) otherwise.
        if (handler.ensureAuthService()) {
            cb.onBindResult(24);
            return;
        }
        try {
            // Any non-zero status from clearBindData is folded into 24, so callers only ever see 0
            // or 24.
            cb.onBindResult(handler.authService.clearBindData().status == 0 ? 0 : 24);
        } catch (RemoteException e) {
            Slog.d(TAG, "clear data failed");
            // The cached authService is cleared after the binder call fails, and the caller still
            // gets a reply of 24.
            handler.authService = null;
            cb.onBindResult(24);
        }
    }
}
