// Stand-in for the core service contract (AIDL) of the vendor XMSF core app, bound with
// com.xiaomi.xms.core.BIND_XMS_CORE_SERVICE.
package com.xiaomi.xms.core;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

public interface IXmsCore extends IInterface {
    IXmsService getXmsService(Bundle request, IXmsServiceCallback callback) throws RemoteException;

    void releaseXmsService(IXmsService service) throws RemoteException;

    void trackEvent(String serviceName, String packageName, Map event) throws RemoteException;

    abstract class Stub extends Binder implements IXmsCore {
        public Stub() {
            attachInterface(this, IXmsCore.class.getName());
        }

        /** Only an implementation in this process is usable: the other app's binder transport is not stood in. */
        public static IXmsCore asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(IXmsCore.class.getName());
            return iin instanceof IXmsCore ? (IXmsCore) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
