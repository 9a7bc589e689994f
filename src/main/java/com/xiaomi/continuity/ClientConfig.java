/*
 * Starts XMS service connections for a MultiStore key by posting a ConnectTask to a handler thread
 * named XmsCoreServiceManager, so callers never block on binding.
 */
package com.xiaomi.continuity;

import android.os.Handler;

import app.lockscreen.LockScreenHelper;

import auth.MultiStore;

import xms.bridge.ConnectTask;
import xms.bridge.CoreServiceHelper;

import java.util.concurrent.ConcurrentHashMap;

/**
 * XMS core service manager: binds the XMSF core service and connects XMS services for connection
 * holders, keeping one ConnectionInfo per holder. All connect and disconnect tasks run on the
 * handler thread of handlerHolder.
 */
public final class ClientConfig {
    public final int kind;
    public final CoreServiceHelper coreServiceHelper;
    /**
     * A ConcurrentHashMap, so reads from threads other than the handler thread need no lock.
     */
    public final ConcurrentHashMap connections = new ConcurrentHashMap();
    public final LockScreenHelper handlerHolder;

    public ClientConfig(int kind) {
        this.kind = kind;
        // The thread name doubles as its tag; target holds the Handler that every task is posted
        // to.
        this.handlerHolder = new LockScreenHelper("XmsCoreServiceManager");
        this.coreServiceHelper = new CoreServiceHelper(this);
    }

    /**
     * Only logs and forwards; the work happens later, when the handler thread runs the task.
     */
    public final void bind(MultiStore key) {
        ParcelUtils.info("CoreServiceManager", "connect " + key);
        connectXmsService(key);
    }

    /**
     * Posts the connect task; it binds the core first when needed and then comes back here.
     */
    public final void connectXmsService(MultiStore key) {
        ((Handler) handlerHolder.target).post(new ConnectTask(this, key, 1));
    }
}
