/*
 * Stand-in for SystemUI's remote-password check (action miui.intent.action.CROSS_ENDS_UNLOCK,
 * package com.android.systemui): the keyguard compares the password typed on the other device with
 * this device's lock credential and answers 0 (match) or 1.
 */
package com.android.keyguard.crossendsunlock;

import android.os.RemoteException;

import java.security.MessageDigest;

public final class SystemUICrossEndsPassword extends ISystemUIRemoteAuth.Stub {
    private final byte[] credential;

    public SystemUICrossEndsPassword(byte[] credential) {
        this.credential = credential.clone();
    }

    @Override
    public void checkRemotePassword(byte[] password, int credentialType, ISystemUIRemoteAuthCheckCallback callback) throws RemoteException {
        callback.onCheckResult(password != null && MessageDigest.isEqual(password, credential) ? 0 : 1);
    }
}
