/*
 * Defines the binder contract through which a client receives camera frames as byte arrays. Stub
 * decodes incoming transaction 1 into onFrameCallback and writes the reply. asInterface returns
 * the local Stub when caller and implementer share a process, or a MiSecCamCallbackProxy that
 * marshals the same call across processes. Default does nothing.
 */
package com.xiaomi.trustservice.secmedia;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMiSecCamCallback extends IInterface {
  String DESCRIPTOR = "com.xiaomi.trustservice.secmedia.IMiSecCamCallback";

  public abstract void onFrameCallback(byte[] frame) throws RemoteException;

  public static abstract class Stub extends Binder implements IMiSecCamCallback {
    /**
     * MiSecCamCallbackProxy sends this same code, so both sides must keep it at 1.
     */
    static final int TRANSACTION_onFrameCallback = 1;

    public IBinder asBinder() {
      return this;
    }

    public static IMiSecCamCallback asInterface(IBinder binder) {
      if (binder == null) {
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
      // queryLocalInterface yields an object only when the binder lives in this process, so a
      // remote binder is always wrapped in a proxy.
      if (localInterface == null || !(localInterface instanceof IMiSecCamCallback)) {
        MiSecCamCallbackProxy proxy = new MiSecCamCallbackProxy();
        proxy.remote = binder;
        return proxy;
      }
      return (IMiSecCamCallback) localInterface;
    }

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // Only ordinary call codes carry the interface token that enforceInterface checks;
      // INTERFACE_TRANSACTION and other system codes do not.
      if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
        data.enforceInterface(DESCRIPTOR);
      }
      if (code != INTERFACE_TRANSACTION) {
        if (code != TRANSACTION_onFrameCallback) {
          return super.onTransact(code, data, reply, flags);
        }
        byte[] frame = data.createByteArray();
        onFrameCallback(frame);
        reply.writeNoException();
        // The frame array goes back in the reply, and the proxy reads it into the caller's own
        // array after the call returns.
        reply.writeByteArray(frame);
        return true;
      }
      reply.writeString(DESCRIPTOR);
      return true;
    }
  }

  public static class Default implements IMiSecCamCallback {
    @Override // android.os.IInterface, com.xiaomi.trustservice.secmedia.IMiSecCamCallback
    public IBinder asBinder() {
      return null;
    }

    @Override // com.xiaomi.trustservice.secmedia.IMiSecCamCallback
    public void onFrameCallback(byte[] frame) {
    }
  }
}
