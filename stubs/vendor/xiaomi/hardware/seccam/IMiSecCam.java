// Stand-in for the vendor secure-camera HAL interface (AIDL vendor.xiaomi.hardware.seccam.IMiSecCam), members as
// the IFAA secure-camera bridge calls them. No device registers it here, so the bridge finds no service.
package vendor.xiaomi.hardware.seccam;

import android.hardware.common.NativeHandle;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.zenletra.seccam.SecCamOpenConfig;

public interface IMiSecCam extends IInterface {
    String DESCRIPTOR = "vendor.xiaomi.hardware.seccam.IMiSecCam";

    int initSecCam(NativeHandle handle) throws RemoteException;

    int openSecCam(int mode, SecCamOpenConfig config) throws RemoteException;

    int getSecImg(int index, NativeHandle handle) throws RemoteException;

    int closeSecCam() throws RemoteException;

    /**
     * Unlike a generated AIDL Stub, no onTransact dispatches incoming calls to these methods.
     */
    abstract class Stub extends Binder implements IMiSecCam {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** Only an implementation in this process is usable: there is no binder transport for it here. */
        public static IMiSecCam asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Generated AIDL would wrap a remote binder in a Proxy.
            return iin instanceof IMiSecCam ? (IMiSecCam) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
