/*
 * Binder contract for a service that answers device status requests through a callback. The
 * receiving Stub unpacks getDeviceStatus arguments, including a callback binder turned back into
 * an IMiDeviceStatusCallback. asInterface returns either the local Stub or a
 * DeviceStatusServiceProxy. The method returns void, so results can only come back through the
 * callback.
 */
package com.xiaomi.trustservice;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMiDeviceStatusService extends android.os.IInterface {
    public static final String DESCRIPTOR = "com.xiaomi.trustservice.IMiDeviceStatusService";

    /** Local-side IPC implementation stub class. */
    public static abstract class Stub extends android.os.Binder
            implements IMiDeviceStatusService {

        /** Construct the stub at attach it to the interface. */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.xiaomi.trustservice.IMiDeviceStatusService interface,
         * generating a proxy if needed.
         */
        public static IMiDeviceStatusService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IMiDeviceStatusService))) {
                return ((IMiDeviceStatusService) iin);
            }
            IMiDeviceStatusService proxy = new DeviceStatusServiceProxy();
            ((DeviceStatusServiceProxy) proxy).mRemote = obj;
            return proxy;
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Rejects calls in the application code range whose token is not this DESCRIPTOR.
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
                    switch (code) {
                        case TRANSACTION_getDeviceStatus:
                            return onTransactGetDeviceStatus(data, reply);
                    }
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * The proxy must send FIRST_CALL_TRANSACTION plus 0 for getDeviceStatus.
         */
        static final int TRANSACTION_getDeviceStatus = (IBinder.FIRST_CALL_TRANSACTION + 0);

        private boolean onTransactGetDeviceStatus(Parcel data, Parcel reply)
                throws RemoteException {
            // Reads deviceId, the callback binder, model and a flag, in that order. The callback
            // is rebuilt through IMiDeviceStatusCallback.Stub.asInterface so the service can call
            // back across processes. The boolean travels as an int, and any nonzero value means
            // true: 1 gives true and 0 gives false.
            this.getDeviceStatus(
                    data.readString(),
                    IMiDeviceStatusCallback.Stub.asInterface(data.readStrongBinder()),
                    data.readInt(),
                    (((data.readInt() != 0))));
            // Written only after getDeviceStatus returns, so the reply tells the caller the call
            // finished without an exception.
            reply.writeNoException();
            return true;
        }
    }

    /**
     * A no-op implementation with a null binder.
     */
    public static class Default implements IMiDeviceStatusService {
        @Override
        public void getDeviceStatus(
                String deviceId,
                IMiDeviceStatusCallback cb,
                int model,
                boolean needDeviceName)
                throws RemoteException {}

        public IBinder asBinder() {
            return (null);
        }
    }

    public void getDeviceStatus(
            String deviceId,
            IMiDeviceStatusCallback cb,
            int model,
            boolean needDeviceName)
            throws android.os.RemoteException;

    /**
     * MODE_ONEWAY and MODE_TWOWAY, with values 1 and 2, are not read anywhere in this interface.
     */
    public static final int MODE_ONEWAY = 1;

    public static final int MODE_TWOWAY = 2;
}
