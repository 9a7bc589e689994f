/*
 * Forwards each received payload, a string and a byte array, to the listener behind remote as
 * transaction 1, using a pooled parcel that is recycled afterward.
 */
package com.xiaomi.continuity.netbus;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class PayloadListenerProxy implements IPayloadListener {
    public IBinder remote;

    public PayloadListenerProxy() {
    }

    @Override // com.xiaomi.continuity.netbus.IPayloadListener
    public IBinder asBinder() {
        return this.remote;
    }

    @Override // com.xiaomi.continuity.netbus.IPayloadListener
    public void onReceivePayload(String str, byte[] bArr) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.xiaomi.continuity.netbus.IPayloadListener");
            parcel.writeString(str);
            parcel.writeByteArray(bArr);
            // Flag 1 makes the call one-way: there is no reply parcel, and the call returns
            // without waiting for the listener.
            this.remote.transact(1, parcel, null, 1);
        } finally {
            parcel.recycle();
        }
    }
}
