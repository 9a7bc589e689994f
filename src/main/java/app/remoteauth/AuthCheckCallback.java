/*
 * Receives the password check result from the SystemUI remote-auth service after RemoteAuthManager
 * delegated the check in mode 1. It forwards the result to the starter's callback, then has
 * generateRspBlob send the response blob to the peer. Under the manager's lock, result 0 ends the
 * session, and result 1 with a bound peer returns to state 3 with a fresh timestamp so the peer
 * can send another auth blob.
 */
package app.remoteauth;

import android.os.RemoteException;
import android.util.Slog;

import com.android.keyguard.crossendsunlock.ISystemUIRemoteAuthCheckCallback;

import json.JsonException;

public final class AuthCheckCallback extends ISystemUIRemoteAuthCheckCallback.Stub {
    public final RemoteAuthManager owner;

    public AuthCheckCallback(RemoteAuthManager remoteAuthManager) {
        this.owner = remoteAuthManager;
    }

    @Override // com.android.keyguard.crossendsunlock.ISystemUIRemoteAuthCheckCallback
    public final void onCheckResult(int result) throws RemoteException {
        this.owner.authCallback.onCheckResult(result);
        try {
            this.owner.generateRspBlob((byte) result);
            synchronized (this.owner.lock) {
                if (result == 0) {
                    this.owner.setState(0, 0L, null);
                } else if (result == 1 && this.owner.callbackId != null) {
                    this.owner.setState(3, System.currentTimeMillis(), this.owner.callbackId);
                }
            }
        } catch (JsonException e) {
            Slog.d("MiTrustService/authEventHandle", "JSON error");
        }
    }
}
