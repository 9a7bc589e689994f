/*
 * Binder death callback shared by several owners, which dispatches on kind to the matching
 * cleanup. A single connection reports error -106. The core service fails every registered
 * connection that is not currently connected with -103. The TrustedDeviceManager clears its
 * listener map and replays its listeners on the main thread. Any other kind disconnects a
 * QuickAuthEventHandler.
 */
package xms.bridge;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.xiaomi.continuity.ParcelUtils;
import com.xiaomi.continuity.netbus.utils.Log;
import com.xiaomi.continuity.networking.QuickAuthEventHandler;
import com.xiaomi.continuity.networking.TrustedDeviceManager;

import java.util.Collection;
import java.util.Iterator;

/**
 * kind picks how target is cast: 0 ConnectionInfo, 1 CoreServiceHelper, 2 TrustedDeviceManager,
 * any other QuickAuthEventHandler. A mismatched pair throws ClassCastException when the binder
 * dies.
 */
public final class ConnectionDeathRecipient implements IBinder.DeathRecipient {
    public final int kind;
    public final Object target;

    public ConnectionDeathRecipient(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void binderDied() {
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                ConnectionInfo connectionInfo = (ConnectionInfo) obj;
                connectionInfo.getClass();
                ParcelUtils.info("ConnectionInfo", "deathRecipient binderDied");
                connectionInfo.onConnectError(-106, "XMS Service binder is died.", null);
                return;
            case 1:
                CoreServiceHelper coreServiceHelper = (CoreServiceHelper) obj;
                coreServiceHelper.getClass();
                ParcelUtils.info("CoreServiceManager", "CoreService onBinderDied");
                // Null entries and connections that isConnected accepts are skipped. Because
                // isConnected pings their binders, only connections whose binders still answer are
                // kept.
                for (ConnectionInfo connectionInfo2 : (Collection<ConnectionInfo>) coreServiceHelper.manager.connections.values()) {
                    if (connectionInfo2 != null && !connectionInfo2.isConnected()) {
                        connectionInfo2.onConnectError(-103, "Core Service binder is died.", null);
                    }
                }
                return;
            case 2:
                TrustedDeviceManager trustedDeviceManager = (TrustedDeviceManager) obj;
                // Holds the manager's monitor for the whole step, and clears listenerMap under
                // that map's own lock inside it.
                synchronized (trustedDeviceManager) {
                    Log.d("TrustedDeviceManager", "binderDied need notify app.size=" + trustedDeviceManager.listeners.size());
                    synchronized (trustedDeviceManager.listenerMap) {
                        trustedDeviceManager.listenerMap.clear();
                    }
                    // binderDied runs on a binder thread, so each listener Runnable is posted to
                    // the main looper instead of being run here. The listeners collection itself
                    // is not cleared.
                    Handler handler = new Handler(Looper.getMainLooper());
                    Iterator it = trustedDeviceManager.listeners.iterator();
                    while (it.hasNext()) {
                        handler.post((Runnable) it.next());
                    }
                }
                return;
            default:
                ((QuickAuthEventHandler) obj).disconnect();
                return;
        }
    }
}
