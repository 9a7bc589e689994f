/*
 * Client end of IMiCertKeyService. Each method writes the interface token and any arguments into a
 * request parcel and sends it through remote with the code that Stub.onTransact expects. It then
 * reads back either the service's exception or its result. Stub.asInterface creates the proxy and
 * sets remote, which must be set before any call.
 */
package vendor.xiaomi.hardware.micrtk;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class MiCertKeyServiceProxy implements IMiCertKeyService {
    /**
     * Binder of the service; every call dereferences it, so it must not be null.
     */
    public IBinder remote;

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    @Override
    public final String get_cert_validity_timestamp() throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken(IMiCertKeyService.DESCRIPTOR);
            // Flag 0 makes a blocking two-way call, so the reply is filled in when transact
            // returns.
            this.remote.transact(2, obtain, obtain2, 0);
            // Rethrows an exception the service wrote into the reply; on success it consumes the
            // writeNoException marker so the next read is the value.
            obtain2.readException();
            return obtain2.readString();
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    @Override
    public final int micrt_key_get_version() throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken(IMiCertKeyService.DESCRIPTOR);
            this.remote.transact(1, obtain, obtain2, 0);
            obtain2.readException();
            return obtain2.readInt();
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    @Override
    public final int micrt_key_load(String str, String str2) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken(IMiCertKeyService.DESCRIPTOR);
            // Write order must match the two readString calls in case 4 of Stub.onTransact.
            obtain.writeString(str);
            obtain.writeString(str2);
            this.remote.transact(4, obtain, obtain2, 0);
            obtain2.readException();
            return obtain2.readInt();
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    @Override
    public final String micrt_key_prepare() throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken(IMiCertKeyService.DESCRIPTOR);
            this.remote.transact(3, obtain, obtain2, 0);
            obtain2.readException();
            return obtain2.readString();
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }
}
