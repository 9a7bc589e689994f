/*
 * Defines the binder contract through which channel events reach a listener, together with a no-op
 * Default and a Stub that unpacks incoming transactions. A caller turns an IBinder into this
 * interface with Stub.asInterface. That call hands back the local object when it lives in the same
 * process and a proxy around the binder otherwise. On the receiving side, onTransact checks the
 * interface token, matches the transaction code to one method, reads that method's arguments from
 * the parcel in parameter order and calls it. Each method call is answered with a no-exception
 * reply, and getFeatures alone also writes a result string.
 */
package com.xiaomi.continuity.channel;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.xiaomi.continuity.ContinuityUtils;
import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.netbus.PayloadInfo;

public interface IChannelInnerListener extends IInterface {

    /**
     * Implements every method as a no-op and returns null from asBinder and getFeatures, so an
     * instance is not backed by any binder.
     */
    class Default implements IChannelInnerListener {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onChannelConfirm(String deviceId, ServiceName name, int flags,
                ConfirmInfo info) {

        }

        @Override
        public void onChannelCreated(String deviceId, ServiceName name, ChannelInfo channel) {

        }

        @Override
        public void onChannelCreateFailed(String deviceId, ServiceName name, int type,
                int errorCode) {

        }

        @Override
        public void onChannelRelease(int id, int reason) {

        }

        @Override /* on channel received */
        public void onReceived(int id, byte[] msg, int size) {

        }

        @Override /* on server register */
        public void onServerRegisterStatus(ServiceName name, int status) {

        }

        @Override /* for socket communication */
        public void onRequestSocketPort(String deviceId, ServiceName serviceName, int port) {

        }

        @Override
        public String getFeatures() {
            return null;
        }

        @Override
        public void onChannelConfirmV2(String deviceId, ServiceName serviceName, int flags,
                ConfirmInfoV2 info) {

        }

        @Override
        public void onChannelFeatureChanged(String deviceId, int id, ChannelFeatureInfo feature) {

        }

        @Override
        public void onReceivedV2(int id, byte[] msg, PayloadInfo payloadInfo, int size) {

        }

        @Override
        public void onReceivedSharedMemory(int id, ParcelFileDescriptor pfd,
                PayloadInfo payloadInfo, int flags) {

        }

        @Override
        public void onChannelCreatedV2(String nearDeviceId,
                ServiceName name, ChannelInfoV2 channel) {

        }
    }

    /**
     * Base for an in-process listener: subclasses supply the event methods, and this class
     * receives binder calls and dispatches each one to the matching method.
     */
    abstract class Stub extends Binder implements IChannelInnerListener {

        /**
         * Transaction codes run consecutively from FIRST_CALL_TRANSACTION, so onReceived, for
         * example, is FIRST_CALL_TRANSACTION + 4. Sender and receiver must agree on these numbers,
         * so inserting a method in the middle would shift the code of every later method.
         */
        static final int TRANSACTION_onChannelConfirm = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onChannelCreated = ((IBinder.FIRST_CALL_TRANSACTION + 0) + 1);
        static final int TRANSACTION_onChannelCreateFailed =
                ((IBinder.FIRST_CALL_TRANSACTION + 0) + 2);
        static final int TRANSACTION_onChannelRelease = ((IBinder.FIRST_CALL_TRANSACTION + 0) + 3);
        static final int TRANSACTION_onReceived = ((IBinder.FIRST_CALL_TRANSACTION + 0) + 4);
        static final int TRANSACTION_onServerRegisterStatus =
                ((IBinder.FIRST_CALL_TRANSACTION + 0) + 5);
        static final int TRANSACTION_onRequestSocketPort =
                ((IBinder.FIRST_CALL_TRANSACTION + 0) + 6);
        static final int TRANSACTION_getFeatures = ((IBinder.FIRST_CALL_TRANSACTION + 0) + 7);
        static final int TRANSACTION_onChannelConfirmV2 =
                ((IBinder.FIRST_CALL_TRANSACTION + 0) + 8);
        static final int TRANSACTION_onChannelFeatureChanged =
                ((IBinder.FIRST_CALL_TRANSACTION + 0) + 9);
        static final int TRANSACTION_onReceivedV2 = ((IBinder.FIRST_CALL_TRANSACTION + 0) + 10);
        static final int TRANSACTION_onReceivedSharedMemory =
                ((IBinder.FIRST_CALL_TRANSACTION + 0) + 11);

        /**
         * The last code, at offset 12; a new method would take offset 13 and would also need its
         * own case in onTransact.
         */
        static final int TRANSACTION_onChannelCreatedV2 =
                ((IBinder.FIRST_CALL_TRANSACTION + 0) + 12);

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface on this binder
            // returns it, which lets asInterface skip the proxy inside the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an
         * com.xiaomi.continuity.channel.IChannelInnerListener interface, generating a
         * proxy if needed.
         */
        public static IChannelInnerListener asInterface(IBinder iBinder) {
            // A null binder yields null rather than a proxy, so callers must check the result.
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // The instanceof test guards the cast: a local object registered under this descriptor
            // but of another type falls through to the proxy.
            if (queryLocalInterface != null
                    && (queryLocalInterface instanceof IChannelInnerListener)) {
                return (IChannelInnerListener) queryLocalInterface;
            }
            // Out of process, calls are routed through a proxy that keeps the raw binder in its
            // remote field.
            ChannelInnerListenerProxy channelInnerListenerProxy =
                    new ChannelInnerListenerProxy();
            channelInnerListenerProxy.remote = iBinder;
            return channelInnerListenerProxy;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // The token check runs only for codes in the user call range. System codes such as
            // INTERFACE_TRANSACTION lie outside that range and carry no token. A mismatched token
            // makes enforceInterface throw instead of dispatching.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                // Answers a descriptor query with the name this stub was registered under.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onChannelConfirm:
                    // Java evaluates arguments left to right, so the reads happen in parameter
                    // order: string, typed ServiceName, int, typed ConfirmInfo. The sender must
                    // write them in exactly that order.
                    onChannelConfirm(data.readString(),
                            ContinuityUtils.readTypedObject(data, ServiceName.CREATOR),
                            data.readInt(),
                            ContinuityUtils.readTypedObject(data, ConfirmInfo.CREATOR));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onChannelCreated:
                    onChannelCreated(data.readString(),
                            ContinuityUtils.readTypedObject(data, ServiceName.CREATOR),
                            ContinuityUtils.readTypedObject(data, ChannelInfo.CREATOR));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onChannelCreateFailed:
                    onChannelCreateFailed(data.readString(),
                            ContinuityUtils.readTypedObject(data, ServiceName.CREATOR),
                            data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onChannelRelease:
                    onChannelRelease(data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onReceived:
                    // createByteArray reads a length-prefixed array, so size is a separate int
                    // that follows the array on the wire rather than being taken from it.
                    onReceived(data.readInt(), data.createByteArray(), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onServerRegisterStatus:
                    onServerRegisterStatus(ContinuityUtils.readTypedObject(data, ServiceName.CREATOR),
                            data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onRequestSocketPort:
                    onRequestSocketPort(data.readString(),
                            ContinuityUtils.readTypedObject(data, ServiceName.CREATOR), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getFeatures:
                    // Only getFeatures returns a value. The no-exception header is written first
                    // and the string second, and the reading side must consume them in that order.
                    String features = getFeatures();
                    reply.writeNoException();
                    reply.writeString(features);
                    return true;
                case TRANSACTION_onChannelConfirmV2:
                    onChannelConfirmV2(data.readString(),
                            ContinuityUtils.readTypedObject(data, ServiceName.CREATOR),
                            data.readInt(),
                            ContinuityUtils.readTypedObject(data, ConfirmInfoV2.CREATOR));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onChannelFeatureChanged:
                    onChannelFeatureChanged(data.readString(), data.readInt(),
                            ContinuityUtils.readTypedObject(data, ChannelFeatureInfo.CREATOR));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onReceivedV2:
                    // Same layout as onReceived, with a typed PayloadInfo inserted between the
                    // bytes and the size.
                    onReceivedV2(data.readInt(), data.createByteArray(),
                            ContinuityUtils.readTypedObject(data, PayloadInfo.CREATOR),
                            data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onReceivedSharedMemory:
                    // The file descriptor arrives as a typed Parcelable, read before the
                    // PayloadInfo and the trailing flags.
                    onReceivedSharedMemory(data.readInt(),
                            ContinuityUtils.readTypedObject(data, ParcelFileDescriptor.CREATOR),
                            ContinuityUtils.readTypedObject(data, PayloadInfo.CREATOR),
                            data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onChannelCreatedV2:
                    onChannelCreatedV2(data.readString(),
                            ContinuityUtils.readTypedObject(data, ServiceName.CREATOR),
                            ContinuityUtils.readTypedObject(data, ChannelInfoV2.CREATOR));
                    reply.writeNoException();
                    return true;
                default:
                    // Codes not handled here go to Binder, which handles its own system
                    // transactions and otherwise reports the code as unhandled.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    void onChannelConfirm(String deviceId, ServiceName name, int flags, ConfirmInfo info)
            throws RemoteException;

    void onChannelCreated(String deviceId, ServiceName name, ChannelInfo channel)
            throws RemoteException;

    void onChannelCreateFailed(String deviceId, ServiceName name, int type, int errorCode)
            throws RemoteException;

    void onChannelRelease(int id, int reason) throws RemoteException;

    /* on channel received */
    void onReceived(int id, byte[] msg, int size) throws RemoteException;

    /* on server register */
    void onServerRegisterStatus(ServiceName name, int status) throws RemoteException;

    /* for socket communication */
    void onRequestSocketPort(String deviceId, ServiceName serviceName, int port)
            throws RemoteException;

    /**
     * The only method whose result travels back in the reply parcel.
     */
    String getFeatures() throws RemoteException;

    void onChannelConfirmV2(String deviceId, ServiceName name, int flags, ConfirmInfoV2 info)
            throws RemoteException;

    void onChannelFeatureChanged(String deviceId, int id, ChannelFeatureInfo feature)
            throws RemoteException;

    void onReceivedV2(int id, byte[] msg, PayloadInfo payloadInfo, int size)
            throws RemoteException;

    void onReceivedSharedMemory(int id, ParcelFileDescriptor pfd,
            PayloadInfo payloadInfo, int flags) throws RemoteException;

    void onChannelCreatedV2(String deviceId, ServiceName name, ChannelInfoV2 channel)
            throws RemoteException;

    /**
     * Interface token written by senders and checked by enforceInterface. It also keys the local
     * lookup in asInterface, so it must match on both sides.
     */
    String DESCRIPTOR = "com.xiaomi.continuity.channel.IChannelInnerListener";
}
