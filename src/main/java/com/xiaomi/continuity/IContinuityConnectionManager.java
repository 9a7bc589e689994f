/*
 * Defines a Binder interface for channel work: registering listeners, creating, confirming and
 * destroying channels, sending data as bytes or shared memory, and setting or reading channel
 * options. It also holds a server-side Stub and a no-op Default. Callers get an instance through
 * Stub.asInterface, which returns the local object in the same process or wraps a remote binder in
 * ConnectionManagerProxy. On the service side, Stub.onTransact checks the interface token, decodes
 * each numbered transaction's arguments in a fixed order, calls the matching method, and writes
 * the no-exception header followed by any result. The codes and argument order form the wire
 * contract with the proxy.
 */
package com.xiaomi.continuity;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;

import app.util.ToolUtils;

import com.xiaomi.continuity.channel.ChannelConfirmOptions;
import com.xiaomi.continuity.channel.ClientChannelOptions;
import com.xiaomi.continuity.channel.ClientChannelOptionsV2;
import com.xiaomi.continuity.channel.IChannelInnerListener;
import com.xiaomi.continuity.channel.ISendResultCallback;
import com.xiaomi.continuity.channel.ReturnValueWrapper;
import com.xiaomi.continuity.channel.ServerChannelOptions;
import com.xiaomi.continuity.channel.ServerChannelOptionsV2;
import com.xiaomi.continuity.netbus.LinkAddress;

public abstract interface IContinuityConnectionManager extends IInterface
{
  /**
   * Interface token that the Stub checks on every call transaction and returns for the interface
   * query; the calling side must write the same string or enforceInterface rejects the call.
   */
  String DESCRIPTOR = "com.xiaomi.continuity.IContinuityConnectionManager";

  /**
   * The Stub decodes this call as a string, a ServiceName, a ServerChannelOptions and a listener
   * binder, in that order, and replies with the int result after the no-exception header.
   */
  public abstract int registerChannelListener(String paramString, ServiceName paramServiceName, ServerChannelOptions paramServerChannelOptions, IChannelInnerListener paramIChannelInnerListener)
    throws RemoteException;

  /**
   * Arrives as a single ServiceName parcelable; the int result is written back to the caller.
   */
  public abstract int unregisterChannelListener(ServiceName paramServiceName)
    throws RemoteException;

  /**
   * Two strings come before the ServiceName, client options and listener binder on the wire; the
   * address variant below replaces the second string with a LinkAddress.
   */
  public abstract int createChannel(String paramString1, String paramString2, ServiceName paramServiceName, ClientChannelOptions paramClientChannelOptions, IChannelInnerListener paramIChannelInnerListener)
    throws RemoteException;

  public abstract int createChannelbyAddress(String paramString, LinkAddress paramLinkAddress, ServiceName paramServiceName, ClientChannelOptions paramClientChannelOptions, IChannelInnerListener paramIChannelInnerListener)
    throws RemoteException;

  /**
   * Takes two ints, read in parameter order; because it is void, its reply carries only the
   * no-exception header.
   */
  public abstract void confirmChannel(int paramInt1, int paramInt2)
    throws RemoteException;

  public abstract void destroyChannel(int paramInt)
    throws RemoteException;

  /**
   * The payload travels as a byte array read with createByteArray, followed by an optional Bundle
   * and a result-callback binder; the int returned is written to the reply once the implementation
   * returns.
   */
  public abstract int send(int paramInt, byte[] paramArrayOfByte, Bundle paramBundle, ISendResultCallback paramISendResultCallback)
    throws RemoteException;

  public abstract void notifyChannelServerCreated(int paramInt1, int paramInt2)
    throws RemoteException;

  /**
   * The returned Bundle is written with PARCELABLE_WRITE_RETURN_VALUE; Default returns null here.
   */
  public abstract Bundle getChannelInfoExt(int paramInt1, int paramInt2)
    throws RemoteException;

  /**
   * Has no arguments; the String result is written with writeString, which also accepts null.
   */
  public abstract String getApiFeature()
    throws RemoteException;

  /**
   * Same wire layout as createChannel but with ClientChannelOptionsV2; each version is dispatched
   * under its own transaction code.
   */
  public abstract int createChannelV2(String paramString1, String paramString2, ServiceName paramServiceName, ClientChannelOptionsV2 paramClientChannelOptionsV2, IChannelInnerListener paramIChannelInnerListener)
          throws RemoteException;

  public abstract int createChannelbyAddressV2(String paramString, LinkAddress paramLinkAddress, ServiceName paramServiceName, ClientChannelOptionsV2 paramClientChannelOptionsV2, IChannelInnerListener paramIChannelInnerListener)
          throws RemoteException;

  /**
   * Two ints followed by a string; the reply carries only the header.
   */
  public abstract void confirmChannelV2(int paramInt1, int paramInt2, String paramString)
          throws RemoteException;

  public abstract void notifyChannelServerConnected(ServiceName paramServiceName, int paramInt)
          throws RemoteException;

  /**
   * Two ints followed by a ChannelConfirmOptions parcelable.
   */
  public abstract void confirmChannelV3(int paramInt1, int paramInt2, ChannelConfirmOptions paramChannelConfirmOptions)
          throws RemoteException;

  public abstract int SetChannelOptions(int paramInt, Bundle paramBundle)
          throws RemoteException;

  /**
   * The second Bundle is an output: the Stub passes a freshly created empty Bundle, and whatever
   * the implementation puts into it is written to the reply after the int result.
   */
  public abstract int GetChannelOptions(int paramInt, Bundle paramBundle1, Bundle paramBundle2)
          throws RemoteException;

  public abstract int registerChannelListenerV2(String paramString, ServiceName paramServiceName, ServerChannelOptionsV2 paramServerChannelOptionsV2, IChannelInnerListener paramIChannelInnerListener)
          throws RemoteException;

  /**
   * Works like send, except that the data comes as a ParcelFileDescriptor instead of a byte array.
   */
  public abstract int sendSharedMemory(int paramInt, ParcelFileDescriptor paramParcelFileDescriptor, Bundle paramBundle, ISendResultCallback paramISendResultCallback)
          throws RemoteException;

  /**
   * Returns a ReturnValueWrapper parcelable that is written with return-value flags; Default
   * returns null.
   */
  public abstract ReturnValueWrapper chooseBizBestMedium(String paramString, Bundle paramBundle)
          throws RemoteException;

  /**
   * Server-side base: a concrete service extends it, implements the interface methods and hands
   * the instance out as its IBinder, while onTransact unpacks each incoming call and dispatches it
   * to those methods.
   */
  public abstract class Stub extends Binder
          implements IContinuityConnectionManager {
    /**
     * Transaction codes run from 1 to 20 and must match the numbers the calling side sends;
     * changing or reusing a code routes calls to the wrong method.
     */
    static final int TRANSACTION_registerChannelListener = 1;
    static final int TRANSACTION_unregisterChannelListener = 2;
    static final int TRANSACTION_createChannel = 3;
    static final int TRANSACTION_createChannelbyAddress = 4;
    static final int TRANSACTION_confirmChannel = 5;
    static final int TRANSACTION_destroyChannel = 6;
    static final int TRANSACTION_send = 7;
    static final int TRANSACTION_notifyChannelServerCreated = 8;
    static final int TRANSACTION_getChannelInfoExt = 9;
    static final int TRANSACTION_getApiFeature = 10;
    static final int TRANSACTION_createChannelV2 = 11;
    static final int TRANSACTION_createChannelbyAddressV2 = 12;
    static final int TRANSACTION_confirmChannelV2 = 13;
    static final int TRANSACTION_notifyChannelServerConnected = 14;
    static final int TRANSACTION_confirmChannelV3 = 15;
    static final int TRANSACTION_SetChannelOptions = 16;
    static final int TRANSACTION_GetChannelOptions = 17;
    static final int TRANSACTION_registerChannelListenerV2 = 18;
    static final int TRANSACTION_sendSharedMemory = 19;
    static final int TRANSACTION_chooseBizBestMedium = 20;

    /**
     * Registering this object under DESCRIPTOR lets queryLocalInterface find it, so same-process
     * callers of asInterface get the object itself and skip parceling.
     */
    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * A null binder gives null. A binder whose local interface has this type is returned
     * unchanged. Any other binder, such as one from another process, is wrapped in a new
     * ConnectionManagerProxy that holds it in remote.
     */
    public static IContinuityConnectionManager asInterface(IBinder paramIBinder) {
      if (paramIBinder == null)
        return null;
      IInterface localIInterface = paramIBinder.queryLocalInterface(DESCRIPTOR);
      if ((localIInterface != null) && ((localIInterface instanceof IContinuityConnectionManager)))
        return (IContinuityConnectionManager)localIInterface;
      ConnectionManagerProxy localProxy = new ConnectionManagerProxy();
      localProxy.remote = paramIBinder;
      return localProxy;
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    /**
     * paramParcel1 is the request and paramParcel2 the reply. Each case reads its arguments in
     * exactly the order the caller wrote them, calls the implementation, then writes the
     * no-exception header followed by any result; a mismatch in order or type corrupts every later
     * read in that call.
     */
    @Override
    public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
            throws RemoteException{
      // Codes 1 through 16777215 are call transactions and must begin with the interface token,
      // while system codes such as the interface query below skip the check; a wrong token makes
      // enforceInterface throw before any argument is read.
      if ((paramInt1 >= 1) && (paramInt1 <= 16777215))
        paramParcel1.enforceInterface(DESCRIPTOR);
      switch (paramInt1)
      {
        case 1598968902:  //INTERFACE_TRANSACTION：返回接口描述符。
          paramParcel2.writeString(DESCRIPTOR);
          return true;
        // The listener arrives as a raw binder and is converted with
        // IChannelInnerListener.Stub.asInterface, so the implementation gets a callable listener
        // object.
        case TRANSACTION_registerChannelListener: //注册Channel监听
          // res is declared once here and reused by later cases, since all cases share the switch
          // scope; moving this case below one that assigns res would stop it from compiling.
          int res = this.registerChannelListener (
                  paramParcel1.readString(),
                  (ServiceName)ToolUtils.readParcelableOrNull(paramParcel1, ServiceName.CREATOR),
                  (ServerChannelOptions)ToolUtils.readParcelableOrNull(paramParcel1, ServerChannelOptions.CREATOR),
                  IChannelInnerListener.Stub.asInterface(paramParcel1.readStrongBinder()));
          paramParcel2.writeNoException();
          paramParcel2.writeInt(res);
          break;
        case TRANSACTION_unregisterChannelListener: //去注册。
          res = this.unregisterChannelListener((ServiceName)ToolUtils.readParcelableOrNull(paramParcel1,ServiceName.CREATOR));
          paramParcel2.writeNoException();
          paramParcel2.writeInt(res);
          break;
        case TRANSACTION_createChannel: //建立一个新的Channel。
          res = this.createChannel(paramParcel1.readString(),
                  paramParcel1.readString(),
                  (ServiceName)ToolUtils.readParcelableOrNull(paramParcel1, ServiceName.CREATOR),
                  (ClientChannelOptions)ToolUtils.readParcelableOrNull(paramParcel1, ClientChannelOptions.CREATOR),
                  IChannelInnerListener.Stub.asInterface(paramParcel1.readStrongBinder()));
          paramParcel2.writeNoException();
          paramParcel2.writeInt(res);
          break;
        // Like createChannel, except that a LinkAddress parcelable replaces the second string.
        case TRANSACTION_createChannelbyAddress:  //根据地址建立一个新的Channel。
          res = this.createChannelbyAddress(paramParcel1.readString(),
                  (LinkAddress)ToolUtils.readParcelableOrNull(paramParcel1,LinkAddress.CREATOR),
                  (ServiceName)ToolUtils.readParcelableOrNull(paramParcel1, ServiceName.CREATOR),
                  (ClientChannelOptions)ToolUtils.readParcelableOrNull(paramParcel1, ClientChannelOptions.CREATOR),
                  IChannelInnerListener.Stub.asInterface(paramParcel1.readStrongBinder()));
          paramParcel2.writeNoException();
          paramParcel2.writeInt(res);
          break;
        case TRANSACTION_confirmChannel:  //确认Channel。
          // Java evaluates arguments left to right, so the first readInt becomes the first
          // parameter.
          this.confirmChannel(paramParcel1.readInt(), paramParcel1.readInt());
          paramParcel2.writeNoException();
          break;
        case TRANSACTION_destroyChannel:  //释放Channel
          this.destroyChannel(paramParcel1.readInt());
          paramParcel2.writeNoException();
          break;
        // The byte array is read with createByteArray, which yields null when the caller wrote a
        // null array.
        case TRANSACTION_send:  //根据Channel发送Message。
          res = this.send(paramParcel1.readInt(),
                  paramParcel1.createByteArray(),
                  (Bundle) ToolUtils.readParcelableOrNull(paramParcel1, Bundle.CREATOR),
                  ISendResultCallback.Stub.asInterface(paramParcel1.readStrongBinder()));
          paramParcel2.writeNoException();
          paramParcel2.writeInt(res);
          break;
        case TRANSACTION_notifyChannelServerCreated: //通知Channel服务端已创建。
          this.notifyChannelServerCreated(paramParcel1.readInt(), paramParcel1.readInt());
          paramParcel2.writeNoException();
          break;
        case TRANSACTION_getChannelInfoExt: //获得Channel的扩展信息。
          // The returned Bundle is passed to the helper together with the return-value flag and
          // the reply parcel, after the header.
          Bundle bundle = this.getChannelInfoExt(paramParcel1.readInt(), paramParcel1.readInt());
          paramParcel2.writeNoException();
          ToolUtils.writeParcelableWithFlags(Parcelable.PARCELABLE_WRITE_RETURN_VALUE, paramParcel2, bundle);
          break;
        case TRANSACTION_getApiFeature:  //获得API的特色项。
          String apiFeature = this.getApiFeature();
          paramParcel2.writeNoException();
          paramParcel2.writeString(apiFeature);
          break;
        case TRANSACTION_createChannelV2:  //建立一个新的Channel。
          res = this.createChannelV2(paramParcel1.readString(),
                  paramParcel1.readString(),
                  (ServiceName)ToolUtils.readParcelableOrNull(paramParcel1, ServiceName.CREATOR),
                  (ClientChannelOptionsV2)ToolUtils.readParcelableOrNull(paramParcel1, ClientChannelOptionsV2.CREATOR),
                  IChannelInnerListener.Stub.asInterface(paramParcel1.readStrongBinder()));
          paramParcel2.writeNoException();
          paramParcel2.writeInt(res);
          break;
        case TRANSACTION_createChannelbyAddressV2:  //根据地址建立一个新的Channel。
          res = this.createChannelbyAddressV2(paramParcel1.readString(),
                  (LinkAddress)ToolUtils.readParcelableOrNull(paramParcel1,LinkAddress.CREATOR),
                  (ServiceName)ToolUtils.readParcelableOrNull(paramParcel1, ServiceName.CREATOR),
                  (ClientChannelOptionsV2)ToolUtils.readParcelableOrNull(paramParcel1, ClientChannelOptionsV2.CREATOR),
                  IChannelInnerListener.Stub.asInterface(paramParcel1.readStrongBinder()));
          paramParcel2.writeNoException();
          paramParcel2.writeInt(res);
          break;
        case TRANSACTION_confirmChannelV2:  //确认Channel。
          // The values are read into locals first, still as two ints and then a string, matching
          // the parameter order.
          int channelId = paramParcel1.readInt();
          int mode = paramParcel1.readInt();
          String key = paramParcel1.readString();
          this.confirmChannelV2(channelId,mode,key);
          paramParcel2.writeNoException();
          break;
        case TRANSACTION_notifyChannelServerConnected: //通知Channel服务端已连接。
          // The ServiceName is read before the int, so the caller must write them in that order.
          this.notifyChannelServerConnected((ServiceName)ToolUtils.readParcelableOrNull(paramParcel1,ServiceName.CREATOR), paramParcel1.readInt());
          paramParcel2.writeNoException();
          break;
        case TRANSACTION_confirmChannelV3:  //确认Channel。
          this.confirmChannelV3(paramParcel1.readInt(),
                  paramParcel1.readInt(),
                  (ChannelConfirmOptions)ToolUtils.readParcelableOrNull(paramParcel1,ChannelConfirmOptions.CREATOR));
          paramParcel2.writeNoException();
          break;
        // Takes one int and one optional Bundle and replies with the int result.
        case TRANSACTION_SetChannelOptions:  //配置Channel的options。
          res = this.SetChannelOptions(paramParcel1.readInt(),
                  (Bundle)ToolUtils.readParcelableOrNull(paramParcel1,Bundle.CREATOR));
          paramParcel2.writeNoException();
          paramParcel2.writeInt(res);
          break;
        case TRANSACTION_GetChannelOptions:  //获取Channel的options。
          // channelId reuses the local declared in the confirmChannelV2 case.
          channelId = paramParcel1.readInt();
          Bundle bundle90 = (Bundle)ToolUtils.readParcelableOrNull(paramParcel1,Bundle.CREATOR);
          // The output Bundle is always non-null and empty when the implementation receives it.
          Bundle bundle91 = new Bundle();
          res = GetChannelOptions(channelId,bundle90,bundle91);
          paramParcel2.writeNoException();
          paramParcel2.writeInt(res);
          // Written after the int result, so the reading side must take the int first.
          ToolUtils.writeParcelableWithFlags(Parcelable.PARCELABLE_WRITE_RETURN_VALUE,paramParcel2,bundle91);
          break;
        // Same wire layout as case 1 but with ServerChannelOptionsV2.
        case TRANSACTION_registerChannelListenerV2:   //注册Channel监听
          res = registerChannelListenerV2(paramParcel1.readString(),
                  (ServiceName)ToolUtils.readParcelableOrNull(paramParcel1, ServiceName.CREATOR),
                  (ServerChannelOptionsV2)ToolUtils.readParcelableOrNull(paramParcel1, ServerChannelOptionsV2.CREATOR),
                  IChannelInnerListener.Stub.asInterface(paramParcel1.readStrongBinder()));
          paramParcel2.writeNoException();
          paramParcel2.writeInt(res);
          break;
        // The descriptor is read as a ParcelFileDescriptor parcelable, followed by the optional
        // Bundle and the callback binder, in the same order as send.
        case TRANSACTION_sendSharedMemory:  //通过共享内存发送数据。
          res = sendSharedMemory(paramParcel1.readInt(),
                  (ParcelFileDescriptor)ToolUtils.readParcelableOrNull(paramParcel1, ParcelFileDescriptor.CREATOR),
                  (Bundle)ToolUtils.readParcelableOrNull(paramParcel1, Bundle.CREATOR),
                  (ISendResultCallback.Stub.asInterface(paramParcel1.readStrongBinder())));
          paramParcel2.writeNoException();
          paramParcel2.writeInt(res);
          break;
        case TRANSACTION_chooseBizBestMedium: //选择业务的最佳传输介质。
          ReturnValueWrapper wrapper = chooseBizBestMedium(paramParcel1.readString(),
                  (Bundle)ToolUtils.readParcelableOrNull(paramParcel1, Bundle.CREATOR));
          paramParcel2.writeNoException();
          ToolUtils.writeParcelableWithFlags(Parcelable.PARCELABLE_WRITE_RETURN_VALUE,paramParcel2, wrapper);
          break;
        default:
          // Unknown codes go to Binder.onTransact, which handles the remaining system transactions
          // and returns false for anything else.
          return super.onTransact(paramInt1,paramParcel1,paramParcel2,paramInt2);
      }
      // Returning true marks the code as handled, so the reply filled above goes back to the
      // caller.
      return true;
    }
  }

  /**
   * No-op implementation: int methods return 0, object methods return null, void methods do
   * nothing, and asBinder returns null, so it has no binder to pass to another process.
   */
  public class Default implements IContinuityConnectionManager
  {
    @Override
    public int registerChannelListener(String paramString, ServiceName paramServiceName, ServerChannelOptions paramServerChannelOptions, IChannelInnerListener paramIChannelInnerListener)
    {
      return 0;
    }

    @Override
    public int unregisterChannelListener(ServiceName paramServiceName)
    {
      return 0;
    }

    @Override
    public int createChannel(String paramString1, String paramString2, ServiceName paramServiceName, ClientChannelOptions paramClientChannelOptions, IChannelInnerListener paramIChannelInnerListener)
    {
      return 0;
    }

    @Override
    public int createChannelbyAddress(String paramString, LinkAddress paramLinkAddress, ServiceName paramServiceName, ClientChannelOptions paramClientChannelOptions, IChannelInnerListener paramIChannelInnerListener)
    {
      return 0;
    }

    @Override
    public void confirmChannel(int paramInt1, int paramInt2)
    {
    }

    @Override
    public void destroyChannel(int paramInt)
    {
    }

    @Override
    public int send(int paramInt, byte[] paramArrayOfByte, Bundle paramBundle, ISendResultCallback paramISendResultCallback)
    {
      return 0;
    }

    @Override
    public void notifyChannelServerCreated(int paramInt1, int paramInt2)
    {
    }

    @Override
    public Bundle getChannelInfoExt(int paramInt1, int paramInt2)
    {
      return null;
    }

    @Override
    public String getApiFeature()
    {
      return null;
    }

    @Override
    public int createChannelV2(String paramString1, String paramString2, ServiceName paramServiceName, ClientChannelOptionsV2 paramClientChannelOptionsV2, IChannelInnerListener paramIChannelInnerListener)
    {
      return 0;
    }

    @Override
    public int createChannelbyAddressV2(String paramString, LinkAddress paramLinkAddress, ServiceName paramServiceName, ClientChannelOptionsV2 paramClientChannelOptionsV2, IChannelInnerListener paramIChannelInnerListener)
    {
      return 0;
    }

    @Override
    public void confirmChannelV2(int paramInt1, int paramInt2, String paramString)
    {
    }

    @Override
    public void notifyChannelServerConnected(ServiceName paramServiceName, int paramInt)
    {
    }

    @Override
    public void confirmChannelV3(int paramInt1, int paramInt2, ChannelConfirmOptions paramChannelConfirmOptions)
    {
    }

    @Override
    public int SetChannelOptions(int paramInt, Bundle paramBundle)
    {
      return 0;
    }

    @Override
    public int GetChannelOptions(int paramInt, Bundle paramBundle1, Bundle paramBundle2)
    {
      return 0;
    }

    @Override
    public int registerChannelListenerV2(String paramString, ServiceName paramServiceName, ServerChannelOptionsV2 paramServerChannelOptionsV2, IChannelInnerListener paramIChannelInnerListener)
    {
      return 0;
    }

    @Override
    public int sendSharedMemory(int paramInt, ParcelFileDescriptor paramParcelFileDescriptor, Bundle paramBundle, ISendResultCallback paramISendResultCallback)
    {
      return 0;
    }

    @Override
    public ReturnValueWrapper chooseBizBestMedium(String paramString, Bundle paramBundle)
    {
      return null;
    }

    @Override
    public IBinder asBinder()
    {
      return null;
    }
  }
}
