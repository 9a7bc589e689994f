/*
 * Binder contract for the key-bag service: a client-side proxy and a server-side Stub exchange
 * Parcels keyed by the TRANSACTION_ codes below. asInterface hands back the local object when the
 * binder lives in the same process and otherwise wraps it in MiUnifiedEncryptServiceProxy. Each
 * call carries the DESCRIPTOR token first, and every reply starts with an exception header
 * followed by the result. Proxy and Stub must agree on both the codes and the order of values
 * inside each Parcel.
 */
package com.xiaomi.trustservice.unifiedencryptservice;

import android.os.BadParcelableException;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IMiUnifiedEncryptService extends IInterface {
    String DESCRIPTOR = "com.xiaomi.trustservice.unifiedencryptservice.IMiUnifiedEncryptService";

    String getVersion() throws RemoteException;

    int genAesKeyBag(AesKeyBag aesKeyBag) throws RemoteException;

    int getAesKeyBag(String keyAlias, AesKeyBag[] aesKeyBag) throws RemoteException;

    int deleteAesKeyBag(String keyAlias) throws RemoteException;

    /**
     * Server side: a subclass supplies the four methods, and onTransact unpacks each request,
     * calls the matching method and writes the reply.
     */
    abstract class Stub extends Binder implements IMiUnifiedEncryptService {
        static final int TRANSACTION_getVersion = 1;
        static final int TRANSACTION_genAesKeyBag = 2;
        static final int TRANSACTION_deleteAesKeyBag = 3;
        static final int TRANSACTION_getAesKeyBag = 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * queryLocalInterface finds the object only when it was attached in this process, so calls
         * skip Parcels; any other binder is wrapped in a proxy, and a null binder gives null.
         */
        public static IMiUnifiedEncryptService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IMiUnifiedEncryptService) {
                return (IMiUnifiedEncryptService) iin;
            } else {
                MiUnifiedEncryptServiceProxy proxy = new MiUnifiedEncryptServiceProxy();
                proxy.remote = obj;
                return proxy;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user call codes carry the interface token; system codes such as
            // INTERFACE_TRANSACTION are handled without it.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getVersion: {
                    String _version = getVersion();
                    reply.writeNoException();
                    reply.writeString(_version);
                    return true;
                }
                case TRANSACTION_genAesKeyBag: {
                    AesKeyBag _arg0 = null;
                    // A leading int flags presence: 0 means the client sent null, anything else
                    // means a serialized AesKeyBag follows.
                    if ((0 != data.readInt())) {
                        _arg0 = AesKeyBag.CREATOR.createFromParcel(data);
                    }
                    int _result = genAesKeyBag(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_deleteAesKeyBag: {
                    int _result = deleteAesKeyBag(data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result);
                }
                break;
                case TRANSACTION_getAesKeyBag: {
                    String _arg0 = data.readString();
                    // The client sends only the array length, never its contents, and the server
                    // builds an empty array of that size for the implementation to fill.
                    int _anrr = data.readInt();
                    // Lengths above the suggested IPC size are rejected before any allocation; a
                    // negative length passes null to the implementation.
                    if (_anrr > IBinder.getSuggestedMaxIpcSizeBytes()) {
                        throw new BadParcelableException("Array too large: " + _anrr);
                    }
                    AesKeyBag[] _arg1;
                    if (_anrr < 0) _arg1 = null;
                    else _arg1 = new AesKeyBag[_anrr];
                    int _result = getAesKeyBag(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    // The filled array goes back so the proxy can copy each slot into the caller's
                    // own array.
                    reply.writeTypedArray(_arg1, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    break;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            return true;
        }
    }

    /**
     * No-op implementation that returns null or 0 from every method and has no binder.
     */
    class Default implements IMiUnifiedEncryptService {
        @Override
        public String getVersion() {
            return null;
        }

        @Override
        public int genAesKeyBag(AesKeyBag aesKeyBag) {
            return 0;
        }

        @Override
        public int deleteAesKeyBag(String keyAlias) {
            return 0;
        }

        @Override
        public int getAesKeyBag(String keyAlias, AesKeyBag[] aesKeyBag) {
            return 0;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
