/*
 * Client side of the key-bag Binder interface. Each method fills a data Parcel (interface token
 * first, then arguments), sends it through transact with the matching Stub code, rethrows any
 * remote exception through readException, and then reads the result. Both Parcels are recycled in
 * finally, so they go back to the pool even when the call throws. remote must be set before any
 * call, which asInterface does.
 */
package com.xiaomi.trustservice.unifiedencryptservice;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class MiUnifiedEncryptServiceProxy implements IMiUnifiedEncryptService {
    public IBinder remote;

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public String getVersion() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IMiUnifiedEncryptService.DESCRIPTOR);
            remote.transact(IMiUnifiedEncryptService.Stub.TRANSACTION_getVersion, data, reply, 0);
            // This must come before reading the result, because the Stub writes the exception
            // header ahead of the return value.
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int genAesKeyBag(AesKeyBag aesKeyBag) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IMiUnifiedEncryptService.DESCRIPTOR);
            // The 1 or 0 presence flag matches the Stub's readInt check before it decodes the bag.
            if ((aesKeyBag != null)) {
                data.writeInt(1);
                aesKeyBag.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            remote.transact(IMiUnifiedEncryptService.Stub.TRANSACTION_genAesKeyBag, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int getAesKeyBag(String keyAlias, AesKeyBag[] aesKeyBag) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IMiUnifiedEncryptService.DESCRIPTOR);
            data.writeString(keyAlias);
            // Only the length is sent, so aesKeyBag must be non-null here; the Stub builds an
            // array of this size and returns it filled.
            data.writeInt(aesKeyBag.length);
            remote.transact(IMiUnifiedEncryptService.Stub.TRANSACTION_getAesKeyBag, data, reply, 0);
            reply.readException();
            int _result = reply.readInt();
            // Copies the returned bags into the caller's array slot for slot, so the result shows
            // up in the array the caller passed in.
            reply.readTypedArray(aesKeyBag, AesKeyBag.CREATOR);
            return _result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int deleteAesKeyBag(String keyAlias) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(IMiUnifiedEncryptService.DESCRIPTOR);
            data.writeString(keyAlias);
            remote.transact(IMiUnifiedEncryptService.Stub.TRANSACTION_deleteAesKeyBag, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
