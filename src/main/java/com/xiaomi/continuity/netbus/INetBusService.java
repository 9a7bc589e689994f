/*
 * Declares the Binder interface of a net bus service that clients call to advertise, discover,
 * connect, exchange payloads, manage heartbeats, register event listeners and send tracking data.
 * It also holds a Stub that turns incoming transactions back into method calls, and a Default
 * whose methods do nothing. Every method returns void, and the stub writes nothing to the reply
 * parcel for them, so results can only travel back through the ResultReceiver that every method
 * except track carries. Listener callbacks arrive as binders and are wrapped by their own
 * Stub.asInterface before the call. Callers get an instance through Stub.asInterface, which yields
 * either the in-process object or a NetBusServiceProxy around the remote binder.
 */
package com.xiaomi.continuity.netbus;

import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ResultReceiver;
import app.util.ToolUtils;

public interface INetBusService extends IInterface {
    /**
     * Interface token. attachInterface registers the stub under it, queryLocalInterface looks it
     * up, and enforceInterface checks incoming parcels against it, so client and service must use
     * the identical string or every call fails the check.
     */
    public static final String DESCRIPTOR = "com.xiaomi.continuity.netbus.INetBusService";

    /**
     * Server-side base: a service subclasses this, implements the abstract interface methods and
     * hands the stub out as its binder. onTransact reads each call's arguments in a fixed order
     * and invokes the matching method on this object, on whatever thread delivers the transaction.
     */
    public static abstract class Stub extends Binder implements INetBusService {
        /**
         * Transaction codes, one per method, covering 1 through 31 with no gaps. onTransact
         * switches on the same numbers written as literals, so editing a constant does not change
         * dispatch; constant, switch case and the proxy's sending code must be changed together.
         */
        static final int TRANSACTION_RegisterService = 3;
        static final int TRANSACTION_confirmConnection = 16;
        static final int TRANSACTION_disconnect = 19;
        static final int TRANSACTION_getErrMsgMaps = 2;
        static final int TRANSACTION_getVersion = 1;
        static final int TRANSACTION_refreshHeartbeat = 18;
        static final int TRANSACTION_registerConnectionListener = 20;
        static final int TRANSACTION_registerDiscoveryListener = 10;
        static final int TRANSACTION_registerDiscoveryListenerV2 = 28;
        static final int TRANSACTION_registerEventListener = 30;
        static final int TRANSACTION_registerPayloadListener = 23;
        static final int TRANSACTION_requestConnection = 14;
        static final int TRANSACTION_requestConnectionbyAddress = 15;
        static final int TRANSACTION_sendPayload = 22;
        static final int TRANSACTION_setAdvertisingConfig = 6;
        static final int TRANSACTION_setDiscoveryConfig = 9;
        static final int TRANSACTION_setHeartbeatMode = 17;
        static final int TRANSACTION_startAdvertising = 4;
        static final int TRANSACTION_startAdvertisingV2 = 26;
        static final int TRANSACTION_startConnectionServer = 12;
        static final int TRANSACTION_startDiscovery = 7;
        static final int TRANSACTION_startDiscoveryV2 = 25;
        static final int TRANSACTION_stopAdvertising = 5;
        static final int TRANSACTION_stopConnectionServer = 13;
        static final int TRANSACTION_stopDiscovery = 8;
        static final int TRANSACTION_track = 27;
        static final int TRANSACTION_unregisterConnectionListener = 21;
        static final int TRANSACTION_unregisterDiscoveryListener = 11;
        static final int TRANSACTION_unregisterDiscoveryListenerV2 = 29;
        static final int TRANSACTION_unregisterEventListener = 31;
        static final int TRANSACTION_unregisterPayloadListener = 24;

        /**
         * Registering this object under DESCRIPTOR is what lets queryLocalInterface find it, so
         * asInterface in the same process returns the stub itself instead of a proxy.
         */
        public Stub() {
            attachInterface(this, INetBusService.DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. Otherwise it prefers a local object registered under
         * DESCRIPTOR, so same-process callers invoke the implementation directly without any
         * parceling.
         */
        public static INetBusService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // A local object is returned only if it also implements INetBusService; a binder
            // registered under this token with some other type falls through to the proxy path.
            IInterface queryLocalInterface = iBinder.queryLocalInterface(INetBusService.DESCRIPTOR);
            if (queryLocalInterface != null && queryLocalInterface instanceof INetBusService) {
                return (INetBusService) queryLocalInterface;
            }
            // Remote case: a new proxy is built on every call and keeps the binder in its remote
            // field. Nothing is cached, so two calls with the same binder give two distinct proxy
            // objects.
            NetBusServiceProxy proxy = new NetBusServiceProxy();
            proxy.remote = iBinder;
            return proxy;
        }

        /**
         * The stub is its own binder, so passing asBinder() to another process exposes this
         * object's onTransact to it.
         */
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        /**
         * Decodes one incoming call. Each case reads arguments in exactly the order the sender
         * wrote them; reordering, adding or dropping a read shifts every later value and corrupts
         * the call. Handled calls return true without writing to reply, so no exception status or
         * result goes back through the parcel, and an exception thrown by an implementation is not
         * reported to the caller here.
         */
        @Override // android.os.Binder
        public boolean onTransact(int i, Parcel parcel, Parcel reply, int flags) throws RemoteException {
            // Codes 1 through 16777215 form Binder's range for user calls, and only these have the
            // interface token checked; a parcel written for a different descriptor makes
            // enforceInterface throw before any argument is read.
            if (i >= 1 && i <= 16777215) {
                parcel.enforceInterface(INetBusService.DESCRIPTOR);
            }
            // Code 1598968902 is Binder's interface query; it bypasses the switch and is answered
            // at the end by writing the descriptor.
            if (i != 1598968902) {
                switch (i) {
                    case 1:
                        // The ResultReceiver is the only channel for the version, since the stub
                        // sends nothing back in the reply parcel.
                        getVersion((ResultReceiver) ToolUtils.readParcelableOrNull(parcel, ResultReceiver.CREATOR));
                        return true;
                    case 2:
                        getErrMsgMaps((ResultReceiver) ToolUtils.readParcelableOrNull(parcel, ResultReceiver.CREATOR));
                        return true;
                    case 3:
                        // Layout is caller binder, service name, package name, receiver. The
                        // leading binder is passed through raw, not wrapped as a listener.
                        RegisterService(parcel.readStrongBinder(), parcel.readString(), parcel.readString(), (ResultReceiver) ToolUtils.readParcelableOrNull(parcel, ResultReceiver.CREATOR));
                        return true;
                    case 4:
                        // Layout is binder, service name, package name, options, then two byte
                        // arrays for data and extraData. Both arrays have the same type, so
                        // swapping their reads would exchange them without any error.
                        startAdvertising(parcel.readStrongBinder(), parcel.readString(), parcel.readString(), (StartAdvertisingOptions) ToolUtils.readParcelableOrNull(parcel, StartAdvertisingOptions.CREATOR), parcel.createByteArray(), parcel.createByteArray(), (ResultReceiver) ToolUtils.readParcelableOrNull(parcel, ResultReceiver.CREATOR));
                        return true;
                    case 5:
                        stopAdvertising(parcel.readStrongBinder(), parcel.readString(), parcel.readString(), (StopAdvertisingOptions) ToolUtils.readParcelableOrNull(parcel, StopAdvertisingOptions.CREATOR), (ResultReceiver) ToolUtils.readParcelableOrNull(parcel, ResultReceiver.CREATOR));
                        return true;
                    case 6:
                        // The config setters read an int and then a long; a sender that wrote them
                        // in the other order would leave both values misread, since the parcel
                        // keeps no type tags for them.
                        setAdvertisingConfig(parcel.readStrongBinder(), parcel.readInt(), parcel.readLong(), (ResultReceiver) ToolUtils.readParcelableOrNull(parcel, ResultReceiver.CREATOR));
                        return true;
                    case 7:
                        startDiscovery(parcel.readStrongBinder(), parcel.readString(), parcel.readString(), (StartDiscoveryOptions) ToolUtils.readParcelableOrNull(parcel, StartDiscoveryOptions.CREATOR), (ResultReceiver) ToolUtils.readParcelableOrNull(parcel, ResultReceiver.CREATOR));
                        return true;
                    case 8:
                        // Unlike startDiscovery, which reads two strings after the binder,
                        // stopDiscovery reads only one, so the start and stop layouts are not
                        // interchangeable.
                        stopDiscovery(parcel.readStrongBinder(), parcel.readString(), (StopDiscoveryOptions) ToolUtils.readParcelableOrNull(parcel, StopDiscoveryOptions.CREATOR), (ResultReceiver) ToolUtils.readParcelableOrNull(parcel, ResultReceiver.CREATOR));
                        return true;
                    case 9:
                        setDiscoveryConfig(parcel.readStrongBinder(), parcel.readInt(), parcel.readLong(), (ResultReceiver) ToolUtils.readParcelableOrNull(parcel, ResultReceiver.CREATOR));
                        return true;
                    case 10:
                        // The second binder is the listener. IDiscoveryListener.Stub.asInterface
                        // turns it into a local listener or a proxy that calls back into the
                        // client, and into null if the sender wrote a null binder.
                        registerDiscoveryListener(parcel.readStrongBinder(), parcel.readString(), IDiscoveryListener.Stub.asInterface(parcel.readStrongBinder()), (ResultReceiver) ToolUtils.readParcelableOrNull(parcel, ResultReceiver.CREATOR));
                        return true;
                    case 11:
                        unregisterDiscoveryListener(parcel.readStrongBinder(), parcel.readString(), IDiscoveryListener.Stub.asInterface(parcel.readStrongBinder()), (ResultReceiver) ToolUtils.readParcelableOrNull(parcel, ResultReceiver.CREATOR));
                        return true;
                    case 12:
                        // Server start and stop share one layout: binder, string, int, receiver.
                        startConnectionServer(parcel.readStrongBinder(), parcel.readString(), parcel.readInt(), (ResultReceiver) ToolUtils.readParcelableOrNull(parcel, ResultReceiver.CREATOR));
                        return true;
                    case 13:
                        stopConnectionServer(parcel.readStrongBinder(), parcel.readString(), parcel.readInt(), (ResultReceiver) ToolUtils.readParcelableOrNull(parcel, ResultReceiver.CREATOR));
                        return true;
                    case 14:
                        // Connection requests carry no leading binder: target, service name and
                        // package name come first, then options, the client listener and the
                        // receiver.
                        requestConnection(parcel.readString(), parcel.readString(), parcel.readString(), (ClientConnectionOptions) ToolUtils.readParcelableOrNull(parcel, ClientConnectionOptions.CREATOR), IClientConnectionListener.Stub.asInterface(parcel.readStrongBinder()), (ResultReceiver) ToolUtils.readParcelableOrNull(parcel, ResultReceiver.CREATOR));
                        return true;
                    case 15:
                        // The address form replaces the three leading strings with a LinkAddress
                        // followed by a single string; options, listener and receiver keep the
                        // same order as code 14.
                        requestConnectionbyAddress((LinkAddress) ToolUtils.readParcelableOrNull(parcel, LinkAddress.CREATOR), parcel.readString(), (ClientConnectionOptions) ToolUtils.readParcelableOrNull(parcel, ClientConnectionOptions.CREATOR), IClientConnectionListener.Stub.asInterface(parcel.readStrongBinder()), (ResultReceiver) ToolUtils.readParcelableOrNull(parcel, ResultReceiver.CREATOR));
                        return true;
                    case 16:
                        // Like heartbeat, disconnect and sendPayload below, this call is keyed by
                        // a string rather than a caller binder; it reads a string, an int and a
                        // byte array before the receiver.
                        confirmConnection(parcel.readString(), parcel.readInt(), parcel.createByteArray(), (ResultReceiver) ToolUtils.readParcelableOrNull(parcel, ResultReceiver.CREATOR));
                        return true;
                    case 17:
                        setHeartbeatMode(parcel.readString(), parcel.readInt(), (ResultReceiver) ToolUtils.readParcelableOrNull(parcel, ResultReceiver.CREATOR));
                        return true;
                    case 18:
                        refreshHeartbeat(parcel.readString(), (ResultReceiver) ToolUtils.readParcelableOrNull(parcel, ResultReceiver.CREATOR));
                        return true;
                    case 19:
                        disconnect(parcel.readString(), (ResultReceiver) ToolUtils.readParcelableOrNull(parcel, ResultReceiver.CREATOR));
                        return true;
                    case 20:
                        registerConnectionListener(parcel.readStrongBinder(), parcel.readString(), parcel.readString(), (ServerConnectionOptions) ToolUtils.readParcelableOrNull(parcel, ServerConnectionOptions.CREATOR), IServerConnectionListener.Stub.asInterface(parcel.readStrongBinder()), (ResultReceiver) ToolUtils.readParcelableOrNull(parcel, ResultReceiver.CREATOR));
                        return true;
                    case 21:
                        unregisterConnectionListener(parcel.readStrongBinder(), parcel.readString(), IServerConnectionListener.Stub.asInterface(parcel.readStrongBinder()), (ResultReceiver) ToolUtils.readParcelableOrNull(parcel, ResultReceiver.CREATOR));
                        return true;
                    case 22:
                        // The payload is read as a byte array and handed over together with its
                        // PayloadOptions and the receiver.
                        sendPayload(parcel.readString(), parcel.createByteArray(), (PayloadOptions) ToolUtils.readParcelableOrNull(parcel, PayloadOptions.CREATOR), (ResultReceiver) ToolUtils.readParcelableOrNull(parcel, ResultReceiver.CREATOR));
                        return true;
                    case 23:
                        registerPayloadListener(parcel.readStrongBinder(), parcel.readString(), IPayloadListener.Stub.asInterface(parcel.readStrongBinder()), (ResultReceiver) ToolUtils.readParcelableOrNull(parcel, ResultReceiver.CREATOR));
                        return true;
                    case 24:
                        unregisterPayloadListener(parcel.readStrongBinder(), parcel.readString(), IPayloadListener.Stub.asInterface(parcel.readStrongBinder()), (ResultReceiver) ToolUtils.readParcelableOrNull(parcel, ResultReceiver.CREATOR));
                        return true;
                    case 25:
                        // The V2 start calls keep the layout of codes 7 and 4 and differ only in
                        // the options type, so each version must be read with its own CREATOR.
                        startDiscoveryV2(parcel.readStrongBinder(), parcel.readString(), parcel.readString(), (StartDiscoveryOptionsV2) ToolUtils.readParcelableOrNull(parcel, StartDiscoveryOptionsV2.CREATOR), (ResultReceiver) ToolUtils.readParcelableOrNull(parcel, ResultReceiver.CREATOR));
                        return true;
                    case 26:
                        startAdvertisingV2(parcel.readStrongBinder(), parcel.readString(), parcel.readString(), (StartAdvertisingOptionsV2) ToolUtils.readParcelableOrNull(parcel, StartAdvertisingOptionsV2.CREATOR), parcel.createByteArray(), parcel.createByteArray(), (ResultReceiver) ToolUtils.readParcelableOrNull(parcel, ResultReceiver.CREATOR));
                        return true;
                    case 27:
                        // track is the only call without a ResultReceiver, so it has no channel
                        // for reporting success or failure.
                        track(parcel.readString(), (Bundle) ToolUtils.readParcelableOrNull(parcel, Bundle.CREATOR));
                        return true;
                    case 28:
                        // Reads the same fields in the same order as code 10 but dispatches to the
                        // separate V2 method.
                        registerDiscoveryListenerV2(parcel.readStrongBinder(), parcel.readString(), IDiscoveryListener.Stub.asInterface(parcel.readStrongBinder()), (ResultReceiver) ToolUtils.readParcelableOrNull(parcel, ResultReceiver.CREATOR));
                        return true;
                    case 29:
                        unregisterDiscoveryListenerV2(parcel.readStrongBinder(), parcel.readString(), IDiscoveryListener.Stub.asInterface(parcel.readStrongBinder()), (ResultReceiver) ToolUtils.readParcelableOrNull(parcel, ResultReceiver.CREATOR));
                        return true;
                    case 30:
                        // Event listeners are selected by an IntentFilter rather than a string,
                        // read between the caller binder and the listener binder.
                        registerEventListener(parcel.readStrongBinder(), (IntentFilter) ToolUtils.readParcelableOrNull(parcel, IntentFilter.CREATOR), IEventListener.Stub.asInterface(parcel.readStrongBinder()), (ResultReceiver) ToolUtils.readParcelableOrNull(parcel, ResultReceiver.CREATOR));
                        return true;
                    case 31:
                        // Unregistration reads no filter: only the caller binder, the listener and
                        // the receiver.
                        unregisterEventListener(parcel.readStrongBinder(), IEventListener.Stub.asInterface(parcel.readStrongBinder()), (ResultReceiver) ToolUtils.readParcelableOrNull(parcel, ResultReceiver.CREATOR));
                        return true;
                    // Codes outside 1 to 31 fall through to Binder's own handling of system
                    // transactions.
                    default:
                        return super.onTransact(i, parcel, reply, flags);
                }
            }
            // Reply to the interface query: the caller reads this string to learn which interface
            // the binder implements.
            reply.writeString(INetBusService.DESCRIPTOR);
            return true;
        }
    }

    /**
     * Sent as transaction 3. Its capitalised name is part of the contract, so proxy and
     * implementations must spell it exactly the same way.
     */
    void RegisterService(IBinder iBinder, String serviceName, String packageName, ResultReceiver resultReceiver) throws RemoteException;

    void confirmConnection(String str, int i, byte[] data, ResultReceiver resultReceiver) throws RemoteException;

    void disconnect(String str, ResultReceiver resultReceiver) throws RemoteException;

    void getErrMsgMaps(ResultReceiver resultReceiver) throws RemoteException;

    void getVersion(ResultReceiver resultReceiver) throws RemoteException;

    void refreshHeartbeat(String str, ResultReceiver resultReceiver) throws RemoteException;

    void registerConnectionListener(IBinder iBinder, String serviceName, String packageName, ServerConnectionOptions serverConnectionOptions, IServerConnectionListener iServerConnectionListener, ResultReceiver resultReceiver) throws RemoteException;

    void registerDiscoveryListener(IBinder iBinder, String str, IDiscoveryListener iDiscoveryListener, ResultReceiver resultReceiver) throws RemoteException;

    void registerDiscoveryListenerV2(IBinder iBinder, String str, IDiscoveryListener iDiscoveryListener, ResultReceiver resultReceiver) throws RemoteException;

    void registerEventListener(IBinder iBinder, IntentFilter intentFilter, IEventListener iEventListener, ResultReceiver resultReceiver) throws RemoteException;

    void registerPayloadListener(IBinder iBinder, String str, IPayloadListener iPayloadListener, ResultReceiver resultReceiver) throws RemoteException;

    /**
     * target names the peer to connect to; the IClientConnectionListener supplied here is the
     * channel for later connection events, separate from the one-shot ResultReceiver.
     */
    void requestConnection(String target, String serviceName, String packageName, ClientConnectionOptions clientConnectionOptions, IClientConnectionListener iClientConnectionListener, ResultReceiver resultReceiver) throws RemoteException;

    /**
     * Same connection request, but the peer is given by a LinkAddress instead of a target string
     * and there is only one name string.
     */
    void requestConnectionbyAddress(LinkAddress linkAddress, String str, ClientConnectionOptions clientConnectionOptions, IClientConnectionListener iClientConnectionListener, ResultReceiver resultReceiver) throws RemoteException;

    void sendPayload(String str, byte[] payload, PayloadOptions payloadOptions, ResultReceiver resultReceiver) throws RemoteException;

    /**
     * setAdvertisingConfig and setDiscoveryConfig share the same int-plus-long signature and
     * layout, differing only in their transaction code.
     */
    void setAdvertisingConfig(IBinder iBinder, int i, long value, ResultReceiver resultReceiver) throws RemoteException;

    void setDiscoveryConfig(IBinder iBinder, int i, long value, ResultReceiver resultReceiver) throws RemoteException;

    void setHeartbeatMode(String str, int i, ResultReceiver resultReceiver) throws RemoteException;

    /**
     * data and extraData are separate byte arrays; implementations receive them in this order from
     * onTransact.
     */
    void startAdvertising(IBinder iBinder, String serviceName, String packageName, StartAdvertisingOptions startAdvertisingOptions, byte[] data, byte[] extraData, ResultReceiver resultReceiver) throws RemoteException;

    void startAdvertisingV2(IBinder iBinder, String serviceName, String packageName, StartAdvertisingOptionsV2 startAdvertisingOptionsV2, byte[] data, byte[] extraData, ResultReceiver resultReceiver) throws RemoteException;

    void startConnectionServer(IBinder iBinder, String str, int i, ResultReceiver resultReceiver) throws RemoteException;

    void startDiscovery(IBinder iBinder, String serviceName, String packageName, StartDiscoveryOptions startDiscoveryOptions, ResultReceiver resultReceiver) throws RemoteException;

    void startDiscoveryV2(IBinder iBinder, String serviceName, String packageName, StartDiscoveryOptionsV2 startDiscoveryOptionsV2, ResultReceiver resultReceiver) throws RemoteException;

    void stopAdvertising(IBinder iBinder, String serviceName, String packageName, StopAdvertisingOptions stopAdvertisingOptions, ResultReceiver resultReceiver) throws RemoteException;

    void stopConnectionServer(IBinder iBinder, String str, int i, ResultReceiver resultReceiver) throws RemoteException;

    void stopDiscovery(IBinder iBinder, String str, StopDiscoveryOptions stopDiscoveryOptions, ResultReceiver resultReceiver) throws RemoteException;

    void track(String str, Bundle bundle) throws RemoteException;

    void unregisterConnectionListener(IBinder iBinder, String str, IServerConnectionListener iServerConnectionListener, ResultReceiver resultReceiver) throws RemoteException;

    void unregisterDiscoveryListener(IBinder iBinder, String str, IDiscoveryListener iDiscoveryListener, ResultReceiver resultReceiver) throws RemoteException;

    void unregisterDiscoveryListenerV2(IBinder iBinder, String str, IDiscoveryListener iDiscoveryListener, ResultReceiver resultReceiver) throws RemoteException;

    void unregisterEventListener(IBinder iBinder, IEventListener iEventListener, ResultReceiver resultReceiver) throws RemoteException;

    void unregisterPayloadListener(IBinder iBinder, String str, IPayloadListener iPayloadListener, ResultReceiver resultReceiver) throws RemoteException;

    /** No-op implementation. */
    public static class Default implements INetBusService {
        /**
         * Every Default method ignores its arguments and never calls the ResultReceiver, so a
         * caller waiting on a result from it gets none.
         */
        @Override
        public void RegisterService(IBinder iBinder, String serviceName, String packageName, ResultReceiver resultReceiver) {
        }

        /**
         * Returns null, so a Default instance has no binder to pass to another process, and
         * asInterface applied to that null returns null.
         */
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void confirmConnection(String str, int i, byte[] data, ResultReceiver resultReceiver) {
        }

        @Override
        public void disconnect(String str, ResultReceiver resultReceiver) {
        }

        @Override
        public void getErrMsgMaps(ResultReceiver resultReceiver) {
        }

        @Override
        public void getVersion(ResultReceiver resultReceiver) {
        }

        @Override
        public void refreshHeartbeat(String str, ResultReceiver resultReceiver) {
        }

        @Override
        public void registerConnectionListener(IBinder iBinder, String serviceName, String packageName, ServerConnectionOptions serverConnectionOptions, IServerConnectionListener iServerConnectionListener, ResultReceiver resultReceiver) {
        }

        @Override
        public void registerDiscoveryListener(IBinder iBinder, String str, IDiscoveryListener iDiscoveryListener, ResultReceiver resultReceiver) {
        }

        @Override
        public void registerDiscoveryListenerV2(IBinder iBinder, String str, IDiscoveryListener iDiscoveryListener, ResultReceiver resultReceiver) {
        }

        @Override
        public void registerEventListener(IBinder iBinder, IntentFilter intentFilter, IEventListener iEventListener, ResultReceiver resultReceiver) {
        }

        @Override
        public void registerPayloadListener(IBinder iBinder, String str, IPayloadListener iPayloadListener, ResultReceiver resultReceiver) {
        }

        @Override
        public void requestConnection(String target, String serviceName, String packageName, ClientConnectionOptions clientConnectionOptions, IClientConnectionListener iClientConnectionListener, ResultReceiver resultReceiver) {
        }

        @Override
        public void requestConnectionbyAddress(LinkAddress linkAddress, String str, ClientConnectionOptions clientConnectionOptions, IClientConnectionListener iClientConnectionListener, ResultReceiver resultReceiver) {
        }

        @Override
        public void sendPayload(String str, byte[] payload, PayloadOptions payloadOptions, ResultReceiver resultReceiver) {
        }

        @Override
        public void setAdvertisingConfig(IBinder iBinder, int i, long value, ResultReceiver resultReceiver) {
        }

        @Override
        public void setDiscoveryConfig(IBinder iBinder, int i, long value, ResultReceiver resultReceiver) {
        }

        @Override
        public void setHeartbeatMode(String str, int i, ResultReceiver resultReceiver) {
        }

        @Override
        public void startAdvertising(IBinder iBinder, String serviceName, String packageName, StartAdvertisingOptions startAdvertisingOptions, byte[] data, byte[] extraData, ResultReceiver resultReceiver) {
        }

        @Override
        public void startAdvertisingV2(IBinder iBinder, String serviceName, String packageName, StartAdvertisingOptionsV2 startAdvertisingOptionsV2, byte[] data, byte[] extraData, ResultReceiver resultReceiver) {
        }

        @Override
        public void startConnectionServer(IBinder iBinder, String str, int i, ResultReceiver resultReceiver) {
        }

        @Override
        public void startDiscovery(IBinder iBinder, String serviceName, String packageName, StartDiscoveryOptions startDiscoveryOptions, ResultReceiver resultReceiver) {
        }

        @Override
        public void startDiscoveryV2(IBinder iBinder, String serviceName, String packageName, StartDiscoveryOptionsV2 startDiscoveryOptionsV2, ResultReceiver resultReceiver) {
        }

        @Override
        public void stopAdvertising(IBinder iBinder, String serviceName, String packageName, StopAdvertisingOptions stopAdvertisingOptions, ResultReceiver resultReceiver) {
        }

        @Override
        public void stopConnectionServer(IBinder iBinder, String str, int i, ResultReceiver resultReceiver) {
        }

        @Override
        public void stopDiscovery(IBinder iBinder, String str, StopDiscoveryOptions stopDiscoveryOptions, ResultReceiver resultReceiver) {
        }

        @Override
        public void track(String str, Bundle bundle) {
        }

        @Override
        public void unregisterConnectionListener(IBinder iBinder, String str, IServerConnectionListener iServerConnectionListener, ResultReceiver resultReceiver) {
        }

        @Override
        public void unregisterDiscoveryListener(IBinder iBinder, String str, IDiscoveryListener iDiscoveryListener, ResultReceiver resultReceiver) {
        }

        @Override
        public void unregisterDiscoveryListenerV2(IBinder iBinder, String str, IDiscoveryListener iDiscoveryListener, ResultReceiver resultReceiver) {
        }

        @Override
        public void unregisterEventListener(IBinder iBinder, IEventListener iEventListener, ResultReceiver resultReceiver) {
        }

        @Override
        public void unregisterPayloadListener(IBinder iBinder, String str, IPayloadListener iPayloadListener, ResultReceiver resultReceiver) {
        }
    }
}
