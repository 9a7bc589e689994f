/*
 * ServiceConnection for the SystemUI binding. On connect it stores the binder on the owner as an
 * IMiSystemUIRemoteAuth, and on disconnect it sets that field back to null.
 */
package com.xiaomi.trustservice.remoteauthservice;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Slog;

import com.android.keyguard.crossendsunlock.IMiSystemUIRemoteAuth;

/**
 * Keeps the owner's systemUiRemoteAuth in step with the SystemUI cross-end unlock binding. While
 * it is null, quick auth runs without the keyguard UI.
 */
public final class SystemUIServiceConnection implements ServiceConnection {
    public final QuickAuthHandler owner;

    public SystemUIServiceConnection(QuickAuthHandler quickAuthHandler) {
        this.owner = quickAuthHandler;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        Slog.d("MiTrustService/quickAuthEventHandle", "connect to system UI service");
        // Overwrites any earlier handle, so a reconnect replaces the stale one.
        this.owner.systemUiRemoteAuth = IMiSystemUIRemoteAuth.Stub.asInterface(service);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        Slog.d("MiTrustService/quickAuthEventHandle", "system UI service disconnect");
        this.owner.systemUiRemoteAuth = null;
    }
}
