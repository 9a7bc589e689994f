// Stand-in for the IFAA secure-camera service's HIDL listener binder (absent here); the bridge only passes it on.
package com.zenletra.seccam;

import android.os.HwBinder;

public abstract class SecCamCallbackStub extends HwBinder {
}
