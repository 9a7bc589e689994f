/*
 * Binder contract for a remote authentication service with eight void methods. The Stub checks the
 * interface token and dispatches each call code to a private handler. Each handler reads the
 * arguments in sender order, calls the matching method and writes a no-exception reply. Callback
 * arguments are turned back into IMiRemoteAuthCallback, IMiRemoteAuthUICallback or
 * IMiSharedAuthCallback through their own asInterface. Results therefore flow back through those
 * callbacks rather than as return values.
 */
package com.xiaomi.trustservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMiRemoteAuth extends IInterface
{
  public static final String DESCRIPTOR = "com.xiaomi.trustservice.IMiRemoteAuth";

  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends Binder implements IMiRemoteAuth
  {

    /** Construct the stub at attach it to the interface. */
    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an com.xiaomi.trustservice.IMiRemoteAuth interface,
     * generating a proxy if needed.
     */
    public static IMiRemoteAuth asInterface(IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof IMiRemoteAuth))) {
        return ((IMiRemoteAuth) iin);
      }
      IMiRemoteAuth proxy = new RemoteAuthProxy();
      ((RemoteAuthProxy) proxy).mRemote = obj;
      return proxy;
    }

    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply,
        int flags) throws RemoteException {
      // Codes outside the application range carry no interface token, so only codes in that range
      // are checked.
      if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
        data.enforceInterface(DESCRIPTOR);
      }
      switch (code) {
        // Answers the interface query with DESCRIPTOR.
        case INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return (true);
        }
        default: {
          // Routes each of the eight call codes to its handler. An unknown code reaches Binder's
          // default handling.
          switch (code) {
            case TRANSACTION_callRemoteAuth:
              return onTransactCallRemoteAuth(data, reply);
            case TRANSACTION_checkPassword:
              return onTransactCheckPassword(data, reply);
            case TRANSACTION_cancel:
              return onTransactCancel(data, reply);
            case TRANSACTION_registerUICallback:
              return onTransactRegisterUICallback(data, reply);
            case TRANSACTION_bindAndUI:
              return onTransactBindAndUI(data, reply);
            case TRANSACTION_callSharedAuth:
              return onTransactCallSharedAuth(data, reply);
            case TRANSACTION_getSharedAuthStatus:
              return onTransactGetSharedAuthStatus(data, reply);
            case TRANSACTION_clearBindStatus:
              return onTransactClearBindStatus(data, reply);
          }
          return super.onTransact(code, data, reply, flags);
        }
      }
    }

    /**
     * Each code is FIRST_CALL_TRANSACTION plus the method's position, from 0 for callRemoteAuth to
     * 7 for clearBindStatus. The sending proxy must use identical values, so reordering these
     * breaks callers.
     */
    static final int TRANSACTION_callRemoteAuth = (IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_checkPassword = (IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_cancel = (IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_registerUICallback = (IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_bindAndUI = (IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_callSharedAuth = (IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_getSharedAuthStatus = (IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_clearBindStatus = (IBinder.FIRST_CALL_TRANSACTION + 7);

    private boolean onTransactCallRemoteAuth(Parcel data, Parcel reply)
        throws RemoteException {
      // Reads deviceId, the callback binder, model and requestId, in that order. The two ints are
      // told apart only by position.
      this.callRemoteAuth(data.readString(), IMiRemoteAuthCallback.Stub.asInterface(
          data.readStrongBinder()), data.readInt(), data.readInt());
      reply.writeNoException();
      return true;
    }

    private boolean onTransactCheckPassword(Parcel data, Parcel reply)
        throws RemoteException {
      // createByteArray gives null when the sender wrote a null array, so checkPassword may
      // receive null.
      this.checkPassword(data.createByteArray());
      reply.writeNoException();
      return true;
    }

    private boolean onTransactCancel(Parcel data, Parcel reply)
        throws RemoteException {
      // Cancel carries only a deviceId string.
      this.cancel(data.readString());
      reply.writeNoException();
      return true;
    }

    private boolean onTransactRegisterUICallback(Parcel data, Parcel reply)
        throws RemoteException {
      // The UI callback arrives as a strong binder and is turned back into an
      // IMiRemoteAuthUICallback before registration.
      this.registerUICallback(IMiRemoteAuthUICallback.Stub.asInterface(data.readStrongBinder()));
      reply.writeNoException();
      return true;
    }

    private boolean onTransactBindAndUI(Parcel data, Parcel reply)
        throws RemoteException {
      // bindAndUI, callSharedAuth, getSharedAuthStatus and clearBindStatus share the same
      // string-then-callback layout. The transaction code alone tells them apart.
      this.bindAndUI(data.readString(), IMiSharedAuthCallback.Stub.asInterface(
          data.readStrongBinder()));
      reply.writeNoException();
      return true;
    }

    private boolean onTransactCallSharedAuth(Parcel data, Parcel reply)
        throws RemoteException {
      this.callSharedAuth(data.readString(), IMiSharedAuthCallback.Stub.asInterface(
          data.readStrongBinder()));
      reply.writeNoException();
      return true;
    }

    private boolean onTransactGetSharedAuthStatus(Parcel data, Parcel reply)
        throws RemoteException {
      this.getSharedAuthStatus(data.readString(), IMiSharedAuthCallback.Stub.asInterface(
          data.readStrongBinder()));
      reply.writeNoException();
      return true;
    }

    private boolean onTransactClearBindStatus(Parcel data, Parcel reply)
        throws RemoteException {
      this.clearBindStatus(data.readString(), IMiSharedAuthCallback.Stub.asInterface(
          data.readStrongBinder()));
      reply.writeNoException();
      return true;
    }
  }

  /**
   * Every method does nothing and asBinder returns null.
   */
  public static class Default implements IMiRemoteAuth
  {
    @Override
    public void callRemoteAuth(String deviceId,IMiRemoteAuthCallback cb,int model,int requestId ) throws android.os.RemoteException {}

    @Override
    public void checkPassword(byte[] passwd) throws android.os.RemoteException {}

    @Override
    public void cancel(String deviceId) throws android.os.RemoteException {}

    @Override
    public void registerUICallback(IMiRemoteAuthUICallback cb) throws android.os.RemoteException {}

    @Override
    public void bindAndUI(String deviceId,IMiSharedAuthCallback cb) throws android.os.RemoteException {}

    @Override
    public void callSharedAuth(String deviceId,IMiSharedAuthCallback cb) throws android.os.RemoteException {}

    @Override
    public void getSharedAuthStatus(String deviceId,IMiSharedAuthCallback cb) throws android.os.RemoteException {}

    @Override
    public void clearBindStatus(String deviceId,IMiSharedAuthCallback cb) throws android.os.RemoteException {}

    public IBinder asBinder() {
      return (null);
    }
  }

  /**
   * cb is a proxy when the caller is in another process. Because the method returns void, the
   * outcome must arrive through cb.
   */
  public void callRemoteAuth(String deviceId,IMiRemoteAuthCallback cb,int model,int requestId )
      throws android.os.RemoteException;

  public void checkPassword(byte[] passwd)
      throws android.os.RemoteException;

  public void cancel(String deviceId)
      throws android.os.RemoteException;

  /**
   * The same registration path serves callers in this process and in others, since asInterface
   * hides which one cb is.
   */
  public void registerUICallback(IMiRemoteAuthUICallback cb)
      throws android.os.RemoteException;

  public void bindAndUI(String deviceId,IMiSharedAuthCallback cb)
      throws android.os.RemoteException;

  public void callSharedAuth(String deviceId,IMiSharedAuthCallback cb)
      throws android.os.RemoteException;

  public void getSharedAuthStatus(String deviceId,IMiSharedAuthCallback cb)
      throws android.os.RemoteException;

  public void clearBindStatus(String deviceId,IMiSharedAuthCallback cb)
      throws android.os.RemoteException;
}
