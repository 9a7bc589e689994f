/*
 * Tracks the binding to the SystemUI remote-auth service that RemoteAuthManager.startRemoteAuth
 * requests. It stores the interface in the manager's systemUiAuth when the service connects and
 * clears it on disconnect. In mode 1, checkRemotePassword delegates to SystemUI only while that
 * field is set, and startRemoteAuth binds again whenever it is null.
 */
package app.remoteauth;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Slog;

import com.android.keyguard.crossendsunlock.ISystemUIRemoteAuth;

public final class SystemUiServiceConnection implements ServiceConnection {
    public final RemoteAuthManager owner;

    public SystemUiServiceConnection(RemoteAuthManager remoteAuthManager) {
        this.owner = remoteAuthManager;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        Slog.d("MiTrustService/authEventHandle", "connect to system UI service");
        this.owner.systemUiAuth = ISystemUIRemoteAuth.Stub.asInterface(service);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        Slog.d("MiTrustService/authEventHandle", "system UI service disconnect");
        this.owner.systemUiAuth = null;
    }
}
