/*
 * Wraps a secure-camera hardware service that may be offered either as an AIDL service or as an
 * older HIDL service. initService decides once which kind to use, from a system property or the
 * list of registered services, then binds it. The camera calls prefer the AIDL binding when it is
 * set and otherwise fall back to HIDL. Frame events from either binding are forwarded to the one
 * client callback set through setCallback.
 */
package com.zenletra.seccam;

import android.os.IBinder;
import android.os.NativeHandle;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.util.Slog;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import vendor.xiaomi.hardware.miface.V1_0.IMiFace;
import vendor.xiaomi.hardware.miface.V1_0.IMiFaceSecCamCallback;
import vendor.xiaomi.hardware.seccam.IMiSecCam;
import vendor.xiaomi.hardware.seccam.IMiSecCamCallback;

public class ServiceCompatible {
    private static final String TAG = "MiTrustService/ServiceCompatible";
    /**
     * 0 means not yet decided, 1 AIDL, 2 HIDL; once non-zero it is never re-detected.
     */
    private int serviceType = 0;
    private IMiFace mHidlService = null;
    private IMiSecCam mAidlService = null;
    /**
     * Client that receives forwarded frame events; setCallback must be called before frames
     * arrive, because both stubs dereference it directly.
     */
    private IFAASecCamCallback cCallback = null;
    /**
     * HIDL-side callback: relays each frame event to the client and logs, rather than throws, a
     * RemoteException from it.
     */
    private IMiFaceSecCamCallback mHidlCallback = new IMiFaceSecCamCallback.Stub() {
        @Override
        public void onFrameEvent(int i, int i1) {
            try {
                cCallback.onFrameEvent(i, i1);
            } catch (RemoteException e) {
                Slog.e(TAG, "[onFrameEvent] transact fail: " + e);
            }
        }
    };
    /**
     * AIDL-side callback with the same relay; its hash and version methods return null and 0.
     */
    private IMiSecCamCallback mAidlCallback = new IMiSecCamCallback.Stub() {
        @Override
        public String getInterfaceHash() {
            return null;
        }

        @Override
        public int getInterfaceVersion() {
            return 0;
        }

        @Override
        public void onFrameEvent(int i, int i1) throws RemoteException {
            try {
                cCallback.onFrameEvent(i, i1);
            } catch (RemoteException e) {
                Slog.e(TAG, "[onFrameEvent] transact fail: " + e);
            }
        }
    };

    /**
     * ServiceManager is reached through reflection, and a missing class returns false before any
     * state changes.
     */
    public boolean initService() throws RemoteException {
        Class servicemanagerClass;
        try {
            servicemanagerClass = Class.forName("android.os.ServiceManager");
        } catch (ClassNotFoundException e) {
            Slog.e(TAG, "ClassNotFoundException" + e);
            return false;
        }
        // Detection only runs while the type is undecided, so repeat calls go straight to binding
        // whatever is still null.
        if (this.serviceType == 0) {
            String str = SystemProperties.get("vendor.mseccam.auto.start", "true");
            Slog.d(TAG, str);
            // Only the exact string "false" skips the list check and selects AIDL; the default
            // "true" and any other value go on to list services.
            if (str.equals("false")) {
                Slog.d(TAG, "miseccam not auto start");
                this.serviceType = 1;
            } else {
                try {
                    // listServices returns every registered name; the AIDL instance is recognised
                    // only by an exact match on its full name.
                    String[] strArr = (String[]) servicemanagerClass.getDeclaredMethod("listServices", new Class[0]).invoke(servicemanagerClass, new Object[0]);
                    for (String str2 : strArr) {
                        if (str2.equals("vendor.xiaomi.hardware.seccam.IMiSecCam/default")) {
                            Slog.d(TAG, "aidl service found");
                            this.serviceType = 1;
                            break;
                        }
                    }
                    // Any listing without that name means HIDL is assumed, without checking that a
                    // HIDL service exists.
                    if (this.serviceType != 1) {
                        Slog.d(TAG, "aidl service not found, maybe hidl service");
                        this.serviceType = 2;
                    }
                } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e2) {
                    Slog.e(TAG, "listServices errror" + e2);
                }
            }
        }
        if (this.serviceType == 1 && this.mAidlService == null) {
            try {
                // waitForService blocks until the named service registers, so this call can stall
                // the calling thread.
                this.mAidlService = IMiSecCam.Stub.asInterface((IBinder) servicemanagerClass.getDeclaredMethod("waitForService", new Class[]{String.class}).invoke(servicemanagerClass, new Object[]{"vendor.xiaomi.hardware.seccam.IMiSecCam/default"}));
            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e3) {
                Slog.e(TAG, "initService error" + e3);
            }
        }
        if (this.serviceType == 2 && this.mHidlService == null) {
            // IMiFace.getService() supplies the HIDL binding; a RemoteException from it propagates
            // to the caller.
            this.mHidlService = IMiFace.getService();
        }
        // True when either binding is set, including one bound by an earlier call.
        return this.mAidlService != null || this.mHidlService != null;
    }

    /**
     * The AIDL path sends a duplicate of the caller's descriptors and closes that duplicate
     * afterwards, so the caller keeps ownership of the original handle; a failed duplication
     * returns -2, as does having no binding.
     */
    public int initSecCam(NativeHandle nativeHandle) throws RemoteException {
        IMiSecCam iMiSecCam = this.mAidlService;
        if (iMiSecCam != null) {
            try {
                android.hardware.common.NativeHandle dupHandle = dup(nativeHandle);
                try {
                    return iMiSecCam.initSecCam(dupHandle);
                } finally {
                    // Closing in finally runs even when the service call throws, so the duplicated
                    // descriptors never outlive the call.
                    closeHandle(dupHandle);
                }
            } catch (IOException e) {
                Slog.d(TAG, e.toString());
                return -2;
            }
        }
        IMiFace iMiFace = this.mHidlService;
        if (iMiFace != null) {
            // The HIDL interface takes the platform NativeHandle directly, so no copy is made.
            return iMiFace.initSecCam(nativeHandle);
        }
        return -2;
    }

    /**
     * Registers this object's callback matching the bound kind; the int argument is passed through
     * unchanged, and -1 means no service is bound.
     */
    public int openSecCam(int i) throws RemoteException {
        IMiSecCam iMiSecCam = this.mAidlService;
        if (iMiSecCam != null) {
            return iMiSecCam.openSecCam(i, this.mAidlCallback);
        }
        IMiFace iMiFace = this.mHidlService;
        if (iMiFace != null) {
            return iMiFace.openSecCam(i, this.mHidlCallback);
        }
        return -1;
    }

    /**
     * Same duplicate-then-close handling as initSecCam, returning -2 when duplication fails or no
     * service is bound.
     */
    public int getSecImage(int i, NativeHandle nativeHandle) throws RemoteException {
        IMiSecCam iMiSecCam = this.mAidlService;
        if (iMiSecCam != null) {
            try {
                android.hardware.common.NativeHandle dupHandle = dup(nativeHandle);
                try {
                    return iMiSecCam.getSecImg(i, dupHandle);
                } finally {
                    closeHandle(dupHandle);
                }
            } catch (IOException e) {
                Slog.d(TAG, e.toString());
                return -2;
            }
        }
        IMiFace iMiFace = this.mHidlService;
        if (iMiFace != null) {
            return iMiFace.getSecImage(i, nativeHandle);
        }
        return -2;
    }

    /**
     * Returns the service's status, or -1 when neither binding is set.
     */
    public int closeSecCam() throws RemoteException {
        IMiSecCam iMiSecCam = this.mAidlService;
        if (iMiSecCam != null) {
            return iMiSecCam.closeSecCam();
        }
        IMiFace iMiFace = this.mHidlService;
        if (iMiFace != null) {
            return iMiFace.closeSecCam();
        }
        return -1;
    }

    /**
     * Replaces the client for both callback stubs, because both read this field each time an event
     * arrives.
     */
    public void setCallback(IFAASecCamCallback bCallback) {
        this.cCallback = bCallback;
    }

    /**
     * Null-safe for the handle, its fd array and each entry; a failed close is logged and the
     * remaining descriptors are still closed.
     */
    private static void closeHandle(android.hardware.common.NativeHandle handle) {
        if (handle == null || handle.fds == null) {
            return;
        }
        for (ParcelFileDescriptor pfd : handle.fds) {
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (IOException e) {
                    Slog.d(TAG, e.toString());
                }
            }
        }
    }

    /**
     * Converts a platform NativeHandle to the AIDL form with its own copies, for example 2 fds and
     * 3 ints give 3 cloned ints and 2 newly duplicated descriptors that the caller must close; a
     * null input gives null.
     */
    public static android.hardware.common.NativeHandle dup(NativeHandle nativeHandle) throws IOException {
        if (nativeHandle == null) {
            return null;
        }
        android.hardware.common.NativeHandle nativeHandle2 = new android.hardware.common.NativeHandle();
        FileDescriptor[] fileDescriptorArr = nativeHandle.getFileDescriptors();
        // The ints are cloned, so later changes to the source array do not reach the copy.
        nativeHandle2.ints = (int[]) nativeHandle.getInts().clone();
        nativeHandle2.fds = new ParcelFileDescriptor[fileDescriptorArr.length];
        for (int i = 0; i < fileDescriptorArr.length; i++) {
            // Each dup creates a new descriptor for the same open file, independent of the
            // original's lifetime; an IOException here is thrown to the caller.
            nativeHandle2.fds[i] = ParcelFileDescriptor.dup(fileDescriptorArr[i]);
        }
        return nativeHandle2;
    }
}
