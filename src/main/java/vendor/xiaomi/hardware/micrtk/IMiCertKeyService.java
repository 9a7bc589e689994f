/*
 * Defines a Binder interface of four calls together with its receiving end and a fallback. Stub,
 * extended by the service, decodes each incoming transaction code into a call on the
 * implementation and writes the result into the reply. Default returns null, 0 or a null binder
 * from every method. Callers obtain an instance through Stub.asInterface, which returns the
 * same-process object when there is one and otherwise wraps the binder in MiCertKeyServiceProxy.
 * Both ends must agree on DESCRIPTOR and on the numbering of the transaction codes.
 */
package vendor.xiaomi.hardware.micrtk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMiCertKeyService extends IInterface {
    /**
     * Interface token that heads every request and is checked in onTransact; the Stub also
     * registers itself under it so that asInterface can find a local object.
     */
    String DESCRIPTOR = "vendor.xiaomi.hardware.micrtk.IMiCertKeyService";

    String get_cert_validity_timestamp() throws RemoteException;

    int micrt_key_get_version() throws RemoteException;

    int micrt_key_load(String str, String str2) throws RemoteException;

    String micrt_key_prepare() throws RemoteException;

    abstract class Stub extends Binder implements IMiCertKeyService {
        /**
         * One code per method, 1 to 4. MiCertKeyServiceProxy sends the same numbers as literals,
         * so renumbering only one side routes calls to the wrong method.
         */
        static final int TRANSACTION_get_cert_validity_timestamp = 2;
        static final int TRANSACTION_micrt_key_get_version = 1;
        static final int TRANSACTION_micrt_key_load = 4;
        static final int TRANSACTION_micrt_key_prepare = 3;

        public Stub() {
            // Attaching under DESCRIPTOR makes queryLocalInterface in asInterface return this
            // object, so a same-process caller skips parceling entirely.
            attachInterface(this, DESCRIPTOR);
        }

        public static IMiCertKeyService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface(DESCRIPTOR);
            // A missing or foreign local interface means the binder is remote, so calls are
            // marshalled through a proxy that holds it.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IMiCertKeyService)) {
                MiCertKeyServiceProxy proxy = new MiCertKeyServiceProxy();
                proxy.remote = binder;
                return proxy;
            }
            return (IMiCertKeyService) queryLocalInterface;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Only codes in the user call range carry an interface token; system codes such as
            // INTERFACE_TRANSACTION fall outside it and skip the check.
            if (i >= IBinder.FIRST_CALL_TRANSACTION && i <= IBinder.LAST_CALL_TRANSACTION) {
                parcel.enforceInterface(DESCRIPTOR);
            }
            // Answers a descriptor query with DESCRIPTOR, letting the caller learn which interface
            // the binder serves.
            if (i == IBinder.INTERFACE_TRANSACTION) {
                parcel2.writeString(DESCRIPTOR);
                return true;
            }
            if (i != 1) {
                if (i != 2) {
                    if (i != 3) {
                        if (i != 4) {
                            // Any code other than 1 to 4 goes to Binder's default handling.
                            return super.onTransact(i, parcel, parcel2, i2);
                        }
                        // Java evaluates arguments left to right, so the first string read becomes
                        // str, matching the order in which the proxy writes them.
                        int micrt_key_load = micrt_key_load(parcel.readString(), parcel.readString());
                        // The no-exception marker must precede the result because the proxy calls
                        // readException before it reads the value.
                        parcel2.writeNoException();
                        parcel2.writeInt(micrt_key_load);
                        return true;
                    }
                    String micrt_key_prepare = micrt_key_prepare();
                    parcel2.writeNoException();
                    parcel2.writeString(micrt_key_prepare);
                    return true;
                }
                String str = get_cert_validity_timestamp();
                parcel2.writeNoException();
                parcel2.writeString(str);
                return true;
            }
            int micrt_key_get_version = micrt_key_get_version();
            parcel2.writeNoException();
            parcel2.writeInt(micrt_key_get_version);
            return true;
        }
    }

    class Default implements IMiCertKeyService {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public String get_cert_validity_timestamp() {
            return null;
        }

        @Override
        public int micrt_key_get_version() {
            return 0;
        }

        @Override
        public int micrt_key_load(String str, String str2) {
            return 0;
        }

        @Override
        public String micrt_key_prepare() {
            return null;
        }
    }
}
