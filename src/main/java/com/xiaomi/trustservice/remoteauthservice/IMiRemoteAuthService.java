/*
 * Binder interface for the remote auth service: eight calls take a string plus an
 * IMiRemoteAuthServiceCallback, registerUICallback takes a UI callback instead, and cancel takes
 * only a string. Stub unpacks each incoming transaction and calls the matching method on the
 * implementation. asInterface returns the local object when the binder lives in this process and
 * otherwise wraps the binder in RemoteAuthServiceProxy. No method returns a value, and each reply
 * carries only the no-exception marker, so results can only travel back through the callback
 * objects. Default implements every method as a no-op.
 */
package com.xiaomi.trustservice.remoteauthservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMiRemoteAuthService extends IInterface
{
    /**
     * Token that Stub checks on every incoming call and registers with attachInterface; a caller
     * must write the same token.
     */
    String DESCRIPTOR = "com.xiaomi.trustservice.remoteauthservice.IMiRemoteAuthService";

    void bindRemoteDevice(String s, IMiRemoteAuthServiceCallback callback) throws RemoteException;

    void callQuickAuth(String s, IMiRemoteAuthServiceCallback callback) throws RemoteException;

    void callRemoteAuth(String s, IMiRemoteAuthServiceCallback callback) throws RemoteException;

    void cancel(String s) throws RemoteException;

    void checkPassword(String s, IMiRemoteAuthServiceCallback callback) throws RemoteException;

    void clearBindStatus(String s, IMiRemoteAuthServiceCallback callback) throws RemoteException;

    void getRemoteAuthStatus(String s, IMiRemoteAuthServiceCallback callback) throws RemoteException;

    void getVersion(String s, IMiRemoteAuthServiceCallback callback) throws RemoteException;

    void registerUICallback(String s, IMiRemoteAuthServiceUICallback callback) throws RemoteException;

    public abstract static class Stub extends Binder implements IMiRemoteAuthService {
        /**
         * Transaction codes 1 to 9. The switch in onTransact uses the literal numbers, not these
         * constants, so renumbering a method means changing both places.
         */
        static final int TRANSACTION_bindRemoteDevice = 3;
        static final int TRANSACTION_callQuickAuth = 4;
        static final int TRANSACTION_callRemoteAuth = 6;
        static final int TRANSACTION_cancel = 8;
        static final int TRANSACTION_checkPassword = 7;
        static final int TRANSACTION_clearBindStatus = 5;
        static final int TRANSACTION_getRemoteAuthStatus = 2;
        static final int TRANSACTION_getVersion = 1;
        static final int TRANSACTION_registerUICallback = 9;

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface in asInterface
            // find it when caller and service share a process.
            this.attachInterface(this, "com.xiaomi.trustservice.remoteauthservice.IMiRemoteAuthService");
        }

        public static IMiRemoteAuthService asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface queryLocalInterface = binder.queryLocalInterface("com.xiaomi.trustservice.remoteauthservice.IMiRemoteAuthService");
            // A binder from this process yields the implementation itself, so calls skip
            // parceling. A binder from another process has no local interface and is wrapped in a
            // proxy.
            if (queryLocalInterface != null && queryLocalInterface instanceof IMiRemoteAuthService) {
                return (IMiRemoteAuthService)queryLocalInterface;
            }
            final RemoteAuthServiceProxy remoteAuthServiceProxy = new RemoteAuthServiceProxy();
            remoteAuthServiceProxy.remote = binder;
            return remoteAuthServiceProxy;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                // For codes in the call range, the caller must have written the matching interface
                // token first; enforceInterface throws SecurityException on a mismatch.
                data.enforceInterface("com.xiaomi.trustservice.remoteauthservice.IMiRemoteAuthService");
            }
            if (code == INTERFACE_TRANSACTION) {
                // Descriptor queries are answered here before the switch, with the descriptor
                // string.
                reply.writeString("com.xiaomi.trustservice.remoteauthservice.IMiRemoteAuthService");
                return true;
            }
            switch (code) {
                default: {
                    // Codes outside 1 to 9 go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
                }
                case 9: {
                    // Arguments are read in the order the caller wrote them: the string first,
                    // then the binder. A null binder reaches the method as a null callback.
                    this.registerUICallback(data.readString(), IMiRemoteAuthServiceUICallback.Stub.asInterface(data.readStrongBinder()));
                    // The no-exception marker is written only after the method returns; nothing
                    // else goes into the reply.
                    reply.writeNoException();
                    break;
                }
                case 8: {
                    this.cancel(data.readString());
                    reply.writeNoException();
                    break;
                }
                case 7: {
                    this.checkPassword(data.readString(), IMiRemoteAuthServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                }
                case 6: {
                    this.callRemoteAuth(data.readString(), IMiRemoteAuthServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                }
                case 5: {
                    this.clearBindStatus(data.readString(), IMiRemoteAuthServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                }
                case 4: {
                    this.callQuickAuth(data.readString(), IMiRemoteAuthServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                }
                case 3: {
                    this.bindRemoteDevice(data.readString(), IMiRemoteAuthServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                }
                case 2: {
                    this.getRemoteAuthStatus(data.readString(), IMiRemoteAuthServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                }
                case 1: {
                    this.getVersion(data.readString(), IMiRemoteAuthServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                }
            }
            return true;
        }
    }

    /**
     * No-op implementation: every call does nothing and asBinder returns null.
     */
    public static class Default implements IMiRemoteAuthService
    {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void bindRemoteDevice(final String s, final IMiRemoteAuthServiceCallback miRemoteAuthServiceCallback) {
        }

        @Override
        public void callQuickAuth(final String s, final IMiRemoteAuthServiceCallback miRemoteAuthServiceCallback) {
        }

        @Override
        public void callRemoteAuth(final String s, final IMiRemoteAuthServiceCallback miRemoteAuthServiceCallback) {
        }

        @Override
        public void cancel(final String s) {
        }

        @Override
        public void checkPassword(final String s, final IMiRemoteAuthServiceCallback miRemoteAuthServiceCallback) {
        }

        @Override
        public void clearBindStatus(final String s, final IMiRemoteAuthServiceCallback miRemoteAuthServiceCallback) {
        }

        @Override
        public void getRemoteAuthStatus(final String s, final IMiRemoteAuthServiceCallback miRemoteAuthServiceCallback) {
        }

        @Override
        public void getVersion(final String s, final IMiRemoteAuthServiceCallback miRemoteAuthServiceCallback) {
        }

        @Override
        public void registerUICallback(final String s, final IMiRemoteAuthServiceUICallback miRemoteAuthServiceUICallback) {
        }
    }
}
