/*
 * Stand-in for SystemUI's cross-end unlock service (action miui.intent.action.CROSS_ENDS_UNLOCK_V2,
 * package com.android.systemui). On remoteAuthUnlock the keyguard is ready at once: it answers 0 to
 * the trust service's callback, then hands the trust service its own unlock callback through
 * IMiRemoteAuthUnlockUI (the binder the device gives it), and counts the unlocks it is asked for.
 */
package com.android.keyguard.crossendsunlock;

import android.os.RemoteException;

import com.xiaomi.trustservice.remoteauthservice.IMiRemoteAuthUnlockUI;
import com.xiaomi.trustservice.remoteauthservice.IMiRemoteAuthUnlockUICallback;

public final class SystemUICrossEndsUnlock extends IMiSystemUIRemoteAuth.Stub {
    public IMiRemoteAuthUnlockUI trustService;
    public int unlocks;
    public final IMiRemoteAuthUnlockUICallback keyguard = new IMiRemoteAuthUnlockUICallback.Stub() {
        @Override
        public void onResult(int result) {
            if (result == 0) {
                unlocks++;
            }
        }
    };

    @Override
    public void remoteAuthUnlock(String deviceId, int authType, int minStrength, IMiSystemUIRemoteAuthCallback callback) throws RemoteException {
        callback.onResult(0);
        if (trustService != null) {
            trustService.systemUIcallRemoteAuth(deviceId, authType, minStrength, keyguard);
        }
    }
}
