// Stand-in for the vendor secure-media HAL interface (AIDL vendor.xiaomi.hardware.misecmedia.IMiSecMediaService),
// members as the secure camera service calls them; the HAL itself is SecMediaHal.
package vendor.xiaomi.hardware.misecmedia;

import android.hardware.common.NativeHandle;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMiSecMediaService extends IInterface {
    String DESCRIPTOR = "vendor.xiaomi.hardware.misecmedia.IMiSecMediaService";

    boolean misec_media_init(int mode, boolean secure) throws RemoteException;

    int misec_media_get_data(IMiSecMediaCallback callback, NativeHandle handle) throws RemoteException;

    void cancel() throws RemoteException;

    /**
     * This Stub has no onTransact, unlike generated AIDL code, so calls over binder from other
     * processes are never dispatched to these methods.
     */
    abstract class Stub extends Binder implements IMiSecMediaService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** Only an implementation in this process is usable: HAL binder transport is not stood in. */
        public static IMiSecMediaService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IMiSecMediaService ? (IMiSecMediaService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
