/*
 * Binder stub that SystemUI calls with its keyguard result. It only updates flags on the
 * QuickAuthHandler, then does one of three things: reports an error, marks the auth as pending, or
 * resumes the pending auth through CommHandle.instance.
 */
package com.xiaomi.trustservice.remoteauthservice;

import android.os.RemoteException;
import android.util.Slog;

import com.android.keyguard.crossendsunlock.IMiSystemUIRemoteAuthCallback;

import trust.comm.CommHandle;

/**
 * SystemUI's answer to remoteAuthUnlock. 0: the keyguard is ready, so the waiting bind, risk or
 * auth step goes on (at once if SystemUI has already handed over its unlock callback, else when
 * it does). Anything else: the user left the keyguard UI, reported as cancelled.
 */
public final class SystemUIRemoteAuthCallback extends IMiSystemUIRemoteAuthCallback.Stub {
    public final QuickAuthHandler owner;

    public SystemUIRemoteAuthCallback(QuickAuthHandler quickAuthHandler) {
        this.owner = quickAuthHandler;
    }

    @Override
    public final void onResult(int result) throws RemoteException {
        Slog.d("MiTrustService/quickAuthEventHandle", "system UI result is " + result);
        if (result != 0) {
            owner.unlockUiPending = false;
            // The error's second argument is 0 when a bind unlock was waiting and 1 otherwise; it
            // is read before that flag is cleared.
            int mode = owner.bindUnlockPending ? 0 : 1;
            owner.bindUnlockPending = false;
            owner.riskAuthPending = false;
            owner.returnErrorCode(3, mode);
            return;
        }
        // authPending lets the later handover of the unlock callback resume the auth.
        if (owner.unlockCallback == null) {
            owner.authPending = true;
            return;
        }
        owner.resumePendingAuth(CommHandle.instance);
    }
}
