/*
 * Client side of ICpaceService. It sends each call over the held binder under code 1 or 2, then
 * reads back the status int and any output data the service returns.
 */
package vendor.xiaomi.hardware.miweaver;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class CpaceServiceProxy implements ICpaceService {
    public IBinder binder;

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this.binder;
    }

    @Override // vendor.xiaomi.hardware.miweaver.ICpaceService
    public final int startSession(CpaceSessionInitData result) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(ICpaceService.DESCRIPTOR);
            // Only the token is sent; the argument is an output that gets filled from the reply.
            this.binder.transact(1, _data, _reply, 0);
            _reply.readException();
            int _result = _reply.readInt();
            // A nonzero marker after the status means the service wrote the filled init data,
            // which is then read into the caller's object.
            if (_reply.readInt() != 0) {
                result.readFromParcel(_reply);
            }
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override // vendor.xiaomi.hardware.miweaver.ICpaceService
    public final int verifyClientResponse(CpaceCipherSuiteYbPair selectedPair, byte[] id, byte[] hashA, byte[] nonceB, String alerts, byte[] rhoB) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(ICpaceService.DESCRIPTOR);
            // The 1/0 marker lets the stub tell a null pair from a present one.
            if (selectedPair != null) {
                _data.writeInt(1);
                selectedPair.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            _data.writeByteArray(id);
            _data.writeByteArray(hashA);
            _data.writeByteArray(nonceB);
            _data.writeString(alerts);
            // Only the length of rhoB is sent, so rhoB must not be null. The stub allocates a
            // buffer of that size, and the bytes it returns are copied back into rhoB.
            _data.writeInt(rhoB.length);
            this.binder.transact(2, _data, _reply, 0);
            _reply.readException();
            int _result = _reply.readInt();
            _reply.readByteArray(rhoB);
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
