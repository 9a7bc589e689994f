/*
 * Binder contract for a callback that reports a device's status as deviceId, status and
 * deviceName. The receiving Stub checks the interface token and unpacks each incoming parcel into
 * onResult. asInterface turns any IBinder into either the local Stub or a
 * DeviceStatusCallbackProxy. Default is a no-op implementation.
 */
package com.xiaomi.trustservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMiDeviceStatusCallback extends IInterface {
    public static final String DESCRIPTOR = "com.xiaomi.trustservice.IMiDeviceStatusCallback";

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends Binder implements IMiDeviceStatusCallback {

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.xiaomi.trustservice.IMiDeviceStatusCallback interface,
         * generating a proxy if needed.
         */
        public static IMiDeviceStatusCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IMiDeviceStatusCallback))) {
                return ((IMiDeviceStatusCallback) iin);
            }
            IMiDeviceStatusCallback proxy = new DeviceStatusCallbackProxy();
            ((DeviceStatusCallbackProxy) proxy).mRemote = obj;
            return proxy;
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Only codes in the application range carry the interface token written by the sender.
            // enforceInterface is applied to those codes and throws when the descriptor differs.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                // INTERFACE_TRANSACTION asks which interface this binder implements, and the
                // answer is DESCRIPTOR.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return (true);
                }
                default: {
                    switch (code) {
                        case TRANSACTION_onResult:
                            return onTransactOnResult(data, reply);
                    }
                    // Any code not handled here falls through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * The only call code, FIRST_CALL_TRANSACTION plus 0; the sender must use the same value.
         */
        static final int TRANSACTION_onResult = (IBinder.FIRST_CALL_TRANSACTION + 0);

        private boolean onTransactOnResult(Parcel data, Parcel reply) throws RemoteException {
            // Java evaluates arguments left to right, so the parcel is read as string, int,
            // string. This must match the order the sender wrote the fields.
            this.onResult(data.readString(), data.readInt(), data.readString());
            reply.writeNoException();
            return true;
        }
    }

    /**
     * Does nothing on onResult and has no binder, as asBinder returns null.
     */
    public static class Default implements IMiDeviceStatusCallback {
        @Override
        public void onResult(String deviceId, int status, String deviceName) {}

        public IBinder asBinder() {
            return (null);
        }
    }

    public void onResult(String deviceId, int status, String deviceName) throws RemoteException;

    /**
     * Nothing in this interface checks the status value against these four levels, which run from
     * 1 to 4.
     */
    public static final int SECURITY_LEVEL_RED = 1;

    public static final int SECURITY_LEVEL_ORANGE = 2;

    public static final int SECURITY_LEVEL_YELLOW = 3;

    public static final int SECURITY_LEVEL_GREEN = 4;
}
