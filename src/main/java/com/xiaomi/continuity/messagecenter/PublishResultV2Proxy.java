/*
 * Proxy for the PublishResultV2 callback that sends success on code 1 or failure on code 2 as
 * one-way transactions. Both methods write the interface token, then the message and a
 * security-info Bundle through ToolUtils, then a status or error int. No reply Parcel is used, so
 * the caller does not block and remote exceptions are not reported back.
 */
package com.xiaomi.continuity.messagecenter;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.util.ToolUtils;

public final class PublishResultV2Proxy implements PublishResultV2 {
    public IBinder mRemote;

    @Override
    public IBinder asBinder() {
        return mRemote;
    }

    @Override
    public void onSendSuccess(MessageDataV2 messageData, Bundle securityInfo, int status) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.xiaomi.continuity.messagecenter.PublishResultV2");
            // ToolUtils writes the message and then the Bundle. The receiver must read both in
            // this order before the int.
            ToolUtils.writeParcelable(_data, messageData);
            ToolUtils.writeParcelable(_data, securityInfo);
            _data.writeInt(status);
            // This uses the same code 1 as PublishResultProxy.onSendSuccess, but under a different
            // interface token, and the token is what keeps the two apart.
            mRemote.transact(1, _data, null, IBinder.FLAG_ONEWAY);
        } finally {
            _data.recycle();
        }
    }

    @Override
    public void onSendFailed(MessageDataV2 messageData, Bundle secirityInfo, int errCode) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.xiaomi.continuity.messagecenter.PublishResultV2");
            ToolUtils.writeParcelable(_data, messageData);
            ToolUtils.writeParcelable(_data, secirityInfo);
            _data.writeInt(errCode);
            mRemote.transact(2, _data, null, IBinder.FLAG_ONEWAY);
        } finally {
            _data.recycle();
        }
    }
}
