/*
 * Defines the binder contract for starting and stopping the secure camera stream. openMiSecCam
 * carries a client callback binder and returns an int status, while closeMiSecCam takes and
 * returns nothing. Stub unpacks transactions 1 and 2 into those methods and writes the reply, and
 * MiSecCamServiceImpl supplies the real work. asInterface returns the local Stub, or a
 * MiSecCamServiceProxy for a remote binder. Default returns 0 and does nothing.
 */
package com.xiaomi.trustservice.secmedia;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMiSecCamService extends IInterface {
  String DESCRIPTOR = "com.xiaomi.trustservice.secmedia.IMiSecCamService";

  void closeMiSecCam() throws RemoteException;

  int openMiSecCam(IMiSecCamCallback callback) throws RemoteException;

  public static abstract class Stub extends Binder implements IMiSecCamService {
    static final int TRANSACTION_closeMiSecCam = 2;
    /**
     * These codes must match the ones MiSecCamServiceProxy sends.
     */
    static final int TRANSACTION_openMiSecCam = 1;

    public IBinder asBinder() {
      return this;
    }

    public static IMiSecCamService asInterface(IBinder binder) {
      if (binder == null) {
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
      if (localInterface == null || !(localInterface instanceof IMiSecCamService)) {
        MiSecCamServiceProxy proxy = new MiSecCamServiceProxy();
        proxy.remote = binder;
        return proxy;
      }
      return (IMiSecCamService) localInterface;
    }

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
        data.enforceInterface(DESCRIPTOR);
      }
      if (code != INTERFACE_TRANSACTION) {
        if (code != TRANSACTION_openMiSecCam) {
          if (code != TRANSACTION_closeMiSecCam) {
            return super.onTransact(code, data, reply, flags);
          }
          closeMiSecCam();
          reply.writeNoException();
        } else {
          // The callback arrives as a raw binder and is wrapped by
          // IMiSecCamCallback.Stub.asInterface, so a null binder from the client becomes a null
          // callback.
          int openResult = openMiSecCam(IMiSecCamCallback.Stub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          // writeNoException goes first so that the proxy's readException passes before it reads
          // this int.
          reply.writeInt(openResult);
        }
        return true;
      }
      reply.writeString(DESCRIPTOR);
      return true;
    }
  }

  public static class Default implements IMiSecCamService {
    @Override // android.os.IInterface, com.xiaomi.trustservice.secmedia.IMiSecCamService
    public IBinder asBinder() {
      return null;
    }

    @Override // com.xiaomi.trustservice.secmedia.IMiSecCamService
    public void closeMiSecCam() {
    }

    @Override // com.xiaomi.trustservice.secmedia.IMiSecCamService
    public int openMiSecCam(IMiSecCamCallback callback) {
      return 0;
    }
  }
}
