// Stand-in for the per-service connection contract (AIDL) of the vendor XMSF core app.
package com.xiaomi.xms.core;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

public interface IXmsService extends IInterface {
    void bind() throws RemoteException;

    void unbind() throws RemoteException;

    void trackEvent(Map event) throws RemoteException;

    boolean handleMethodException(Bundle call) throws RemoteException;
}
