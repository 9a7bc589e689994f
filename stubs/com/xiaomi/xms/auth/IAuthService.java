// Stand-in for the auth service contract (AIDL) of the vendor XMSF core app: the service name the core hosts it
// under and the members the XMS auth client calls or looks up.
package com.xiaomi.xms.auth;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAuthService extends IInterface {
    String SERVICE_NAME = "xms_auth_service";

    Bundle syncAuth(Bundle request) throws RemoteException;

    class Default implements IAuthService {
        @Override
        public Bundle syncAuth(Bundle request) {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements IAuthService {
        private static IAuthService sDefaultImpl;

        public Stub() {
            attachInterface(this, IAuthService.class.getName());
        }

        /** Only an implementation in this process is usable: the other app's binder transport is not stood in. */
        public static IAuthService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(IAuthService.class.getName());
            return iin instanceof IAuthService ? (IAuthService) iin : null;
        }

        public static boolean setDefaultImpl(IAuthService impl) {
            if (sDefaultImpl != null || impl == null) {
                return false;
            }
            sDefaultImpl = impl;
            return true;
        }

        public static IAuthService getDefaultImpl() {
            return sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
