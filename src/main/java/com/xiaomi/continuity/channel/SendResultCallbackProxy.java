/*
 * Reports a channel's send result to a remote ISendResultCallback as a one-way binder transaction.
 */
package com.xiaomi.continuity.channel;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class SendResultCallbackProxy implements ISendResultCallback{

    public IBinder remote;

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void onResult(int channelId, String resultCode) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.xiaomi.continuity.channel.ISendResultCallback");
            _data.writeInt(channelId);
            _data.writeString(resultCode);
            // Flag 1 is FLAG_ONEWAY, so the call returns without waiting. That is why no reply
            // parcel is allocated and no remote exception can be read back.
            remote.transact(1, _data, null, 1);
        } finally {
            _data.recycle();
        }
    }
}
