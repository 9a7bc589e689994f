/*
 * Client-side IMiCertificate that turns each method into one blocking binder transaction on the
 * remote field. Each method obtains a data parcel and a reply parcel and writes the descriptor
 * token and its arguments. It then calls transact with the code IMiCertificate.Stub expects,
 * rethrows any exception the service reported, reads the result, and recycles both parcels in
 * finally. IMiCertificate.Stub.asInterface creates it and sets remote, which must be non-null
 * before any call.
 */
package vendor.xiaomi.hardware.mrm;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class MiCertificateProxy implements IMiCertificate {
    /**
     * Every call goes through this binder, and asBinder returns it. If it is left null, each call
     * throws NullPointerException at transact, after which the finally block still recycles the
     * parcels.
     */
    public IBinder remote;

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this.remote;
    }

    @Override // vendor.xiaomi.hardware.mrm.IMiCertificate
    public final byte[] rotateKeyPrepare() throws RemoteException {
        byte[] _result;
        // Parcels come from a pool, and the finally block returns both to it whether transact
        // succeeds or throws.
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("vendor.xiaomi.hardware.mrm.IMiCertificate");
            // Flags 0 makes this a blocking call that waits for the service to fill _reply.
            this.remote.transact(1, _data, _reply, 0);
            // readException throws the exception the service recorded, if any, before the result
            // is read.
            _reply.readException();
            // createByteArray returns null when the service wrote a null array.
            _result = _reply.createByteArray();
            // createByteArray allocates a new array, so the value returned here stays valid after
            // the reply is recycled in finally.
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override // vendor.xiaomi.hardware.mrm.IMiCertificate
    public final byte rotateKeyLoad(byte[] buffer) throws RemoteException {
        byte _result;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("vendor.xiaomi.hardware.mrm.IMiCertificate");
            // The argument goes after the token, matching the stub, which reads one array after
            // enforceInterface.
            _data.writeByteArray(buffer);
            // Code 2 is the rotateKeyLoad case in the stub's switch.
            this.remote.transact(2, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readByte();
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override // vendor.xiaomi.hardware.mrm.IMiCertificate
    public final byte[] certificatePrepare() throws RemoteException {
        byte[] _result;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("vendor.xiaomi.hardware.mrm.IMiCertificate");
            this.remote.transact(3, _data, _reply, 0);
            _reply.readException();
            _result = _reply.createByteArray();
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override // vendor.xiaomi.hardware.mrm.IMiCertificate
    public final byte certificateLoad(byte[] buffer) throws RemoteException {
        byte _result;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("vendor.xiaomi.hardware.mrm.IMiCertificate");
            _data.writeByteArray(buffer);
            this.remote.transact(4, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readByte();
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override // vendor.xiaomi.hardware.mrm.IMiCertificate
    public final byte[] certificateSign(byte[] csr) throws RemoteException {
        byte[] _result;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("vendor.xiaomi.hardware.mrm.IMiCertificate");
            _data.writeByteArray(csr);
            this.remote.transact(5, _data, _reply, 0);
            _reply.readException();
            _result = _reply.createByteArray();
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override // vendor.xiaomi.hardware.mrm.IMiCertificate
    public final byte certificateVerify(byte[] signature, byte[] signaturedata) throws RemoteException {
        byte _result;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("vendor.xiaomi.hardware.mrm.IMiCertificate");
            // signature is written first and signaturedata second, which is the order the stub
            // reads them. Swapping these two lines would swap the arguments on the service side.
            _data.writeByteArray(signature);
            _data.writeByteArray(signaturedata);
            this.remote.transact(6, _data, _reply, 0);
            _reply.readException();
            _result = _reply.readByte();
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override // vendor.xiaomi.hardware.mrm.IMiCertificate
    public final byte certificateValid() throws RemoteException {
        byte _result;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken("vendor.xiaomi.hardware.mrm.IMiCertificate");
            // Code 7 is certificateValid in the stub, and no arguments follow the token.
            this.remote.transact(7, _data, _reply, 0);
            _reply.readException();
            // The status byte must be read with readByte to mirror the stub's writeByte.
            _result = _reply.readByte();
            return _result;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
