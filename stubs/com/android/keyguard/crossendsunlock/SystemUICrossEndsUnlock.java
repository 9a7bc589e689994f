/*
 * Stand-in for SystemUI's cross-end unlock service (action miui.intent.action.CROSS_ENDS_UNLOCK_V2,
 * package com.android.systemui). At its start it binds the trust service's IMiRemoteAuthUnlockUI
 * and reads the keyguard's state from the device. On remoteAuthUnlock it answers the trust service's
 * callback with 0 while the keyguard is locked, then hands the trust service its own unlock callback,
 * and counts the unlocks it is asked for; with the keyguard not locked it answers an error.
 */
package com.android.keyguard.crossendsunlock;

import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.xiaomi.trustservice.remoteauthservice.IMiRemoteAuthUnlockUI;
import com.xiaomi.trustservice.remoteauthservice.IMiRemoteAuthUnlockUICallback;

public final class SystemUICrossEndsUnlock extends IMiSystemUIRemoteAuth.Stub {
    /** Answer to remoteAuthUnlock when there is no locked keyguard to unlock. */
    private static final int KEYGUARD_NOT_LOCKED = 1;
    public IMiRemoteAuthUnlockUI trustService;
    public int unlocks;
    private KeyguardManager keyguardManager;
    public final IMiRemoteAuthUnlockUICallback keyguard = new IMiRemoteAuthUnlockUICallback.Stub() {
        @Override
        public void onResult(int result) {
            if (result == 0) {
                unlocks++;
            }
        }
    };

    /** SystemUI's start on the device: it binds the trust service's unlock hand-shake. */
    public void start(Context context) {
        keyguardManager = context.getSystemService(KeyguardManager.class);
        context.bindService(new Intent("com.xiaomi.trustservice.remoteauthservice.IMiRemoteAuthUnlockUI")
                .setPackage("com.xiaomi.trustservice"), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                trustService = IMiRemoteAuthUnlockUI.Stub.asInterface(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                trustService = null;
            }
        }, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void remoteAuthUnlock(String deviceId, int authType, int minStrength, IMiSystemUIRemoteAuthCallback callback) throws RemoteException {
        if (keyguardManager == null || !keyguardManager.isKeyguardLocked()) {
            callback.onResult(KEYGUARD_NOT_LOCKED);
            return;
        }
        callback.onResult(0);
        if (trustService != null) {
            trustService.systemUIcallRemoteAuth(deviceId, authType, minStrength, keyguard);
        }
    }
}
