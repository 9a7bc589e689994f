/*
 * Binder callback that receives connection state updates for one ConnectionInfo and routes them to
 * its success or error handlers. State 1 carries the service binder. That binder is linked to the
 * connection's death recipient, turned into the interface through the generated asInterface, and
 * wrapped in a proxy with a new BinderInvocationHandler. State 2 fires the supplied
 * user-confirmation PendingIntent, and state 3 only logs progress. State 0 reports the error code,
 * message and bundle from the update; other states are ignored.
 */
package xms.bridge;

import android.app.PendingIntent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import app.util.ToolUtils;

import com.xiaomi.continuity.ParcelUtils;
import com.xiaomi.xms.core.IXmsServiceCallback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class XmsServiceCallback extends IXmsServiceCallback.Stub {
    public final ConnectionInfo connectionInfo;

    public XmsServiceCallback(ConnectionInfo connectionInfo) {
        this.connectionInfo = connectionInfo;
    }

    /**
     * The binder is stored and linked to death before the proxy is built. linkToDeath throws
     * RemoteException if the remote process is already dead, and onStateUpdate turns that into
     * error -100. asInterface is invoked with a null receiver and the binder as its only argument.
     */
    public final IInterface createServiceProxy(IBinder iBinder) throws RemoteException, IllegalAccessException, InvocationTargetException {
        if (iBinder == null) {
            return null;
        }
        this.connectionInfo.sourceBinder = iBinder;
        this.connectionInfo.sourceBinder.linkToDeath(this.connectionInfo.deathRecipient, 0);
        ConnectionInfo connectionInfo = this.connectionInfo;
        Method method = connectionInfo.asInterfaceMethod;
        Object[] objArr = new Object[1];
        objArr[0] = connectionInfo.sourceBinder;
        return (IInterface) ToolUtils.createProxy((IInterface) method.invoke(null, objArr), new BinderInvocationHandler(this.connectionInfo));
    }

    @Override
    public final void onStateUpdate(Bundle bundle) {
        // A null update is ignored and nothing is reported.
        if (bundle == null) {
            return;
        }
        // Missing keys read as 0 or null, so an update without "state" is handled as state 0: an
        // error with code 0 and a null message.
        int i = bundle.getInt("state");
        PendingIntent pendingIntent = (PendingIntent) bundle.getParcelable("dialog_intent");
        float f = bundle.getFloat("progress");
        int i2 = bundle.getInt("error_code");
        String string = bundle.getString("error_message");
        Bundle bundle2 = bundle.getBundle("error_bundle");
        IBinder binder = bundle.getBinder("service_binder");
        ParcelUtils.info("ConnectionInfo", "onStateUpdate stateCode: " + i);
        ConnectionInfo connectionInfo = this.connectionInfo;
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i == 3) {
                        connectionInfo.getClass();
                        ParcelUtils.info("ConnectionInfo", "onConnectProgress object: " + connectionInfo);
                        return;
                    }
                    return;
                }
                String str = "Showing user confirmation dialog is failed.";
                // Without an intent, or when send throws, the connection fails with -107 and the
                // matching message.
                if (pendingIntent != null) {
                    try {
                        pendingIntent.send();
                        return;
                    } catch (Exception e) {
                        ParcelUtils.error("ConnectionInfo", "onUserConfirmationIntent intent send error", e);
                        str = "A exception on sending intent.\n" + e.getMessage();
                    }
                }
                connectionInfo.onConnectError(-107, str, null);
                return;
            }
            try {
                IInterface createServiceProxy = createServiceProxy(binder);
                if (createServiceProxy == null) {
                    connectionInfo.onConnectError(-105, "Proxy of xms service binder is null.", null);
                    return;
                } else {
                    connectionInfo.onConnectSuccess(createServiceProxy);
                    return;
                }
            } catch (Exception e2) {
                ParcelUtils.error("ConnectionInfo", "onSuccess error", e2);
                connectionInfo.onConnectError(-100, "A exception on xms service callback onSuccess.\n" + e2.getMessage(), null);
                return;
            }
        }
        connectionInfo.onConnectError(i2, string, bundle2);
    }
}
