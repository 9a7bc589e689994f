/*
 * Reports publish outcomes back to a PublishResult Binder as one-way transactions, with code 1 for
 * success and code 2 for failure. Each call writes the interface token, a MessageData that may be
 * null, and then an int, and it returns without waiting for the receiver.
 */
package com.xiaomi.continuity.messagecenter;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class PublishResultProxy implements PublishResult {
    public IBinder mRemote;

    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    @Override
    public void onSendSuccess(MessageData messageData, int status) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            // The token string is written out literally here, whereas MessageCenterProxy builds
            // its token from the class name.
            _data.writeInterfaceToken("com.xiaomi.continuity.messagecenter.PublishResult");
            // A 1 flag comes before the data and a 0 stands alone for null, so the receiver reads
            // the flag first to learn whether a MessageData follows.
            if (messageData != null) {
                _data.writeInt(1);
                messageData.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            _data.writeInt(status);
            // FLAG_ONEWAY with a null reply Parcel means the call does not block and no remote
            // exception can be read back, which is why only one Parcel is obtained.
            mRemote.transact(1, _data, null, IBinder.FLAG_ONEWAY);
        } finally {
            _data.recycle();
        }
    }

    @Override
    public void onSendFailed(MessageData messageData, int errCode) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.xiaomi.continuity.messagecenter.PublishResult");
            if (messageData != null) {
                _data.writeInt(1);
                messageData.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            _data.writeInt(errCode);
            mRemote.transact(2, _data, null, IBinder.FLAG_ONEWAY);
        } finally {
            _data.recycle();
        }
    }
}
