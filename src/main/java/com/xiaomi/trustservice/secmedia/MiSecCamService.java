/*
 * Android service that owns the shared state for the secure camera stream: the link to the
 * misecmedia hardware service, the client callback, a shared-memory region and a frame buffer of
 * the same 512000-byte size. onBind hands out the single MiSecCamServiceImpl, which fills these
 * fields when a client opens the stream. MiSecMediaCallbackImpl reads them when a frame is
 * reported. ensureMediaService connects lazily and runs again after any RemoteException clears
 * mediaService. onCreate records the Application in ToolUtils, and onDestroy cancels the media
 * work, closes the shared memory and releases the auth connection.
 */
package com.xiaomi.trustservice.secmedia;

import app.util.ToolUtils;

import auth.AuthConnectLock;
import auth.MultiStore;

import task.AuthServiceConnection;

import xms.bridge.ConnectTask;
import xms.bridge.CoreServiceManagerHolder;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SharedMemory;
import android.util.Slog;

import com.xiaomi.continuity.ClientConfig;
import com.xiaomi.continuity.ParcelUtils;

import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;

import vendor.xiaomi.hardware.misecmedia.IMiSecMediaService;

public class MiSecCamService extends Service {

    public IMiSecMediaService mediaService = null;

    public IMiSecCamCallback callback = null;

    public SharedMemory sharedMemory = null;

    public ByteBuffer frameMemory = null;

    /**
     * 500*1024 = 512000 bytes, the same size as the region openMiSecCam creates, so one get() on
     * the mapped region fills this buffer exactly.
     */
    public final byte[] frameBuffer = new byte[500*1024];


    public final MiSecMediaCallbackImpl mediaCallback = new MiSecMediaCallbackImpl(this);


    public final MiSecCamServiceImpl binder = new MiSecCamServiceImpl(this);


    /**
     * Binder.getCallingUid names the client only while a binder call is being served. This check
     * must therefore run on the binder thread at the start of openMiSecCam and closeMiSecCam. A
     * refusal throws a SecurityException back to the client.
     */
    public static void checkCameraPermission() {
        if (ParcelUtils.checkPermission(ParcelUtils.resolveUid(android.os.Binder.getCallingUid()), "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            String message = "Permission Denial from pid=" + Binder.getCallingPid() + ", uid=" + Binder.getCallingUid() + " requires android.permission.CAMERA";
            Slog.w("MiTrustService/MiSecCamService", message);
            throw new SecurityException(message);
        }
    }

    public final boolean ensureMediaService() {
        if (mediaService == null) {
            Slog.d("MiTrustService/MiSecCamService", "try init misecmedia Service");
            try {
                // ServiceManager is hidden, so it is reached through reflection
                Class<?> cls = Class.forName("android.os.ServiceManager");
                // waitForService blocks until the named instance is registered, so the first call
                // can stall the calling thread.
                mediaService = IMiSecMediaService.Stub.asInterface((IBinder) cls.getDeclaredMethod("waitForService", String.class).invoke(cls, "vendor.xiaomi.hardware.misecmedia.IMiSecMediaService/" + "default"));
            } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                Slog.e("MiTrustService/MiSecCamService", "initService error" + e);
            }
        }
        // A failed lookup leaves mediaService null, and callers turn false into their own result,
        // such as 128 from openMiSecCam.
        if (mediaService == null) {
            Slog.d("MiTrustService/MiSecCamService", "failed to get misecmedia service");
            return false;
        }
        return true;
    }

    @Override // android.app.Service
    public final IBinder onBind(Intent intent) {
        Slog.v("MiTrustService/MiSecCamService", "OnBind");
        return this.binder;
    }

    @Override // android.app.Service
    public final void onCreate() {
        Slog.v("MiTrustService/MiSecCamService", "OnCreate");
        Slog.v("MiTrustService/MiSecCamService", "init AuthConnet");

        Application application = getApplication();
        ParcelUtils.logDebug("AuthConnectManagerForApk", "onInit");
        if (application == null) {
            throw new NullPointerException("XmsBase.init() application can not be null.");
        }
        ToolUtils.application = application;
        super.onCreate();
    }

    @Override // android.app.Service
    public final void onDestroy() {
        Slog.v("MiTrustService/MiSecCamService", "onDestroy");
        if (!ensureMediaService()) {
            return;
        }
        try {
            this.mediaService.cancel();
        } catch (RemoteException e) {
            Slog.d("MiTrustService/MiSecCamService", "misecmedia service may crash");
            // Clearing the field makes the next ensureMediaService call fetch a fresh binder.
            this.mediaService = null;
        }
        SharedMemory memory = sharedMemory;
        if (memory != null) {
            memory.close();
            sharedMemory = null;
        }
        Slog.v("MiTrustService/MiSecCamService", "release AuthConnect");
        AuthServiceConnection authServiceConnection = AuthConnectLock.lock;
        // Pending auth callbacks are dropped before the connection is handed to a ConnectTask
        // posted on the shared manager's handler.
        authServiceConnection.callbacks.clear();
        ParcelUtils.logDebug("AuthConnectManagerForApk", "disconnect");
        MultiStore multiStore = authServiceConnection.connection;
        if (multiStore != null) {
            ClientConfig clientConfig = CoreServiceManagerHolder.SHARED_MANAGER;
            ConnectTask connectTask = new ConnectTask(clientConfig, multiStore, 0);
            ((Handler) clientConfig.handlerHolder.target).post(connectTask);
        }
    }
}
