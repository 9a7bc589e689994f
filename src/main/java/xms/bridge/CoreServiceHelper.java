/*
 * Manages the binding to the core XMS service in a fixed package. It turns Android's asynchronous
 * bindService into a synchronized bind that waits up to five seconds for CoreServiceConnection to
 * deliver an IXmsCore. isConnected requires the connection and the core both set, and the binder
 * alive and answering a ping. unbind undoes the binding and death link and always clears both
 * fields. The fields are volatile because binder callbacks write them while isConnected reads them
 * without the lock.
 */
package xms.bridge;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import app.util.ToolUtils;
import com.xiaomi.continuity.ClientConfig;
import com.xiaomi.continuity.ParcelUtils;
import com.xiaomi.xms.core.IXmsCore;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 小米服务框架Helper
 */
public final class CoreServiceHelper {
    public final ClientConfig manager;
    public final Intent bindIntent;
    public final ConnectionDeathRecipient deathRecipient;
    public final String packageName;
    public volatile IXmsCore xmsCore;
    public volatile CoreServiceConnection connection;

    public CoreServiceHelper(ClientConfig manager) {
        super();
        this.manager = manager;
        bindIntent = new Intent("com.xiaomi.xms.core.BIND_XMS_CORE_SERVICE");
        bindIntent.setPackage("com.xiaomi.xmsf");
        // Created once; CoreServiceConnection links it to each new core binder, and unbind unlinks
        // it.
        deathRecipient = new ConnectionDeathRecipient(1, this);
        Application application = ToolUtils.getApplication();
        packageName = application.getPackageName();
    }

    public final boolean isConnected() {
        boolean flag = false;
        CoreServiceConnection _connection = connection;
        IXmsCore core = this.xmsCore;
        // Both volatile fields are read once into locals, so the checks below use one consistent
        // snapshot.
        if (_connection != null && core != null) {
            IBinder binder = core.asBinder();
            if (binder == null) {
                return false;
            }
            boolean alive = binder.isBinderAlive();
            if (alive) {
                if (binder.pingBinder()) {
                    flag = true;
                }
            }
        }
        return flag;
    }

    public final synchronized boolean bind() {
        ParcelUtils.info("CoreServiceHelper", "bindCoreService");
        boolean status = false;
        if (!isConnected()) {
            // Drops a stale connection whose core has died or disconnected before a new one is
            // created.
            unbind();
            CountDownLatch latch = new CountDownLatch(1);
            connection = new CoreServiceConnection(this, latch);
            try {
                Application application = ToolUtils.getApplication();
                boolean bound = application.bindService(bindIntent, connection, Context.BIND_AUTO_CREATE);
                if (!bound) {
                    unbind();
                } else {
                    // ServiceConnection callbacks arrive on the main thread, so a bind called from
                    // that thread cannot be released by them and returns false after the full five
                    // seconds.
                    status = latch.await(5, TimeUnit.SECONDS);
                }
            } catch (Exception e) {
                ParcelUtils.error("CoreServiceHelper", "bind exception", e);
            }

            // A released latch alone is not success, since died or null bindings also count it
            // down; xmsCore must be set as well.
            if (!status || xmsCore == null) {
                unbind();
                status = false;
            } else {
                status = true;
            }
        } else {
            status = true;
        }

        return status;
    }

    public final synchronized void unbind() {
        if (connection == null) {
            return;
        }
        try {
            Application application = ToolUtils.getApplication();
            application.unbindService(connection);
            if (xmsCore != null) {
                IBinder binder = xmsCore.asBinder();
                binder.unlinkToDeath(deathRecipient, 0);
            }
        } catch (Exception e) {
            ParcelUtils.error("CoreServiceHelper", "unbind exception", e);
        }
        // Cleared after the try, so the state resets even when unbindService or unlinkToDeath
        // throws.
        connection = null;
        xmsCore = null;
    }
}
