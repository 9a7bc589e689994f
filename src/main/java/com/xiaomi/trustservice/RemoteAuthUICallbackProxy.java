/*
 * Sends the two UI-callback calls to a remote peer. Each call writes the interface token, then its
 * int arguments in declaration order, and fires a one-way transaction on mRemote. No reply parcel
 * is passed, so a call returns without waiting and nothing is read back. mRemote must be set
 * before the first call.
 */
package com.xiaomi.trustservice;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of IMiRemoteAuthUICallback: writes each call into a parcel and sends it to the remote binder.
 */
public final class RemoteAuthUICallbackProxy implements IMiRemoteAuthUICallback {
    /**
     * Must be set before any call; asBinder returns it unchanged.
     */
    public IBinder mRemote;

    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    @Override
    public void onShowAuthInputUI(int requestId, int errId) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(IMiRemoteAuthUICallback.DESCRIPTOR);
            data.writeInt(requestId);
            data.writeInt(errId);
            // The receiving side must read requestId and then errId, in the order they were
            // written.
            mRemote.transact(IMiRemoteAuthUICallback.Stub.TRANSACTION_onShowAuthInputUI, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public void onResult(int requestId) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(IMiRemoteAuthUICallback.DESCRIPTOR);
            data.writeInt(requestId);
            mRemote.transact(IMiRemoteAuthUICallback.Stub.TRANSACTION_onResult, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }
}
