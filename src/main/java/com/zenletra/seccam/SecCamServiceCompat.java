/*
 * Wraps a vendor service that may be exposed either as the AIDL service IMiSecCam or as the HIDL
 * interface IMiFace, giving callers one set of init, open, image and close calls. connectService
 * must run first: it probes ServiceManager until a mode is chosen, then stores either aidlService
 * or hidlProxy. Each operation prefers the AIDL service; otherwise it builds a HIDL parcel with
 * the IMiFace token and a fixed transaction code. A negative code is returned when nothing is
 * connected. Native handles sent over AIDL are duplicated for each call and then closed, leaving
 * the caller's descriptors open.
 */
package com.zenletra.seccam;

import android.hardware.common.NativeHandle;
import android.os.HwBinder;
import android.os.HwParcel;
import android.os.IBinder;
import android.os.IHwBinder;
import android.os.IHwInterface;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.util.Slog;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;

import miface.HwFaceProxy;
import vendor.xiaomi.hardware.seccam.IMiSecCam;

public final class SecCamServiceCompat {
    public IFAASecCamCallback callback;
    /**
     * Sent as the strong binder in the HIDL open call, while the AIDL path sends openConfig
     * instead; when it is null, a null binder is written.
     */
    public SecCamCallbackStub listenerBinder;
    /**
     * connectService fills only the field that matches serviceMode, and every operation checks
     * aidlService before hidlProxy.
     */
    public IMiSecCam aidlService;
    public HwFaceProxy hidlProxy;
    /**
     * 0 means not yet probed, 1 selects the AIDL wait and 2 the HIDL lookup; connectService only
     * probes while the value is 0.
     */
    public int serviceMode;
    /**
     * Passed unchanged, null included, with the AIDL openSecCam call.
     */
    public SecCamOpenConfig openConfig;

    /**
     * Converts the platform NativeHandle into the AIDL NativeHandle type: the int array is cloned
     * and each file descriptor is duplicated, so the copy owns its own descriptors and closing it
     * leaves the caller's originals open. A null input gives null; a failed dup throws
     * IOException.
     */
    public static NativeHandle copyNativeHandle(android.os.NativeHandle native_handle) throws IOException {
        if(native_handle==null)
            return null;
        NativeHandle new_handle = new NativeHandle();
        FileDescriptor[] fds = native_handle.getFileDescriptors();
        try {
            new_handle.ints = native_handle.getInts().clone();
        }catch (Exception e){
            // The error is logged and rethrown, so callers still see the original exception.
            Slog.e("MiTrustService/ServiceCompatible","NativeHandle getInts() error",e);
            throw e;
        }

        new_handle.fds = new ParcelFileDescriptor[fds.length];

        for (int i = 0; i < fds.length; i ++) {
            new_handle.fds[i] = ParcelFileDescriptor.dup(fds[i]);
        }
        return new_handle;
    }

    /**
     * Closes each duplicated descriptor and skips null slots; a failed close is only logged, so
     * the remaining descriptors are still closed.
     */
    private static void closeNativeHandle(NativeHandle handle) {
        if(handle == null || handle.fds == null)
            return;
        for (ParcelFileDescriptor pfd : handle.fds) {
            if(pfd == null)
                continue;
            try {
                pfd.close();
            } catch (IOException e) {
                Slog.d("MiTrustService/ServiceCompatible", e.toString());
            }
        }
    }

    /**
     * Uses the AIDL service when present, otherwise the HIDL proxy with transaction 7, and returns
     * -1 when neither is connected.
     */
    public final int closeSecCam() throws RemoteException {
        if(aidlService != null)
            return aidlService.closeSecCam();
        if(hidlProxy != null) {
            HwParcel request = new HwParcel();
            request.writeInterfaceToken("vendor.xiaomi.hardware.miface@1.0::IMiFace");
            HwParcel reply = new HwParcel();
            try {
                hidlProxy.remote.transact(7, request, reply, 0);
                // verifySuccess throws if the remote reported a failure, so readInt32 runs only on
                // a good reply; the reply parcel is released in finally in every case.
                reply.verifySuccess();
                request.releaseTemporaryStorage();
                return reply.readInt32();
            } finally {
                reply.release();
            }
        }
        return -1;
    }

    /**
     * On the AIDL path the handle is duplicated for the call and the duplicates are closed in
     * finally, whether the call returns or throws, so the caller keeps ownership of param2. A copy
     * failure is logged and mapped to -2, the same code returned when no service is connected.
     */
    public final int getSecImg(int param1, android.os.NativeHandle param2) throws RemoteException {
        if(aidlService!=null)
            try {
                NativeHandle handle = copyNativeHandle(param2);
                try {
                    return aidlService.getSecImg(param1,handle);
                } finally {
                    closeNativeHandle(handle);
                }
            } catch (IOException e) {
                Slog.d("MiTrustService/ServiceCompatible", e.toString());
                return -2;
            }
        if(hidlProxy!=null) {
            HwParcel request = new HwParcel();
            request.writeInterfaceToken("vendor.xiaomi.hardware.miface@1.0::IMiFace");
            request.writeInt32(param1);
            // The HIDL path writes the caller's handle directly without copying it.
            request.writeNativeHandle(param2);
            HwParcel reply = new HwParcel();
            try {
                hidlProxy.remote.transact(8, request, reply, 0);
                reply.verifySuccess();
                request.releaseTemporaryStorage();
                return reply.readInt32();
            } finally {
                reply.release();
            }
        }
        return -2;
    }

    /**
     * Follows the same two-path pattern as getSecImg, with HIDL transaction 5 carrying only the
     * handle.
     */
    public final int initSecCam(android.os.NativeHandle param) throws RemoteException {
        if(aidlService!=null)
            try {
                NativeHandle handle = copyNativeHandle(param);
                try {
                    return aidlService.initSecCam(handle);
                } finally {
                    closeNativeHandle(handle);
                }
            } catch (IOException e) {
                Slog.d("MiTrustService/ServiceCompatible", e.toString());
                return -2;
            }
        if(hidlProxy!=null) {
            HwParcel request = new HwParcel();
            request.writeInterfaceToken("vendor.xiaomi.hardware.miface@1.0::IMiFace");
            request.writeNativeHandle(param);
            HwParcel reply = new HwParcel();
            try {
                hidlProxy.remote.transact(5, request, reply, 0);
                reply.verifySuccess();
                request.releaseTemporaryStorage();
                return reply.readInt32();
            } finally {
                reply.release();
            }
        }
        return -2;
    }

    /**
     * Chooses a mode on the first successful probe, then connects to the service for that mode; it
     * returns true when aidlService or hidlProxy is set afterwards.
     */
    public final boolean connectService() throws RemoteException {
        boolean connected;
        Class serviceManager;
        try {
            // ServiceManager is reached by reflection; if the class is missing, the method returns
            // false without probing.
            serviceManager = Class.forName("android.os.ServiceManager");
        } catch (ClassNotFoundException e) {
            Slog.e("MiTrustService/ServiceCompatible","ClassNotFoundException" + e);
            return false;
        }
        if(serviceMode == 0){
            String autoStart = SystemProperties.get("vendor.mseccam.auto.start", "true");
            Slog.d("MiTrustService/ServiceCompatible",autoStart);
            // A property value of "false" skips the listing and goes straight to the AIDL wait;
            // any other value, including the default "true", triggers the listing.
            if(autoStart.equals("false")){
                Slog.d("MiTrustService/ServiceCompatible","miseccam not auto start");
                serviceMode = 1;
            }else{
                try {
                    // listServices and waitForService are static, so the object passed to invoke
                    // is ignored. If this reflective call fails, serviceMode stays 0, neither
                    // connect branch runs, and the next call probes again.
                    String[] mNames = (String[])serviceManager.getDeclaredMethod("listServices", new Class[0]).invoke(serviceManager, new Object[0]);
                    int mLength = mNames.length;

                    // Example: a list that contains the IMiSecCam default name sets mode 1, while
                    // a list without it sets mode 2 even if the HIDL service is also absent.
                    for(int i = 0; i < mLength; ++i) {
                        if(mNames[i].equals("vendor.xiaomi.hardware.seccam.IMiSecCam/default")){
                            Slog.d("MiTrustService/ServiceCompatible","aidl service found");
                            serviceMode = 1;
                            break;
                        }
                    }
                    if(serviceMode != 1){
                        Slog.d("MiTrustService/ServiceCompatible","aidl service not found, maybe hidl service");
                        serviceMode = 2;
                    }
                } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                    Slog.e("MiTrustService/ServiceCompatible","listServices errror"+e);
                }
            }

        }

        // Connects only while no AIDL service is held, so repeated calls reuse the existing one.
        if(serviceMode == 1 && aidlService == null){
            try {
                IBinder binder = (IBinder)serviceManager.getDeclaredMethod("waitForService", new Class[]{String.class}).invoke(serviceManager, new Object[]{"vendor.xiaomi.hardware.seccam.IMiSecCam/default"});
                aidlService = IMiSecCam.Stub.asInterface(binder);
            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                Slog.e("MiTrustService/ServiceCompatible","initService error"+e);
            }
        }

        if(serviceMode == 2 && hidlProxy == null){
            IHwBinder iHwBinder = HwBinder.getService("vendor.xiaomi.hardware.miface@1.0::IMiFace", "default");
            HwFaceProxy newProxy = null;
            if(iHwBinder != null) {
                // A same-process implementation that is already an HwFaceProxy is used directly;
                // otherwise a new proxy wraps the binder and is kept only if the remote lists
                // IMiFace in its chain.
                IHwInterface iface = iHwBinder.queryLocalInterface("vendor.xiaomi.hardware.miface@1.0::IMiFace");
                if (iface != null && (iface instanceof HwFaceProxy)) {
                    newProxy = (HwFaceProxy) iface;
                } else {
                    HwFaceProxy proxy = new HwFaceProxy();
                    proxy.remote = iHwBinder;

                    try {
                        // Despite its name, this parcel is the request and carries only the IBase
                        // token.
                        HwParcel hidl_reply = new HwParcel();
                        hidl_reply.writeInterfaceToken("android.hidl.base@1.0::IBase");
                        HwParcel hidl_reply1 = new HwParcel();

                        try {
                            // interfaceChain(): the proxy is only used if the remote implements IMiFace
                            iHwBinder.transact(256067662, hidl_reply, hidl_reply1, 0);
                            hidl_reply1.verifySuccess();
                            hidl_reply.releaseTemporaryStorage();
                            // The descriptor chain is scanned, and newProxy stays null when no
                            // entry matches.
                            ArrayList<String> _hidl_out_descriptors = hidl_reply1.readStringVector();
                            Iterator<String> iterator = _hidl_out_descriptors.iterator();

                            while(iterator.hasNext()) {
                                String _hidl_list_item = iterator.next();
                                if(_hidl_list_item.equals("vendor.xiaomi.hardware.miface@1.0::IMiFace")) {
                                    newProxy = proxy;
                                    break;
                                }
                            }
                        } finally {
                            hidl_reply1.release();
                        }
                    } catch (RemoteException e) {
                        // A failed query also leaves newProxy null.
                        newProxy = null;
                    }
                }
            }
            // This may store null, in which case the next connectService call tries the lookup
            // again.
            hidlProxy = newProxy;

        }

        if(aidlService == null && hidlProxy == null)
            connected = false;
        else
            connected = true;
        return connected;
    }

    /**
     * The AIDL path sends param1 with openConfig, and the HIDL path sends param1 with
     * listenerBinder through transaction 6; the method returns -1 when no service is connected.
     */
    public final int openSecCam(int param1) throws RemoteException {
        if(aidlService!=null)
            return aidlService.openSecCam(param1,openConfig);
        if(hidlProxy!=null) {
            SecCamCallbackStub stub = listenerBinder;
            HwParcel request = new HwParcel();
            request.writeInterfaceToken("vendor.xiaomi.hardware.miface@1.0::IMiFace");
            request.writeInt32(param1);
            request.writeStrongBinder(stub == null ? null : stub);
            HwParcel reply = new HwParcel();
            try {
                hidlProxy.remote.transact(6, request, reply, 0);
                reply.verifySuccess();
                request.releaseTemporaryStorage();
                return reply.readInt32();
            } finally {
                reply.release();
            }
        }
        return -1;
    }

}
