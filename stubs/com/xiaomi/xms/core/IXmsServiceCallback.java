// Stand-in for the connection-state callback contract (AIDL) of the vendor XMSF core app.
package com.xiaomi.xms.core;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IXmsServiceCallback extends IInterface {
    void onStateUpdate(Bundle state) throws RemoteException;

    abstract class Stub extends Binder implements IXmsServiceCallback {
        public Stub() {
            attachInterface(this, IXmsServiceCallback.class.getName());
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
