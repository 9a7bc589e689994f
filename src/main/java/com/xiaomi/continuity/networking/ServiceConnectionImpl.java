/*
 * Passes the platform's bind callbacks to the connector: a connected binder goes to
 * setServiceBinder and a lost connection goes to disconnect, each logged under the connector's
 * tag.
 */
package com.xiaomi.continuity.networking;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.xiaomi.continuity.netbus.utils.Log;

public final class ServiceConnectionImpl implements ServiceConnection {
    public final QuickAuthEventHandler connector;
    public ServiceConnectionImpl(QuickAuthEventHandler remoteServiceConnector) {
        this.connector = remoteServiceConnector;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        QuickAuthEventHandler remoteServiceConnector = this.connector;
        Log.i(remoteServiceConnector.tag, "onServiceConnected()");
        remoteServiceConnector.setServiceBinder(iBinder);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        QuickAuthEventHandler remoteServiceConnector = this.connector;
        Log.i(remoteServiceConnector.tag, "onServiceDisconnected()");
        // The platform sends this when the service's process goes away. The binding itself
        // remains, so onServiceConnected can arrive again later with a new binder.
        remoteServiceConnector.disconnect();
    }
}
