/*
 * Binder contract for a one-method callback that delivers an int check result. The Stub checks the
 * interface token and unpacks one int into onCheckResult. asInterface returns the local Stub or
 * wraps a remote binder in RemoteAuthCheckCallbackProxy. Default ignores the result.
 */
package com.xiaomi.trustservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface  IMiRemoteAuthCheckCallback extends IInterface
{
  public static final String DESCRIPTOR = "com.xiaomi.trustservice.IMiRemoteAuthCheckCallback";

  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends Binder implements IMiRemoteAuthCheckCallback
  {

    /** Construct the stub at attach it to the interface. */
    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an com.xiaomi.trustservice.IMiRemoteAuthCheckCallback interface,
     * generating a proxy if needed.
     */
    public static IMiRemoteAuthCheckCallback asInterface(IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof IMiRemoteAuthCheckCallback))) {
        return ((IMiRemoteAuthCheckCallback) iin);
      }
      IMiRemoteAuthCheckCallback proxy = new RemoteAuthCheckCallbackProxy();
      ((RemoteAuthCheckCallbackProxy) proxy).mRemote = obj;
      return proxy;
    }

    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply,
        int flags) throws RemoteException {
      // Rejects application-range calls whose token differs from DESCRIPTOR.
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
            case TRANSACTION_onCheckResult:
              return onTransactOnCheckResult(data, reply);
          }
          return super.onTransact(code, data, reply, flags);
        }
      }
    }

    /**
     * Sender and receiver must both use FIRST_CALL_TRANSACTION plus 0.
     */
    static final int TRANSACTION_onCheckResult = (IBinder.FIRST_CALL_TRANSACTION + 0);

    private boolean onTransactOnCheckResult(Parcel data, Parcel reply)
        throws RemoteException {
      // Reads one int and leaves reply empty.
      this.onCheckResult(data.readInt());
      return true;
    }
  }

  /**
   * A no-op implementation with a null binder.
   */
  public static class Default implements IMiRemoteAuthCheckCallback
  {
    @Override
    public void onCheckResult(int requestResult) throws android.os.RemoteException {}

    public IBinder asBinder() {
      return (null);
    }
  }

  public void onCheckResult(int requestResult)
      throws RemoteException;
}
