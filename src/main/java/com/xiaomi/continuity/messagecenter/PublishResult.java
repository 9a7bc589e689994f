/*
 * Defines the Binder callback that reports back to a publisher whether a MessageData with a given
 * int message id was sent or failed. Stub is the receiving side: its onTransact checks the token,
 * decodes the optional MessageData and the id, then calls onSendSuccess or onSendFailed on the
 * subclass. asInterface returns the local object when the binder is in-process and otherwise a
 * PublishResultProxy. Default ignores both reports and has no binder.
 */
package com.xiaomi.continuity.messagecenter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PublishResult extends IInterface
{
  /**
   * Token checked by onTransact against each incoming user call and returned for
   * INTERFACE_TRANSACTION.
   */
  String DESCRIPTOR = "com.xiaomi.continuity.messagecenter.PublishResult";

  /**
   * Default implementation for PublishResult.
   */
  public static class Default implements PublishResult {
    /**
     * Both Default reports do nothing, so a publisher using it simply discards outcomes.
     */
    @Override
    public void onSendSuccess(MessageData data, int messageId) {
    }

    @Override
    public void onSendFailed(MessageData data, int messageId) {
    }

    @Override
    public IBinder asBinder() {
      return null;
    }
  }

  /**
   * Local-side IPC implementation stub class.
   */
  public static abstract class Stub extends Binder implements PublishResult {
    /**
     * Success is offset 0 and failure offset 1 from FIRST_CALL_TRANSACTION; the calling side must
     * send the same codes.
     */
    static final int TRANSACTION_onSendSuccess = (FIRST_CALL_TRANSACTION + 0);

    static final int TRANSACTION_onSendFailed = (FIRST_CALL_TRANSACTION + 1);

    /**
     * Construct the stub at attach it to the interface.
     */
    public Stub() {
      // Attaching makes queryLocalInterface return this object, so asInterface hands back the
      // callback itself in-process.
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an
     * com.xiaomi.continuity.messagecenter.PublishResult interface,
     * generating a proxy if needed.
     */
    public static com.xiaomi.continuity.messagecenter.PublishResult asInterface(IBinder obj) {
      // A null binder, such as a publish call sent without a result callback, yields null here.
      if ((obj == null)) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof com.xiaomi.continuity.messagecenter.PublishResult))) {
        return ((com.xiaomi.continuity.messagecenter.PublishResult) iin);
      }
      // Remote case: the proxy forwards reports over the binder stored in its mRemote field.
      PublishResultProxy proxy = new PublishResultProxy();
      proxy.mRemote = obj;
      return proxy;
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException {
      String descriptor = DESCRIPTOR;
      // User call codes must carry the token; a mismatch throws before the arguments are read.
      if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
        data.enforceInterface(descriptor);
      }
      switch (code) {
        case INTERFACE_TRANSACTION: {
          reply.writeString(descriptor);
          return true;
        }
        // Layout: presence int, a MessageData when that int is non-zero, then the message id as an
        // int.
        case TRANSACTION_onSendSuccess: {
          MessageData _arg0;
          if ((0 != data.readInt())) {
            _arg0 = MessageData.CREATOR.createFromParcel(data);
          } else {
            _arg0 = null;
          }
          int _arg1;
          _arg1 = data.readInt();
          // Unlike the IMessageCenter and listener stubs, this case writes nothing to the reply,
          // so it stays empty.
          this.onSendSuccess(_arg0, _arg1);
          break;
        }
        // Same layout as the success case; only the called method differs.
        case TRANSACTION_onSendFailed: {
          MessageData _arg0;
          if ((0 != data.readInt())) {
              _arg0 = MessageData.CREATOR.createFromParcel(data);
          }
          else {
              _arg0 = null;
          }
          int _arg1;
          _arg1 = data.readInt();
          this.onSendFailed(_arg0, _arg1);
          break;
        }
        default: {
          // Unknown codes fall back to Binder.onTransact, which returns false for codes it does
          // not know.
          return super.onTransact(code, data, reply, flags);
        }
      }
      return true;
    }

  }
  void onSendSuccess(MessageData data, int messageId) throws RemoteException;
  void onSendFailed(MessageData data, int messageId) throws RemoteException;
}
