/*
 * Binder callback interface through which a service reports online, offline and changed events for
 * business services, and changes to trusted devices. Stub is the receiving side: asInterface
 * returns a same-process implementation directly and otherwise wraps the binder in
 * ServiceListenerProxy. onTransact decodes each event code, reads the parcelable arguments in
 * parameter order and calls the abstract method. Unlike INetworkingManager's stub, it writes
 * nothing back for the events. Default is an implementation that does nothing.
 */
package com.xiaomi.continuity.networking;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.util.ToolUtils;

public interface IServiceListener extends IInterface {
    public static final String DESCRIPTOR = "com.xiaomi.continuity.networking.IServiceListener";

    void onDeviceChanged(TrustedDeviceInfo trustedDeviceInfo) throws RemoteException;

    void onServiceChanged(BusinessServiceInfo businessServiceInfo, TrustedDeviceInfo trustedDeviceInfo) throws RemoteException;

    void onServiceOffline(BusinessServiceInfo businessServiceInfo, TrustedDeviceInfo trustedDeviceInfo, int i) throws RemoteException;

    void onServiceOnline(BusinessServiceInfo businessServiceInfo, TrustedDeviceInfo trustedDeviceInfo) throws RemoteException;

    /**
     * Receiving-side base class that listeners extend; INetworkingManager.Stub turns an incoming
     * listener binder into this interface through asInterface.
     */
    public static abstract class Stub extends Binder implements IServiceListener {
        /**
         * The codes must match those used by the sending proxy; they do not follow declaration
         * order, with onServiceOnline as 1.
         */
        static final int TRANSACTION_onDeviceChanged = 3;
        static final int TRANSACTION_onServiceChanged = 4;
        static final int TRANSACTION_onServiceOffline = 2;
        static final int TRANSACTION_onServiceOnline = 1;

        public Stub() {
            attachInterface(this, IServiceListener.DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. A same-process IServiceListener is returned as-is; any
         * other binder is wrapped in a proxy holding it in its remote field.
         */
        public static IServiceListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(IServiceListener.DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IServiceListener)) {
                ServiceListenerProxy proxy = new ServiceListenerProxy();
                proxy.remote = iBinder;
                return proxy;
            }
            return (IServiceListener) queryLocalInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String currentName = IServiceListener.DESCRIPTOR;
            // Only codes in the user call range have their interface token checked;
            // INTERFACE_TRANSACTION is answered with the descriptor below.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(currentName);
            }
            switch (code) {
                case TRANSACTION_onServiceOnline:
                    // Each parcelable is read with its type's CREATOR through
                    // ToolUtils.readParcelableOrNull, service info before device info. The event
                    // cases leave reply untouched, not even writing writeNoException.
                    onServiceOnline((BusinessServiceInfo) ToolUtils.readParcelableOrNull(data, BusinessServiceInfo.CREATOR), (TrustedDeviceInfo) ToolUtils.readParcelableOrNull(data, TrustedDeviceInfo.CREATOR));
                    return true;
                case TRANSACTION_onServiceOffline:
                    // The extra int follows both parcelables, so the sender must write it last.
                    onServiceOffline((BusinessServiceInfo) ToolUtils.readParcelableOrNull(data, BusinessServiceInfo.CREATOR), (TrustedDeviceInfo) ToolUtils.readParcelableOrNull(data, TrustedDeviceInfo.CREATOR), data.readInt());
                    return true;
                case TRANSACTION_onDeviceChanged:
                    // The only single-argument event; it carries device info alone.
                    onDeviceChanged((TrustedDeviceInfo) ToolUtils.readParcelableOrNull(data, TrustedDeviceInfo.CREATOR));
                    return true;
                case TRANSACTION_onServiceChanged:
                    onServiceChanged((BusinessServiceInfo) ToolUtils.readParcelableOrNull(data, BusinessServiceInfo.CREATOR), (TrustedDeviceInfo) ToolUtils.readParcelableOrNull(data, TrustedDeviceInfo.CREATOR));
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(currentName);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /**
     * Implementation whose event methods do nothing and whose asBinder returns null.
     */
    public class Default implements IServiceListener {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.xiaomi.continuity.networking.IServiceListener
        public void onDeviceChanged(TrustedDeviceInfo trustedDeviceInfo) {
        }

        @Override // com.xiaomi.continuity.networking.IServiceListener
        public void onServiceChanged(BusinessServiceInfo businessServiceInfo, TrustedDeviceInfo trustedDeviceInfo) {
        }

        @Override // com.xiaomi.continuity.networking.IServiceListener
        public void onServiceOffline(BusinessServiceInfo businessServiceInfo, TrustedDeviceInfo trustedDeviceInfo, int i) {
        }

        @Override // com.xiaomi.continuity.networking.IServiceListener
        public void onServiceOnline(BusinessServiceInfo businessServiceInfo, TrustedDeviceInfo trustedDeviceInfo) {
        }
    }
}
