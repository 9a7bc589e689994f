/*
 * Client side of IMiTrueDeviceService. Each call packs the interface token and its arguments into
 * a pooled parcel, sends it over the held binder under the matching transaction code, and reads
 * back the result string.
 */
package vendor.xiaomi.hardware.mitruedevice;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class MiTrueDeviceServiceProxy implements IMiTrueDeviceService {
    /**
     * Stub.asInterface sets this right after construction, and it must be set before any call is
     * made.
     */
    public IBinder binder;

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this.binder;
    }

    @Override // vendor.xiaomi.hardware.mitruedevice.IMiTrueDeviceService
    public final String get_fid() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IMiTrueDeviceService.DESCRIPTOR);
            this.binder.transact(1, _data, _reply, 0);
            // Rethrows any exception the service reported before the result is read.
            _reply.readException();
            return _reply.readString();
        } finally {
            // Both parcels return to the pool even when transact or readException throws.
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override // vendor.xiaomi.hardware.mitruedevice.IMiTrueDeviceService
    public final String device_sign(String challenge, String appName, String spec) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IMiTrueDeviceService.DESCRIPTOR);
            _data.writeString(challenge);
            _data.writeString(appName);
            _data.writeString(spec);
            this.binder.transact(2, _data, _reply, 0);
            _reply.readException();
            return _reply.readString();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
