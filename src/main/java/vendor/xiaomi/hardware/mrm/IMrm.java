/*
 * Declares a binder interface of nine calls for status, challenge, token, version and property
 * requests, with its receiving Stub and a Default that does nothing. A client gets an IMrm from
 * Stub.asInterface, which returns the same-process Stub or an MrmProxy around a remote binder.
 * MrmProxy marshals each call under a fixed code. Stub.onTransact decodes that code, reads the
 * arguments in the order they were written, calls the subclass, and writes a no-exception marker
 * followed by the result. Most calls move byte arrays; getVersion and updateProp exchange ints,
 * and verifyStatusByCert returns one byte.
 */
package vendor.xiaomi.hardware.mrm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMrm extends IInterface {
    /**
     * This is the interface token. Stub and MrmProxy repeat the literal, and a mismatch makes
     * every user call fail the token check.
     */
    String DESCRIPTOR = "vendor.xiaomi.hardware.mrm.IMrm";

    byte[] checkServiceResponse(byte[] data) throws RemoteException;

    byte[] getChallengeByCert() throws RemoteException;

    byte[] getMiRiskStatus(byte[] cert, byte[] variant) throws RemoteException;

    byte[] getRegisterToken() throws RemoteException;

    byte[] getStatusByAuth(byte[] rsp, byte[] signedmsg, byte[] devicecheckmsg) throws RemoteException;

    byte[] getStatusByCert(byte[] cert, byte[] devicecheckmsg, byte[] sign) throws RemoteException;

    int getVersion() throws RemoteException;

    /**
     * Sent as two ints, prop then version, and answered with a single int.
     */
    int updateProp(int prop, int version) throws RemoteException;

    byte verifyStatusByCert(byte[] signedmsg) throws RemoteException;

    public static abstract class Stub extends Binder implements IMrm {
        /**
         * Codes 1 to 9 follow the order the switch below handles them, not the order the methods
         * are declared. For example, verifyStatusByCert is 9 and getChallengeByCert is 6, and
         * MrmProxy passes the same numbers.
         */
        static final int TRANSACTION_checkServiceResponse = 1;
        static final int TRANSACTION_getChallengeByCert = 6;
        static final int TRANSACTION_getMiRiskStatus = 2;
        static final int TRANSACTION_getRegisterToken = 3;
        static final int TRANSACTION_getStatusByAuth = 8;
        static final int TRANSACTION_getStatusByCert = 7;
        static final int TRANSACTION_getVersion = 4;
        static final int TRANSACTION_updateProp = 5;
        static final int TRANSACTION_verifyStatusByCert = 9;

        public Stub() {
            attachInterface(this, "vendor.xiaomi.hardware.mrm.IMrm");
        }

        public static IMrm asInterface(IBinder obj) {
            // A null binder yields null rather than a proxy, so callers must check the result
            // before use.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("vendor.xiaomi.hardware.mrm.IMrm");
            // The instanceof test means a local object registered under this descriptor that is
            // not an IMrm is treated as remote and wrapped.
            if (iin == null || !(iin instanceof IMrm)) {
                MrmProxy proxy = new MrmProxy();
                proxy.remote = obj;
                return proxy;
            } else {
                return (IMrm) iin;
            }
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes 1 to 9 and any other user code pass the token check. System codes such as
            // INTERFACE_TRANSACTION skip it.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface("vendor.xiaomi.hardware.mrm.IMrm");
            }
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("vendor.xiaomi.hardware.mrm.IMrm");
                return true;
            }
            switch (code) {
                case 1:
                    byte[] _result = checkServiceResponse(data.createByteArray());
                    reply.writeNoException();
                    reply.writeByteArray(_result);
                    break;
                case 2:
                    byte[] _result2 = getMiRiskStatus(data.createByteArray(), data.createByteArray());
                    reply.writeNoException();
                    reply.writeByteArray(_result2);
                    break;
                case 3:
                    byte[] _result3 = getRegisterToken();
                    reply.writeNoException();
                    reply.writeByteArray(_result3);
                    break;
                case 4:
                    int _result4 = getVersion();
                    reply.writeNoException();
                    reply.writeInt(_result4);
                    break;
                case 5:
                    // The two readInt calls run in argument order, so the first int becomes prop
                    // and the second becomes version.
                    int _result5 = updateProp(data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result5);
                    break;
                case 6:
                    byte[] _result6 = getChallengeByCert();
                    reply.writeNoException();
                    reply.writeByteArray(_result6);
                    break;
                case 7:
                    // The three arrays are read by position as cert, devicecheckmsg and sign. Case
                    // 8 reads rsp, signedmsg and devicecheckmsg in the same positional way.
                    byte[] _result7 = getStatusByCert(data.createByteArray(), data.createByteArray(), data.createByteArray());
                    reply.writeNoException();
                    reply.writeByteArray(_result7);
                    break;
                case 8:
                    byte[] _result8 = getStatusByAuth(data.createByteArray(), data.createByteArray(), data.createByteArray());
                    reply.writeNoException();
                    reply.writeByteArray(_result8);
                    break;
                case 9:
                    byte _result9 = verifyStatusByCert(data.createByteArray());
                    reply.writeNoException();
                    // The status goes back as a single byte, which the proxy must read with
                    // readByte.
                    reply.writeByte(_result9);
                    break;
                default:
                    // Any code the switch does not list, for example 10, goes to Binder.onTransact
                    // instead of a method here.
                    return super.onTransact(code, data, reply, flags);
            }
            return true;
        }
    }

    /**
     * Every array call returns null, both int calls return 0, verifyStatusByCert returns 0, and
     * asBinder returns null. No transaction is ever made.
     */
    public static class Default implements IMrm {
        @Override // vendor.xiaomi.hardware.mrm.IMrm
        public byte[] checkServiceResponse(byte[] data) {
            return null;
        }

        @Override // vendor.xiaomi.hardware.mrm.IMrm
        public byte[] getMiRiskStatus(byte[] data, byte[] variant) {
            return null;
        }

        @Override // vendor.xiaomi.hardware.mrm.IMrm
        public byte[] getRegisterToken() {
            return null;
        }

        @Override // vendor.xiaomi.hardware.mrm.IMrm
        public int getVersion() {
            return 0;
        }

        @Override // vendor.xiaomi.hardware.mrm.IMrm
        public int updateProp(int prop, int version) {
            return 0;
        }

        @Override // vendor.xiaomi.hardware.mrm.IMrm
        public byte verifyStatusByCert(byte[] signedmsg) {
            return 0;
        }

        @Override // vendor.xiaomi.hardware.mrm.IMrm
        public byte[] getChallengeByCert() {
            return null;
        }

        @Override // vendor.xiaomi.hardware.mrm.IMrm
        public byte[] getStatusByCert(byte[] cert, byte[] devicecheckmsg, byte[] sign) {
            return null;
        }

        @Override // vendor.xiaomi.hardware.mrm.IMrm
        public byte[] getStatusByAuth(byte[] rsp, byte[] signedmsg, byte[] devicecheckmsg) {
            return null;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }
}
