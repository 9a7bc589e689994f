/*
 * Client-side half of IMiSecCamCallback. Each onFrameCallback call is packed with the interface
 * token and the frame and sent over the remote binder with code 1. The reply's frame array is then
 * copied back into the caller's array.
 */
package com.xiaomi.trustservice.secmedia;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class MiSecCamCallbackProxy implements IMiSecCamCallback {
  public IBinder remote;

  @Override // android.os.IInterface, com.xiaomi.trustservice.secmedia.IMiSecCamCallback
  public final IBinder asBinder() {
    return this.remote;
  }

  @Override // com.xiaomi.trustservice.secmedia.IMiSecCamCallback
  public final void onFrameCallback(byte[] frame) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(IMiSecCamCallback.DESCRIPTOR);
      data.writeByteArray(frame);
      this.remote.transact(IMiSecCamCallback.Stub.TRANSACTION_onFrameCallback, data, reply, 0);
      reply.readException();
      reply.readByteArray(frame);
    } finally {
      // Both parcels go back to the pool even when transact or readException throws.
      reply.recycle();
      data.recycle();
    }
  }
}
