/*
 * Receives the remote-authentication service's binder calls, each carrying a JSON string, and
 * hands them to handlers reached through the service's CommHandle: quick (shared) auth and risk
 * auth go to quickAuthHandler, remote password to remoteAuthManager or remotePasswordAuth, and
 * status queries to authFlags. Most calls first enforce the caller's permission and drop a null
 * callback. Several are rate-limited by timestamps on the service, guarded by service.lock.
 * Results normally come back asynchronously through the supplied callback. A rejected, malformed
 * or unrecognized request is logged and returns without invoking the callback, while getVersion
 * and clearBindStatus query the shared auth HAL directly and answer at once.
 */
package com.xiaomi.trustservice.remoteauthservice;

import android.os.Binder;
import android.os.RemoteException;
import android.util.Slog;

import com.xiaomi.trustservice.IMiRemoteAuthUICallback;
import com.xiaomi.trustservice.remoteservice.locksettings.LockScreenUIActivity;

import trust.comm.CommHandle;
import json.JsonException;
import json.JsonObject;
import app.remoteauth.RemoteAuthManager;
import app.util.ToolUtils;

import java.util.HashMap;

import vendor.xiaomi.hardware.misauth.SharedAuthResponse;

public final class RemoteAuthBinder extends IMiRemoteAuthService.Stub {
    /**
     * Owning service; it supplies the lock, the last-call timestamps, commHandle and the package
     * manager used below.
     */
    public final remoteAuthService service;

    public RemoteAuthBinder(remoteAuthService service) {
        this.service = service;
    }

    /**
     * Starts a quick auth for deviceId through quickAuthHandler.startSharedAuthUsing, which keeps
     * the callback and reports the result. The JSON must hold deviceId, authType, minStrength and
     * unlockUI, with an optional additionalData string that holds its own JSON.
     */
    @Override
    public final void callQuickAuth(String data, IMiRemoteAuthServiceCallback callback) throws RemoteException {
        Slog.d("MiTrustService/remoteAuthService", "callQuickAuth");
        remoteAuthService.enforceAuthPermission();
        if (callback == null) {
            Slog.d("MiTrustService/remoteAuthService", "callback is null");
            return;
        }
        // Rate-limit repeated calls
        synchronized (this.service.lock) {
            long now = System.currentTimeMillis();
            // The 200 ms window applies only while a shared auth is in use. With sharedAuthUsing
            // true, a call at 10,150 ms after one at 10,000 ms is dropped (150 < 200) without
            // invoking the callback; with it false the call always passes and sets the flag.
            // lastAuthCallTime is also checked by callRemoteAuth.
            if (now - this.service.lastAuthCallTime < 200L && QuickAuthHandler.sharedAuthUsing) {
                Slog.d("MiTrustService/remoteAuthService", "Invoke callQuickAuth too frequently");
                return;
            }
            if (!QuickAuthHandler.sharedAuthUsing) {
                QuickAuthHandler.sharedAuthUsing = true;
            }
            this.service.lastAuthCallTime = now;
        }
        try {
            JsonObject obj = new JsonObject(data);
            String deviceId = obj.getString("deviceId");
            int authType = obj.getInt("authType");
            int minStrength = obj.getInt("minStrength");
            boolean unlockUI = obj.getBoolean("unlockUI");
            boolean externalCall = false;
            // Reset before parsing so that a title from an earlier request is not reused when this
            // one omits remoteSideTitle.
            this.service.commHandle.quickAuthHandler.remoteSideTitle = null;
            if (obj.map.containsKey("additionalData")) {
                // additionalData is a JSON object encoded as a string, so it is read as a string
                // and then parsed a second time.
                JsonObject additionalData = new JsonObject(obj.getString("additionalData"));
                if (additionalData.map.containsKey("externalCall")) {
                    externalCall = additionalData.getBoolean("externalCall");
                }
                if (additionalData.map.containsKey("remoteSideTitle")) {
                    this.service.commHandle.quickAuthHandler.remoteSideTitle = additionalData.getString("remoteSideTitle");
                }
            }
            ToolUtils.getPackageNameForPid(this.service, Binder.getCallingPid());
            CommHandle commHandle = this.service.commHandle;
            commHandle.quickAuthHandler.startSharedAuthUsing(deviceId, authType, minStrength, unlockUI, externalCall, commHandle, callback);
        } catch (JsonException e) {
            Slog.d("MiTrustService/remoteAuthService", "prase JSONdata error:" + e);
        }
    }

    /**
     * Routes a cancel by cancelType. The three quick-auth types go to cancelQuickAuth together
     * with the type, cancelRemotePassword goes to remoteAuthManager only when version is 1, and
     * any other type is ignored.
     */
    @Override
    public final void cancel(String data) {
        Slog.d("MiTrustService/remoteAuthService", "cancel");
        remoteAuthService.enforceAuthPermission();
        try {
            JsonObject obj = new JsonObject(data);
            String cancelType = obj.getString("cancelType");
            String deviceId = obj.getString("deviceId");
            if (cancelType.equals("cancelRemoteAuth") || cancelType.equals("cancelBindRemote") || cancelType.equals("cancelRiskAuth")) {
                CommHandle commHandle = this.service.commHandle;
                commHandle.quickAuthHandler.cancelQuickAuth(commHandle, deviceId, cancelType);
            } else if (cancelType.equals("cancelRemotePassword") && obj.getInt("version") == 1) {
                CommHandle commHandle2 = this.service.commHandle;
                commHandle2.remoteAuthManager.cancelAuth(commHandle2, deviceId);
            }
        } catch (JsonException e) {
            Slog.d("MiTrustService/remoteAuthService", "error:" + e);
        }
    }

    @Override
    public final void getVersion(String data, IMiRemoteAuthServiceCallback callback) throws RemoteException {
        Slog.d("MiTrustService/remoteAuthService", "getVersion");
        if (callback == null) {
            Slog.d("MiTrustService/remoteAuthService", "callback is null");
            return;
        }
        // Quick auth runs at the version of the shared auth HAL (little-endian, as AuthFlags reads
        // it, 0 without the HAL); remote password is offered at version 1, as AuthFlags advertises.
        int quickVersion = 0;
        if (!HalServiceManager.getInstance().initSharedAuthServiceFailed()) {
            try {
                SharedAuthResponse version = HalServiceManager.getInstance().sharedAuthService.getVersion();
                if (version.status == 0 && version.payload != null && version.payload.length >= 4) {
                    // Masking each byte with 255 stops sign extension: payload {0x02, 0x01, 0, 0}
                    // gives 0x0102 = 258, and a byte of -1 contributes 0xFF rather than all ones.
                    quickVersion = (version.payload[0] & 255) | ((version.payload[1] & 255) << 8)
                            | ((version.payload[2] & 255) << 16) | ((version.payload[3] & 255) << 24);
                }
            } catch (RemoteException e) {
                Slog.d("MiTrustService/remoteAuthService", "call shared auth service failed");
                // Drops the HAL reference after a failed call; quickVersion stays 0 and the reply
                // is still sent.
                HalServiceManager.getInstance().sharedAuthService = null;
            }
        }
        JsonObject obj = new JsonObject();
        // JsonObject.put takes the value first and the key second.
        obj.put(0, "errorCode");
        obj.put(quickVersion, "quickRemoteAuthVersion");
        obj.put(1, "remotePasswordVersion");
        callback.onResult(obj.toString());
    }

    /**
     * Registers a UI callback. UIType quickAuth stores it as quickAuthHandler.externalCallback (a
     * null callback is logged and ignored); any other request registers it for remote password.
     */
    @Override
    public final void registerUICallback(String data, IMiRemoteAuthServiceUICallback callback) throws RemoteException {
        Slog.d("MiTrustService/remoteAuthService", "registerUICallback" + data);
        remoteAuthService.enforceAuthPermission();
        if (this.service.commHandle == null) {
            Slog.d("MiTrustService/remoteAuthService", "commHandle is null");
            return;
        }
        try {
            JsonObject obj = new JsonObject(data);
            obj.getInt("version");
            if (obj.map.containsKey("UIType") && obj.getString("UIType").equals("quickAuth")) {
                QuickAuthHandler quickAuthHandler = this.service.commHandle.quickAuthHandler;
                Slog.d("MiTrustService/quickAuthEventHandle", "registerUICallback");
                if (callback == null) {
                    Slog.d("MiTrustService/quickAuthEventHandle", "callback is null");
                } else {
                    quickAuthHandler.externalCallback = callback;
                }
                return;
            }
            String callingPackageName = this.service.getPackageManager().getNameForUid(Binder.getCallingUid());
            RemoteAuthManager remoteAuthManager = this.service.commHandle.remoteAuthManager;
            IMiRemoteAuthUICallback remoteAuthUICallback = callback.getRemoteAuthUICallback();
            // Keyed by the calling package's name, so a later registration from the same package
            // replaces the earlier one in this HashMap.
            remoteAuthManager.uiCallbacks.put(callingPackageName, remoteAuthUICallback);
            Slog.d("MiTrustService/remotePassword", "registerUICallback V2:" + callingPackageName);
            // remotePasswordAuth keeps a single callback, so the latest registration from any
            // package wins.
            this.service.commHandle.remotePasswordAuth.uiCallback = callback;
        } catch (JsonException e) {
            Slog.d("MiTrustService/remoteAuthService", "prase JSONdata error:" + e);
        }
    }

    /**
     * Starts binding deviceId for the calling package through startSharedAuthBinding, which
     * reports through the callback.
     */
    @Override
    public final void bindRemoteDevice(String data, IMiRemoteAuthServiceCallback callback) throws RemoteException {
        Slog.d("MiTrustService/remoteAuthService", "bindRemoteDevice");
        remoteAuthService.enforceAuthPermission();
        if (callback == null) {
            Slog.d("MiTrustService/remoteAuthService", "callback is null");
            return;
        }
        synchronized (this.service.lock) {
            long now = System.currentTimeMillis();
            // Unlike callQuickAuth, this 200 ms limit is unconditional. Math.abs also covers a
            // clock stepped back: last 5,000 and now 4,900 gives 100 and is rejected. Without abs,
            // every call would be rejected until the clock passed the stored time again.
            if (Math.abs(now - this.service.lastBindCallTime) < 200) {
                Slog.d("MiTrustService/remoteAuthService", "Invoke callBindRemoteDevice too frequently");
                return;
            }
            this.service.lastBindCallTime = now;
        }
        try {
            // The binding call may throw InterruptedException without declaring it
            if (false) {
                throw (InterruptedException) null;
            }
            JsonObject obj = new JsonObject(data);
            String deviceId = obj.getString("deviceId");
            String callingPackageName = ToolUtils.getPackageNameForPid(this.service, Binder.getCallingPid());
            // Titles are staged in LockScreenUIActivity's static fields only when both are
            // present; checkPassword's risk path writes the same fields.
            if (obj.map.containsKey("mainTitle") && obj.map.containsKey("sideTitle")) {
                LockScreenUIActivity.inputPending = true;
                LockScreenUIActivity.pendingMainTitle = obj.getString("mainTitle");
                LockScreenUIActivity.pendingSideTitle = obj.getString("sideTitle");
            }
            boolean unlockUI = obj.getBoolean("unlockUI");
            CommHandle commHandle = this.service.commHandle;
            commHandle.quickAuthHandler.startSharedAuthBinding(callingPackageName, deviceId, unlockUI, commHandle, callback);
        } catch (JsonException e) {
            Slog.d("MiTrustService/remoteAuthService", "prase JSONdata error:" + e);
        } catch (InterruptedException e2) {
            Slog.d("MiTrustService/remoteAuthService", "InterruptedException error:" + e2);
        }
    }

    /**
     * Asks the shared auth HAL to clear bind data and replies at once. errorCode stays 1792 when
     * the HAL is unavailable, throws or returns a nonzero status, and becomes 0 only on status 0.
     */
    @Override
    public final void clearBindStatus(String data, IMiRemoteAuthServiceCallback callback) throws RemoteException {
        Slog.d("MiTrustService/remoteAuthService", "clearBindStatus");
        remoteAuthService.enforceAuthPermission();
        if (callback == null) {
            Slog.d("MiTrustService/remoteAuthService", "callback is null");
            return;
        }
        // Clears the bind data the way AccountChangedReceiver does when the account goes.
        int errorCode = 1792;
        if (!HalServiceManager.getInstance().initSharedAuthServiceFailed()) {
            try {
                if (HalServiceManager.getInstance().sharedAuthService.clearBindData().status == 0) {
                    errorCode = 0;
                }
            } catch (RemoteException e) {
                Slog.d("MiTrustService/remoteAuthService", "clear data failed");
                HalServiceManager.getInstance().sharedAuthService = null;
            }
        }
        JsonObject obj = new JsonObject();
        obj.put(errorCode, "errorCode");
        callback.onResult(obj.toString());
    }

    /**
     * Requests the shared auth status of deviceId from authFlags, which answers through the
     * callback. Like callQuickAuth, it drops repeats within 200 ms only while AuthFlags.isBusy is
     * set, and otherwise sets that flag.
     */
    @Override
    public final void getRemoteAuthStatus(String data, IMiRemoteAuthServiceCallback callback) throws RemoteException {
        Slog.d("MiTrustService/remoteAuthService", "getQuickAuthStatus");
        remoteAuthService.enforceAuthPermission();
        if (callback == null) {
            Slog.d("MiTrustService/remoteAuthService", "callback is null");
            return;
        }
        synchronized (this.service.lock) {
            long now = System.currentTimeMillis();
            if (now - this.service.lastStatusCallTime < 200 && AuthFlags.isBusy) {
                Slog.d("MiTrustService/remoteAuthService", "Invoke callgetRemoteAuthStatus too frequently");
                return;
            }
            if (!AuthFlags.isBusy) {
                AuthFlags.isBusy = true;
            }
            this.service.lastStatusCallTime = now;
        }
        try {
            JsonObject obj = new JsonObject(data);
            String deviceId = obj.getString("deviceId");
            ToolUtils.getPackageNameForPid(this.service, Binder.getCallingPid());
            // Only the key's presence counts, so quickMode set to false still selects quick mode.
            boolean quickMode = obj.map.containsKey("quickMode");
            CommHandle commHandle = this.service.commHandle;
            commHandle.authFlags.getSharedAuthStatus(deviceId, commHandle, quickMode, callback);
        } catch (JsonException e) {
            Slog.d("MiTrustService/remoteAuthService", "prase JSONdata error:" + e);
        }
    }

    /**
     * Dispatches on checkPasswordType: remoteAuthRisk starts risk auth with the callback,
     * remotePassword submits the password, and other types do nothing.
     */
    @Override
    public final void checkPassword(String data, IMiRemoteAuthServiceCallback callback) throws RemoteException {
        Slog.d("MiTrustService/remoteAuthService", "checkPassword");
        remoteAuthService.enforceAuthPermission();
        if (this.service.commHandle == null) {
            Slog.d("MiTrustService/remoteAuthService", "commHandle is null");
            return;
        }
        try {
            JsonObject obj = new JsonObject(data);
            HashMap map = obj.map;
            String checkPasswordType = obj.getString("checkPasswordType");
            if (checkPasswordType.equals("remoteAuthRisk")) {
                if (map.containsKey("mainTitle") && map.containsKey("sideTitle")) {
                    LockScreenUIActivity.inputPending = true;
                    LockScreenUIActivity.pendingMainTitle = obj.getString("mainTitle");
                    LockScreenUIActivity.pendingSideTitle = obj.getString("sideTitle");
                }
                boolean unlockUI = obj.getBoolean("unlockUI");
                CommHandle commHandle = this.service.commHandle;
                commHandle.quickAuthHandler.startRiskAuth(callback, commHandle, unlockUI);
                return;
            }
            if (checkPasswordType.equals("remotePassword")) {
                String password = obj.getString("password");
                String callingPackageName = this.service.getPackageManager().getNameForUid(Binder.getCallingUid());
                // awaitingInput on remotePasswordAuth selects the V2 flow. Otherwise the password
                // goes to the V1 manager together with the caller's package name.
                if (this.service.commHandle.remotePasswordAuth.awaitingInput) {
                    Slog.d("MiTrustService/remoteAuthService", "remotePassword is V2");
                    CommHandle commHandle2 = this.service.commHandle;
                    // String.getBytes uses the platform default charset, which is UTF-8 on
                    // Android.
                    commHandle2.remotePasswordAuth.checkPassword(commHandle2, password.getBytes());
                    return;
                }
                Slog.d("MiTrustService/remoteAuthService", "remotePassword is V1");
                RemoteAuthManager remoteAuthManager = this.service.commHandle.remoteAuthManager;
                CommHandle commHandle3 = this.service.commHandle;
                remoteAuthManager.checkPassword(commHandle3, callingPackageName, password.getBytes());
            }
        } catch (JsonException e) {
            Slog.d("MiTrustService/remoteAuthService", "error:" + e);
        }
    }

    /**
     * Starts a remote-password auth. Version 1 goes to remoteAuthManager with the caller's
     * package, mode and the callback's getRemoteAuthCallback(); version 2 goes to
     * remotePasswordAuth with the callback itself; other versions are ignored.
     */
    @Override
    public final void callRemoteAuth(String data, IMiRemoteAuthServiceCallback callback) throws RemoteException {
        Slog.d("MiTrustService/remoteAuthService", "callRemoteAuth");
        remoteAuthService.enforceAuthPermission();
        if (callback == null) {
            Slog.d("MiTrustService/remoteAuthService", "callbcak is null");
            return;
        }
        if (this.service.commHandle == null) {
            Slog.d("MiTrustService/remoteAuthService", "commHandle is null");
            return;
        }
        synchronized (this.service.lock) {
            long now = System.currentTimeMillis();
            // This 1000 ms window always applies and shares lastAuthCallTime with callQuickAuth,
            // so a quick auth at 10,000 ms makes a callRemoteAuth at 10,500 ms return without a
            // reply.
            if (now - this.service.lastAuthCallTime < 1000) {
                Slog.d("MiTrustService/remoteAuthService", "Invoke callRemoteAuth too frequently");
                return;
            }
            this.service.lastAuthCallTime = now;
        }
        try {
            JsonObject obj = new JsonObject(data);
            int version = obj.getInt("version");
            String callingPackageName = this.service.getPackageManager().getNameForUid(Binder.getCallingUid());
            if (version == 1) {
                String deviceId = obj.getString("deviceId");
                int type = obj.getInt("type");
                int mode = obj.getInt("mode");
                CommHandle commHandle = this.service.commHandle;
                commHandle.remoteAuthManager.startRemoteAuth(callingPackageName, deviceId, commHandle, callback.getRemoteAuthCallback(), mode);
            } else if (version == 2) {
                String deviceId2 = obj.getString("deviceId");
                int mode2 = obj.getInt("mode");
                CommHandle commHandle2 = this.service.commHandle;
                commHandle2.remotePasswordAuth.startRemotePassword(deviceId2, commHandle2, callback);
            }
        } catch (JsonException e) {
            Slog.d("MiTrustService/remoteAuthService", "prase JSONdata error:" + e);
        }
    }
}
