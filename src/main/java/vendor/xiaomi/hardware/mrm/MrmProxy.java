/*
 * Client side of IMrm. Each method packs the interface token and its arguments into a pooled
 * parcel and performs one blocking transact on the remote binder, under the code that
 * IMrm.Stub.onTransact switches on. readException surfaces any error the service reported, and the
 * method then reads back an array, an int or a byte. Methods are declared in a different order
 * from their codes, so each literal belongs to its method, not its position; for example,
 * verifyStatusByCert uses 9 while getChallengeByCert, declared after it, uses 6. Parcels are
 * recycled in finally on every path.
 */
package vendor.xiaomi.hardware.mrm;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class MrmProxy implements IMrm {
    /**
     * IMrm.Stub.asInterface assigns this field. It is the only state, and every call shares it.
     */
    public IBinder remote;

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this.remote;
    }

    @Override // vendor.xiaomi.hardware.mrm.IMrm
    public final byte[] checkServiceResponse(byte[] data) throws RemoteException {
        byte[] _result;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("vendor.xiaomi.hardware.mrm.IMrm");
            // A null data array is sent as a negative length and reaches the service as null.
            _data.writeByteArray(data);
            this.remote.transact(1, _data, _reply, 0);
            _reply.readException();
            _result = _reply.createByteArray();
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override // vendor.xiaomi.hardware.mrm.IMrm
    public final byte[] getMiRiskStatus(byte[] cert, byte[] variant) throws RemoteException {
        byte[] _result;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("vendor.xiaomi.hardware.mrm.IMrm");
            // cert goes before variant, which is the order the stub's two createByteArray calls
            // consume them.
            _data.writeByteArray(cert);
            _data.writeByteArray(variant);
            this.remote.transact(2, _data, _reply, 0);
            _reply.readException();
            _result = _reply.createByteArray();
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override // vendor.xiaomi.hardware.mrm.IMrm
    public final byte[] getRegisterToken() throws RemoteException {
        byte[] _result;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("vendor.xiaomi.hardware.mrm.IMrm");
            this.remote.transact(3, _data, _reply, 0);
            _reply.readException();
            _result = _reply.createByteArray();
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override // vendor.xiaomi.hardware.mrm.IMrm
    public final int getVersion() throws RemoteException {
        int _result;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("vendor.xiaomi.hardware.mrm.IMrm");
            // Only the token is sent under code 4, and the reply holds a single int.
            this.remote.transact(4, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt();
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override // vendor.xiaomi.hardware.mrm.IMrm
    public final int updateProp(int prop, int version) throws RemoteException {
        int _result;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("vendor.xiaomi.hardware.mrm.IMrm");
            // prop is written before version, and the stub's two readInt calls take them in this
            // order.
            _data.writeInt(prop);
            _data.writeInt(version);
            this.remote.transact(5, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readInt();
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override // vendor.xiaomi.hardware.mrm.IMrm
    public final byte verifyStatusByCert(byte[] signedmsg) throws RemoteException {
        byte _result;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("vendor.xiaomi.hardware.mrm.IMrm");
            _data.writeByteArray(signedmsg);
            // Code 9 is last in the stub's switch, even though this method is declared before
            // getChallengeByCert.
            this.remote.transact(9, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readByte();
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override // vendor.xiaomi.hardware.mrm.IMrm
    public final byte[] getChallengeByCert() throws RemoteException {
        byte[] _result;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("vendor.xiaomi.hardware.mrm.IMrm");
            // No arguments follow the token; the reply carries the challenge as an array, or null.
            this.remote.transact(6, _data, _reply, 0);
            _reply.readException();
            _result = _reply.createByteArray();
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override // vendor.xiaomi.hardware.mrm.IMrm
    public final byte[] getStatusByCert(byte[] cert, byte[] devicecheckmsg, byte[] sign) throws RemoteException {
        byte[] _result;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("vendor.xiaomi.hardware.mrm.IMrm");
            // The three arrays go in the order cert, devicecheckmsg, sign, which the stub passes
            // to getStatusByCert by position.
            _data.writeByteArray(cert);
            _data.writeByteArray(devicecheckmsg);
            _data.writeByteArray(sign);
            this.remote.transact(7, _data, _reply, 0);
            _reply.readException();
            _result = _reply.createByteArray();
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override // vendor.xiaomi.hardware.mrm.IMrm
    public final byte[] getStatusByAuth(byte[] rsp, byte[] signedmsg, byte[] devicecheckmsg) throws RemoteException {
        byte[] _result;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("vendor.xiaomi.hardware.mrm.IMrm");
            // rsp leads here, while getStatusByCert starts with cert. Each order is fixed by its
            // own stub case, and this one is code 8.
            _data.writeByteArray(rsp);
            _data.writeByteArray(signedmsg);
            _data.writeByteArray(devicecheckmsg);
            this.remote.transact(8, _data, _reply, 0);
            _reply.readException();
            _result = _reply.createByteArray();
            return _result;
        } finally {
            // The reply is recycled before the data parcel, and both are recycled even when
            // readException throws.
            _reply.recycle();
            _data.recycle();
        }
    }
}
