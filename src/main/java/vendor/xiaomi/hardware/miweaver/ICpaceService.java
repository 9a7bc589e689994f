/*
 * Defines a two-call binder interface for a session exchange, with both calls returning an int
 * status. startSession fills a CpaceSessionInitData output argument. verifyClientResponse takes a
 * selected pair, several byte arrays and a string, and fills the rhoB buffer. Stub.asInterface
 * returns the local object in the same process, or a CpaceServiceProxy otherwise. Stub.onTransact
 * checks the token for call codes, decodes arguments in the proxy's write order, calls the
 * implementation, then writes the status followed by the output data. Default returns 0 or null
 * for everything.
 */
package vendor.xiaomi.hardware.miweaver;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICpaceService extends IInterface {
    public static final String DESCRIPTOR = "vendor.xiaomi.hardware.miweaver.ICpaceService";

    int startSession(CpaceSessionInitData cpaceSessionInitData) throws RemoteException;

    int verifyClientResponse(CpaceCipherSuiteYbPair selectedPair, byte[] id, byte[] hashA, byte[] nonceB, String alerts, byte[] rhoB) throws RemoteException;

    public static abstract class Stub extends Binder implements ICpaceService {
        static final int TRANSACTION_startSession = 1;
        static final int TRANSACTION_verifyClientResponse = 2;

        public Stub() {
            attachInterface(this, ICpaceService.DESCRIPTOR);
        }

        public static ICpaceService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A matching local object is used directly, with no parcel marshalling.
            IInterface iin = obj.queryLocalInterface(ICpaceService.DESCRIPTOR);
            if (iin == null || !(iin instanceof ICpaceService)) {
                CpaceServiceProxy cpaceServiceProxy = new CpaceServiceProxy();
                cpaceServiceProxy.binder = obj;
                return cpaceServiceProxy;
            }
            return (ICpaceService) iin;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(ICpaceService.DESCRIPTOR);
            }
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(ICpaceService.DESCRIPTOR);
                return true;
            } else if (code == 1) {
                // The implementation fills a fresh object, and nothing is read from data for it.
                CpaceSessionInitData _arg0 = new CpaceSessionInitData();
                int _result = startSession(_arg0);
                reply.writeNoException();
                reply.writeInt(_result);
                // The output data is always marked present, and the proxy checks this marker
                // before reading it back. Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE.
                reply.writeInt(1);
                _arg0.writeToParcel(reply, 1);
                return true;
            } else if (code != 2) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // A zero marker stands for a null pair.
                CpaceCipherSuiteYbPair _arg0 = data.readInt() != 0 ? CpaceCipherSuiteYbPair.CREATOR.createFromParcel(data) : null;
                byte[] _arg1 = data.createByteArray();
                byte[] _arg2 = data.createByteArray();
                byte[] _arg3 = data.createByteArray();
                String _arg4 = data.readString();
                int _arg5_length = data.readInt();
                // Only the size of rhoB crosses the binder. A length of 32 allocates a zeroed
                // 32-byte buffer for the implementation to fill, and a negative length passes
                // null.
                byte[] _arg5 = _arg5_length < 0 ? null : new byte[_arg5_length];
                int _status = verifyClientResponse(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                reply.writeNoException();
                reply.writeInt(_status);
                // The filled buffer is sent back, and the proxy copies it into the caller's array.
                reply.writeByteArray(_arg5);
                return true;
            }
        }
    }

    public static class Default implements ICpaceService {
        @Override // vendor.xiaomi.hardware.miweaver.ICpaceService
        public int startSession(CpaceSessionInitData result) {
            return 0;
        }

        @Override // vendor.xiaomi.hardware.miweaver.ICpaceService
        public int verifyClientResponse(CpaceCipherSuiteYbPair selectedPair, byte[] id, byte[] hashA, byte[] nonceB, String alerts, byte[] rhoB) {
            return 0;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }
}
