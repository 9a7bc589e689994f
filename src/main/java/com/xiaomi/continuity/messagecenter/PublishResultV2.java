/*
 * Defines the Binder callback that reports back to a V2 or V3 publisher whether a MessageDataV2
 * with an extra Bundle and an int message id was sent or failed. Stub is the receiving side:
 * onTransact checks the token, decodes the optional data, the optional Bundle and the id in that
 * order, then calls onSendSuccess or onSendFailed on the subclass. asInterface returns the
 * in-process object or wraps a remote binder in PublishResultV2Proxy. Default ignores both reports
 * and has no binder.
 */
package com.xiaomi.continuity.messagecenter;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PublishResultV2 extends IInterface
{
  /**
   * A token separate from PublishResult's, so binders of the two versions fail each other's
   * interface check.
   */
  String DESCRIPTOR = "com.xiaomi.continuity.messagecenter.PublishResultV2";

  /**
   * Default implementation for PublishResultV2.
   */
  public static class Default implements PublishResultV2 {
    /**
     * Default reports are no-ops, so outcomes sent to it are dropped.
     */
    @Override
    public void onSendSuccess(MessageDataV2 data, Bundle extra, int messageId) {
    }

    @Override
    public void onSendFailed(MessageDataV2 data, Bundle extra, int messageId) {
    }

    @Override
    public IBinder asBinder() {
      return null;
    }
  }

  /**
   * Local-side IPC implementation stub class.
   */
  public static abstract class Stub extends Binder implements PublishResultV2 {
    /**
     * Success is offset 0 and failure offset 1; these must match what the calling side sends.
     */
    static final int TRANSACTION_onSendSuccess = (FIRST_CALL_TRANSACTION + 0);

    static final int TRANSACTION_onSendFailed = (FIRST_CALL_TRANSACTION + 1);

    /**
     * Construct the stub at attach it to the interface.
     */
    public Stub() {
      // Attaching lets asInterface find this object through queryLocalInterface and skip the proxy
      // in-process.
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an
     * com.xiaomi.continuity.messagecenter.PublishResultV2 interface,
     * generating a proxy if needed.
     */
    public static com.xiaomi.continuity.messagecenter.PublishResultV2 asInterface(IBinder obj) {
      // No binder means no callback: null is returned instead of a proxy.
      if ((obj == null)) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof com.xiaomi.continuity.messagecenter.PublishResultV2))) {
        return ((com.xiaomi.continuity.messagecenter.PublishResultV2) iin);
      }
      // Remote case: the proxy is pointed at the binder through mRemote before it is returned.
      PublishResultV2Proxy proxy = new PublishResultV2Proxy();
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
      // The token is enforced only for user call codes and a mismatch throws before any argument
      // is read.
      if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
        data.enforceInterface(descriptor);
      }
      switch (code) {
        case INTERFACE_TRANSACTION: {
          reply.writeString(descriptor);
          return true;
        }
        // Layout: presence int plus MessageDataV2, presence int plus Bundle, then the message id;
        // note that the id comes last on the wire.
        case TRANSACTION_onSendSuccess: {
          MessageDataV2 _arg0;
          if ((0 != data.readInt())) {
            _arg0 = MessageDataV2.CREATOR.createFromParcel(data);
          } else {
            _arg0 = null;
          }
          Bundle _arg1;
          // The Bundle has its own flag, so a report can carry data without extra or extra without
          // data.
          if ((0 != data.readInt())) {
              _arg1 = Bundle.CREATOR.createFromParcel(data);
          } else {
              _arg1 = null;
          }
          int _arg2;
          _arg2 = data.readInt();
          // No reply is written after the call, so the reply parcel stays empty.
          this.onSendSuccess(_arg0, _arg1, _arg2);
          break;
        }
        // Same layout as the success case; only the called method differs.
        case TRANSACTION_onSendFailed: {
          MessageDataV2 _arg0;
          if ((0 != data.readInt())) {
              _arg0 = MessageDataV2.CREATOR.createFromParcel(data);
          }
          else {
              _arg0 = null;
          }
          Bundle _arg1;
          if ((0 != data.readInt())) {
            _arg1 = Bundle.CREATOR.createFromParcel(data);
          } else {
            _arg1 = null;
          }
          int _arg2;
          _arg2 = data.readInt();
          this.onSendFailed(_arg0, _arg1, _arg2);
          break;
        }
        default: {
          // Codes this interface does not define go to Binder.onTransact, which returns false for
          // unknown ones.
          return super.onTransact(code, data, reply, flags);
        }
      }
      return true;
    }
  }

  /**
   * Either the data or the extra may be null, depending on the presence flags the caller sent.
   */
  void onSendSuccess(MessageDataV2 dataV2, Bundle extra, int messageId) throws RemoteException;
  void onSendFailed(MessageDataV2 dataV2, Bundle extra, int messageId) throws RemoteException;
}
