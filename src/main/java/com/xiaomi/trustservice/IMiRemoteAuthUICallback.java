/*
 * Binder contract for UI events of remote authentication: a request to show an input screen, and a
 * final result. The Stub checks the interface token and unpacks int arguments into
 * onShowAuthInputUI or onResult. asInterface returns the local Stub or a
 * RemoteAuthUICallbackProxy.
 */
package com.xiaomi.trustservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMiRemoteAuthUICallback extends IInterface
{
  public static final String DESCRIPTOR = "com.xiaomi.trustservice.IMiRemoteAuthUICallback";

  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends Binder implements IMiRemoteAuthUICallback
  {

    /** Construct the stub at attach it to the interface. */
    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an com.xiaomi.trustservice.IMiRemoteAuthUICallback interface,
     * generating a proxy if needed.
     */
    public static IMiRemoteAuthUICallback asInterface(IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof IMiRemoteAuthUICallback))) {
        return ((IMiRemoteAuthUICallback) iin);
      }
      IMiRemoteAuthUICallback proxy = new RemoteAuthUICallbackProxy();
      ((RemoteAuthUICallbackProxy) proxy).mRemote = obj;
      return proxy;
    }

    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply,
        int flags) throws RemoteException {
      // Only the application code range is checked for the interface token.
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
            case TRANSACTION_onShowAuthInputUI:
              return onTransactOnShowAuthInputUI(data, reply);
            case TRANSACTION_onResult:
              return onTransactOnResult(data, reply);
          }
          return super.onTransact(code, data, reply, flags);
        }
      }
    }

    /**
     * onShowAuthInputUI is code 0 and onResult is code 1 above FIRST_CALL_TRANSACTION, and the
     * sender must agree.
     */
    static final int TRANSACTION_onShowAuthInputUI = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_onResult = (IBinder.FIRST_CALL_TRANSACTION + 1);

    private boolean onTransactOnShowAuthInputUI(Parcel data, Parcel reply)
        throws RemoteException {
      // Reads requestId first and errId second, because arguments are evaluated left to right.
      // Swapping the sender's write order would swap the values.
      this.onShowAuthInputUI(data.readInt(), data.readInt());
      return true;
    }

    private boolean onTransactOnResult(Parcel data, Parcel reply)
        throws RemoteException {
      // One int, passed as requestId. Nothing is written to reply.
      this.onResult(data.readInt());
      return true;
    }
  }

  /**
   * Both events are ignored and asBinder returns null.
   */
  public static class Default implements IMiRemoteAuthUICallback
  {
    @Override
    public void onShowAuthInputUI(int requestId,int errId ) throws android.os.RemoteException {}

    @Override
    public void onResult(int requestId) throws android.os.RemoteException {}

    public IBinder asBinder() {
      return (null);
    }
  }

  public void onShowAuthInputUI(int requestId,int errId )
      throws RemoteException;

  public void onResult(int requestId)
      throws RemoteException;
}
