/*
 * Binder contract for a callback carrying an authentication result code or a cancelled request id.
 * The Stub checks the interface token and dispatches the two call codes to onCheckResult and
 * onCancel. Each handler reads a single int. asInterface returns either the local Stub or a
 * RemoteAuthCallbackProxy.
 */
package com.xiaomi.trustservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface  IMiRemoteAuthCallback extends IInterface
{
  public static final String DESCRIPTOR = "com.xiaomi.trustservice.IMiRemoteAuthCallback";

  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends Binder implements IMiRemoteAuthCallback
  {

    /** Construct the stub at attach it to the interface. */
    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an com.xiaomi.trustservice.IMiRemoteAuthCallback interface,
     * generating a proxy if needed.
     */
    public static IMiRemoteAuthCallback asInterface(IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof IMiRemoteAuthCallback))) {
        return ((IMiRemoteAuthCallback) iin);
      }
      IMiRemoteAuthCallback proxy = new RemoteAuthCallbackProxy();
      ((RemoteAuthCallbackProxy) proxy).mRemote = obj;
      return proxy;
    }

    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply,
        int flags) throws RemoteException {
      // Only application-range codes are checked against DESCRIPTOR.
      if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
        data.enforceInterface(DESCRIPTOR);
      }
      switch (code) {
        case INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return (true);
        }
        default: {
          // onCheckResult and onCancel are dispatched by code; any other code goes to Binder.
          switch (code) {
            case TRANSACTION_onCheckResult:
              return onTransactOnCheckResult(data, reply);
            case TRANSACTION_onCancel:
              return onTransactOnCancel(data, reply);
          }
          return super.onTransact(code, data, reply, flags);
        }
      }
    }

    /**
     * Codes 0 and 1 above FIRST_CALL_TRANSACTION must match what the sender uses.
     */
    static final int TRANSACTION_onCheckResult = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_onCancel = (IBinder.FIRST_CALL_TRANSACTION + 1);

    /**
     * Unlike the service handlers, these handlers write nothing to reply, not even
     * writeNoException.
     */
    private boolean onTransactOnCheckResult(Parcel data, Parcel reply)
        throws RemoteException {
      this.onCheckResult(data.readInt());
      return true;
    }

    private boolean onTransactOnCancel(Parcel data, Parcel reply)
        throws RemoteException {
      // The int is passed to onCancel as its requestId.
      this.onCancel(data.readInt());
      return true;
    }
  }

  /**
   * Ignores both callbacks and returns a null binder.
   */
  public static class Default implements IMiRemoteAuthCallback
  {
    @Override
    public void onCheckResult(int requestResult) throws android.os.RemoteException {}

    @Override
    public void onCancel(int requestId) throws android.os.RemoteException {}

    public IBinder asBinder() {
      return (null);
    }
  }

  public void onCheckResult(int requestResult)
      throws RemoteException;

  public void onCancel(int requestId)
      throws RemoteException;
}
