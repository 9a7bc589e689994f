// Stand-in for the vendor secure-media HAL's frame callback interface (AIDL), implemented by the secure camera service.
package vendor.xiaomi.hardware.misecmedia;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMiSecMediaCallback extends IInterface {
    String DESCRIPTOR = "vendor.xiaomi.hardware.misecmedia.IMiSecMediaCallback";

    boolean onFrameCallback(int status) throws RemoteException;

    String getInterfaceHash() throws RemoteException;

    int getInterfaceVersion() throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, this one has no onTransact, so binder calls from another
     * process never reach onFrameCallback.
     */
    abstract class Stub extends Binder implements IMiSecMediaCallback {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
