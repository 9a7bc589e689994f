/*
 * Lets the system unlock UI drive quick auth. Each call stores the unlock callback on
 * quickAuthHandler, then either delivers a stored result, resumes a paused authentication, or
 * starts a new one with the given authType and minStrength.
 */
package com.xiaomi.trustservice.remoteauthservice;

import android.os.RemoteException;
import android.util.Slog;

import trust.comm.CommHandle;
import json.JsonException;

public final class UnlockUIBinder extends IMiRemoteAuthUnlockUI.Stub {
    public final remoteAuthService service;

    public UnlockUIBinder(remoteAuthService service) {
        this.service = service;
    }

    @Override
    public final void systemUIcallRemoteAuth(String data, int authType, int minStrength, IMiRemoteAuthUnlockUICallback callback) throws RemoteException {
        Slog.d("MiTrustService/remoteAuthService", "systemUIcallRemoteAuth");
        if (callback == null) {
            Slog.d("MiTrustService/remoteAuthService", "IMiRemoteAuthUnlockUICallback is null");
            return;
        }
        try {
            CommHandle commHandle = this.service.commHandle;
            QuickAuthHandler quickAuthHandler = commHandle.quickAuthHandler;
            Slog.d("MiTrustService/quickAuthEventHandle", "startSharedAuthForSystemUIUsing");
            // Stored before any branch so that whichever path runs reports to this callback.
            quickAuthHandler.unlockCallback = callback;
            // Finish pending work first, otherwise start a new authentication
            if (quickAuthHandler.resultPending) {
                // Each pending flag is cleared before its work runs, so the same result or auth is
                // handled only once; a pending result takes priority over a pending auth.
                quickAuthHandler.resultPending = false;
                quickAuthHandler.deliverPendingResult();
            } else if (quickAuthHandler.authPending) {
                quickAuthHandler.authPending = false;
                quickAuthHandler.resumePendingAuth(commHandle);
            } else {
                quickAuthHandler.startSystemUIAuth(commHandle, authType, minStrength);
            }
        } catch (JsonException e) {
            Slog.d("MiTrustService/remoteAuthService", "error:" + e);
        }
    }
}
