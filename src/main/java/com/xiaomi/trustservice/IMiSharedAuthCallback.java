/*
 * Binder contract for a callback that reports an int error code for shared-auth operations. The
 * Stub checks the interface token and unpacks one int into onBindResult. asInterface returns the
 * local Stub or a SharedAuthCallbackProxy.
 */
package com.xiaomi.trustservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMiSharedAuthCallback extends IInterface
{
  public static final String DESCRIPTOR = "com.xiaomi.trustservice.IMiSharedAuthCallback";

  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends Binder implements IMiSharedAuthCallback
  {

    /** Construct the stub at attach it to the interface. */
    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an com.xiaomi.trustservice.IMiSharedAuthCallback interface,
     * generating a proxy if needed.
     */
    public static IMiSharedAuthCallback asInterface(IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof IMiSharedAuthCallback))) {
        return ((IMiSharedAuthCallback) iin);
      }
      IMiSharedAuthCallback proxy = new SharedAuthCallbackProxy();
      ((SharedAuthCallbackProxy) proxy).mRemote = obj;
      return proxy;
    }

    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply,
        int flags) throws RemoteException {
      // The descriptor check applies only to application-range codes.
      if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
        data.enforceInterface(DESCRIPTOR);
      }
      switch (code) {
        case INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return (true);
        }
        default: {
          switch (code) {
            case TRANSACTION_onBindResult:
              return onTransactOnBindResult(data, reply);
          }
          return super.onTransact(code, data, reply, flags);
        }
      }
    }

    /**
     * The only call code, FIRST_CALL_TRANSACTION plus 0.
     */
    static final int TRANSACTION_onBindResult = (IBinder.FIRST_CALL_TRANSACTION + 0);

    private boolean onTransactOnBindResult(Parcel data, Parcel reply)
        throws RemoteException {
      // Reads the error code and leaves reply empty.
      this.onBindResult(data.readInt());
      return true;
    }
  }

  /**
   * Discards the error code and returns a null binder.
   */
  public static class Default implements IMiSharedAuthCallback
  {
    @Override
    public void onBindResult(int errorCode) {}

    public IBinder asBinder() {
      return (null);
    }
  }

  /**
   * Unlike the other callbacks, this method declares no RemoteException, so callers need not
   * handle it as a checked exception.
   */
  public void onBindResult(int errorCode);
}
