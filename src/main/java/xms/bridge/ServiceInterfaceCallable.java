/*
 * Callable that runs one of two binder calls chosen by kind; BinderInvocationHandler runs kind 0
 * through TimeoutCaller.callWithTimeout. Kind 0 asks a BinderInvocationHandler's XMS service to
 * handle a method exception described in the argument Bundle. Any other kind requests an
 * IXmsService for a ConnectionInfo from the core service held by a ClientConfig.
 */
package xms.bridge;

import android.os.Bundle;
import android.os.RemoteException;

import com.xiaomi.continuity.ClientConfig;
import com.xiaomi.xms.core.IXmsService;

import java.util.concurrent.Callable;

public final class ServiceInterfaceCallable implements Callable {
    public final int kind;
    public final Object argument;
    public final Object target;

    /**
     * The constructor takes target first, then kind, then argument, which differs from the field
     * order.
     */
    public ServiceInterfaceCallable(Object obj, int i, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override
    public final Object call() throws RemoteException {
        switch (this.kind) {
            case 0:
                return ((BinderInvocationHandler) this.target).connectionInfo.xmsService.handleMethodException((Bundle) this.argument);
            default:
                ClientConfig clientConfig = (ClientConfig) this.target;
                ConnectionInfo connectionInfo = (ConnectionInfo) this.argument;
                CoreServiceHelper coreServiceHelper = clientConfig.coreServiceHelper;
                String str = connectionInfo.serviceName;
                String name = connectionInfo.iInterfaceClass.getName();
                // The class name sent is the $Stub's, e.g. a.b.IFoo$Stub, so iInterfaceClass must
                // be non-null here.
                String concat = name.concat("$Stub");
                int i = connectionInfo.interfaceMethodCount;
                XmsServiceCallback xmsServiceCallback = connectionInfo.xmsServiceCallback;
                IXmsService service;
                // Returns null when there is no core binder. Otherwise returns whatever
                // getXmsService gives, with the connection's XmsServiceCallback passed along.
                if (coreServiceHelper.xmsCore == null) {
                    service = null;
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("service_name", str);
                    bundle.putString("package_name", coreServiceHelper.packageName);
                    bundle.putBoolean("need_show_user_confirmation_dialog", false);
                    bundle.putString("interface_class_name", concat);
                    bundle.putInt("interface_transaction_count", i);
                    service = coreServiceHelper.xmsCore.getXmsService(bundle, xmsServiceCallback);
                }
                return service;
        }
    }
}
