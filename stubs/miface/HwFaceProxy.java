// Stand-in for the HIDL-generated client proxy of the vendor face HAL (vendor.xiaomi.hardware.miface@1.0::IMiFace):
// the IFAA secure-camera bridge writes its calls by hand on the proxy's remote binder.
package miface;

import android.os.IHwBinder;
import android.os.IHwInterface;

public final class HwFaceProxy implements IHwInterface {
    public IHwBinder remote;

    @Override
    public IHwBinder asBinder() {
        return remote;
    }
}
