/*
 * Client side of IMiTrueDeviceSignatureService that forwards each call over the binder in remote.
 * Every method obtains a request Parcel and a reply Parcel, writes the interface token and its
 * arguments, makes a blocking transact with the matching Stub code, rethrows any exception the
 * server recorded, and reads the result. Both parcels are recycled in a finally block, so they go
 * back to the pool even when the call fails.
 */
package com.xiaomi.trustservice.signature;

public final class MiTrueDeviceSignatureProxy implements IMiTrueDeviceSignatureService {
    /**
     * Must be set before any call; Stub.asInterface assigns it right after construction, and a
     * null value makes every method throw.
     */
    public android.os.IBinder remote;


    @Override
    public final android.os.IBinder asBinder() {
        return remote;
    }


    @Override
    public final String getFid()
            throws android.os.RemoteException {
        android.os.Parcel _aidl_data = android.os.Parcel.obtain();
        android.os.Parcel _aidl_reply = android.os.Parcel.obtain();
        String _aidl_out;
        try {
            _aidl_data.writeInterfaceToken(com.xiaomi.trustservice.signature.IMiTrueDeviceSignatureService.DESCRIPTOR);
            // Flags of 0 make the call synchronous, so the reply is filled by the time transact
            // returns.
            remote.transact(com.xiaomi.trustservice.signature.IMiTrueDeviceSignatureService.Stub.TRANSACTION_getFid, _aidl_data, _aidl_reply, 0);
            // Reads the status written by writeNoException, or rethrows the exception the service
            // sent back.
            _aidl_reply.readException();
            _aidl_out = _aidl_reply.readString();
        } finally {
            _aidl_reply.recycle();
            _aidl_data.recycle();
        }
        return _aidl_out;
    }

    @Override
    public final IMiTrueDeviceSignResult mitd_device_sign(String A1, String B1) throws android.os.RemoteException {
        android.os.Parcel _aidl_data = android.os.Parcel.obtain();
        android.os.Parcel _aidl_reply = android.os.Parcel.obtain();
        com.xiaomi.trustservice.signature.IMiTrueDeviceSignResult _aidl_out;
        try {
            _aidl_data.writeInterfaceToken(com.xiaomi.trustservice.signature.IMiTrueDeviceSignatureService.DESCRIPTOR);
            // The argument order here must match the two readString calls in Stub.onTransact.
            _aidl_data.writeString(A1);
            _aidl_data.writeString(B1);
            remote.transact(com.xiaomi.trustservice.signature.IMiTrueDeviceSignatureService.Stub.TRANSACTION_mitd_device_sign, _aidl_data, _aidl_reply, 0);
            _aidl_reply.readException();
            // Zero means the service returned null; otherwise the result body follows and CREATOR
            // reads it.
            if ((0 != _aidl_reply.readInt())) {
                _aidl_out = com.xiaomi.trustservice.signature.IMiTrueDeviceSignResult.CREATOR.createFromParcel(_aidl_reply);
            } else {
                _aidl_out = null;
            }
        } finally {
            _aidl_reply.recycle();
            _aidl_data.recycle();
        }
        return _aidl_out;
    }


    @Override
    public final int mitd_device_verify(String A1, String B1)
            throws android.os.RemoteException {
        android.os.Parcel _aidl_data = android.os.Parcel.obtain();
        android.os.Parcel _aidl_reply = android.os.Parcel.obtain();
        int _aidl_out;
        try {
            _aidl_data.writeInterfaceToken(com.xiaomi.trustservice.signature.IMiTrueDeviceSignatureService.DESCRIPTOR);
            _aidl_data.writeString(A1);
            _aidl_data.writeString(B1);
            remote.transact(com.xiaomi.trustservice.signature.IMiTrueDeviceSignatureService.Stub.TRANSACTION_mitd_device_verify, _aidl_data, _aidl_reply, 0);
            _aidl_reply.readException();
            // The int is passed through unchanged; its meaning is set by the service.
            _aidl_out = _aidl_reply.readInt();
        } finally {
            _aidl_reply.recycle();
            _aidl_data.recycle();
        }
        return _aidl_out;
    }

    @Override
    public final String generateNonce(String A1)
            throws android.os.RemoteException {
        android.os.Parcel _aidl_data = android.os.Parcel.obtain();
        android.os.Parcel _aidl_reply = android.os.Parcel.obtain();
        String _aidl_out;
        try {
            _aidl_data.writeInterfaceToken(com.xiaomi.trustservice.signature.IMiTrueDeviceSignatureService.DESCRIPTOR);
            // A null argument is written as a null string and comes back as null when the Stub
            // reads it.
            _aidl_data.writeString(A1);
            remote.transact(com.xiaomi.trustservice.signature.IMiTrueDeviceSignatureService.Stub.TRANSACTION_generateNonce, _aidl_data, _aidl_reply, 0);
            _aidl_reply.readException();
            _aidl_out = _aidl_reply.readString();
        } finally {
            _aidl_reply.recycle();
            _aidl_data.recycle();
        }
        return _aidl_out;
    }
}
