/*
 * Holds the auth service binding that several threads share. The volatile fields make a newly set
 * service, error or latch visible to waiting threads. The callback list is copy-on-write, so it
 * can change while another thread iterates it.
 */
package task;

import android.os.Bundle;

import auth.MultiStore;

import com.xiaomi.xms.auth.IAuthService;

import xms.bridge.ConnectionInfo;
import xms.bridge.CoreServiceManagerHolder;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * The XMS auth service connection: the auth service once connected, the last connect error, the
 * latch a sync auth waits on while connecting, and the connection holder the core service manager
 * keys its ConnectionInfo by. The holder's type argument names the AIDL interface to connect.
 */
public final class AuthServiceConnection {
    public volatile IAuthService service;
    public volatile Bundle errorBundle;
    public volatile CountDownLatch latch;
    public final CopyOnWriteArrayList callbacks = new CopyOnWriteArrayList();
    /**
     * Made as an anonymous subclass, so its generic superclass keeps IAuthService as a type
     * argument at runtime.
     */
    public final MultiStore connection = new MultiStore<IAuthService>(0, this) {
    };

    /**
     * Needs both the service and a live connection for the holder; either one missing means a
     * reconnect.
     */
    public boolean isConnected() {
        // The holder instance itself is the map key, so the lookup only finds a ConnectionInfo
        // stored under this same object.
        ConnectionInfo info = (ConnectionInfo) CoreServiceManagerHolder.SHARED_MANAGER.connections.get(connection);
        return service != null && info != null && info.isConnected();
    }
}
