/*
 * Client-side half of IMiSecCamService. Each method writes the interface token and sends
 * transaction 2 for close or 1 for open over the remote binder. readException rethrows any
 * exception the service reported, and both parcels are recycled in a finally block. openMiSecCam
 * also sends the callback as a strong binder and returns the service's int status.
 */
package com.xiaomi.trustservice.secmedia;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class MiSecCamServiceProxy implements IMiSecCamService {
  public IBinder remote;

  @Override // android.os.IInterface, com.xiaomi.trustservice.secmedia.IMiSecCamService
  public final IBinder asBinder() {
    return this.remote;
  }

  @Override // com.xiaomi.trustservice.secmedia.IMiSecCamService
  public final void closeMiSecCam() throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(IMiSecCamService.DESCRIPTOR);
      this.remote.transact(IMiSecCamService.Stub.TRANSACTION_closeMiSecCam, data, reply, 0);
      reply.readException();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }

  @Override // com.xiaomi.trustservice.secmedia.IMiSecCamService
  public final int openMiSecCam(IMiSecCamCallback callback) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(IMiSecCamService.DESCRIPTOR);
      // A null callback is written as a null binder, which the Stub turns back into a null
      // callback. The service then stores null, and frame notifications are only logged.
      data.writeStrongInterface(callback);
      this.remote.transact(IMiSecCamService.Stub.TRANSACTION_openMiSecCam, data, reply, 0);
      reply.readException();
      return reply.readInt();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }
}
