/*
 * Client stub for IMrmRemoteAuth that turns each call into one synchronous binder transaction on
 * remote. Every method keeps the same order: obtain data and reply parcels, write the interface
 * token, write the arguments in parameter order, and transact with its fixed code. It then lets
 * readException rethrow any exception the service reported and reads the result. Both parcels are
 * recycled in finally, so they go back to the pool even when the call throws.
 */
package vendor.xiaomi.hardware.mrm;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of IMrmRemoteAuth: writes each call into a parcel and sends it to the remote binder.
 */
public final class MrmRemoteAuthProxy implements IMrmRemoteAuth {
    /**
     * Assigned from outside; every method dereferences it, so a call made before it is set throws
     * NullPointerException.
     */
    public IBinder remote;

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public byte[] generate_challenge_as_b() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IMrmRemoteAuth.DESCRIPTOR);
            // Codes 1 to 7 follow method order and must match the service's dispatch, so changing
            // a code sends the call to another method; flag 0 makes the transaction two-way,
            // blocking until the reply is filled.
            remote.transact(1, data, reply, 0);
            // Must run before the result is read, because the reply starts with the exception
            // header the service wrote.
            reply.readException();
            // An array written with length -1 reads back as null, not as an empty array.
            return reply.createByteArray();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public byte[] generate_remotepassword_para_as_a(byte[] overridestatus) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IMrmRemoteAuth.DESCRIPTOR);
            data.writeByteArray(overridestatus);
            remote.transact(2, data, reply, 0);
            reply.readException();
            return reply.createByteArray();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public byte[] generate_remotepassword_para_as_b(byte[] request) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IMrmRemoteAuth.DESCRIPTOR);
            data.writeByteArray(request);
            remote.transact(3, data, reply, 0);
            reply.readException();
            return reply.createByteArray();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public byte[] generate_auth_blob(byte[] in_para, byte[] cert) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IMrmRemoteAuth.DESCRIPTOR);
            data.writeByteArray(in_para);
            // Both arrays share one parcel and are read back in write order, so swapping these
            // lines swaps in_para and cert on the service side.
            data.writeByteArray(cert);
            remote.transact(4, data, reply, 0);
            reply.readException();
            return reply.createByteArray();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public byte[] get_user_password(byte[] para) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IMrmRemoteAuth.DESCRIPTOR);
            data.writeByteArray(para);
            remote.transact(5, data, reply, 0);
            reply.readException();
            return reply.createByteArray();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public byte[] generate_rsp_blob(byte result) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IMrmRemoteAuth.DESCRIPTOR);
            // Parcel stores the byte in a full int slot.
            data.writeByte(result);
            remote.transact(6, data, reply, 0);
            reply.readException();
            return reply.createByteArray();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public byte get_auth_result(byte[] rsp) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IMrmRemoteAuth.DESCRIPTOR);
            data.writeByteArray(rsp);
            remote.transact(7, data, reply, 0);
            reply.readException();
            // This call returns a single byte, read from its int slot, rather than an array.
            return reply.readByte();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
