/*
 * Server side of IMiSecCamService. openMiSecCam checks the CAMERA permission and runs a
 * synchronous auth request for the caller's package with a 200 ms limit. It then makes sure the
 * misecmedia service and the shared-memory region exist, stores the client callback on the owning
 * MiSecCamService, and asks the media service to fill that region and report through the service's
 * MiSecMediaCallbackImpl. closeMiSecCam checks the same permission and cancels the media work. The
 * int returned to the client is either the media service's answer or one of the local codes 128 to
 * 132.
 */
package com.xiaomi.trustservice.secmedia;

import task.AuthServiceConnection;

import auth.AuthConnectLock;
import auth.AuthRequest;
import auth.AuthResult;
import auth.AuthSyncTask;

import app.util.ToolUtils;

import task.EventRunnable;

import log.Logger2;

import com.zenletra.seccam.SecCamServiceCompat;
import com.xiaomi.continuity.ParcelUtils;

import android.os.Binder;
import android.os.NativeHandle;
import android.os.RemoteException;
import android.os.SharedMemory;
import android.system.ErrnoException;
import android.util.Log;
import android.util.Slog;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class MiSecCamServiceImpl extends IMiSecCamService.Stub {
  public final MiSecCamService service;

  @Override // com.xiaomi.trustservice.secmedia.IMiSecCamService
  public final void closeMiSecCam() {
    Slog.d("MiTrustService/MiSecCamService", "closeMiSecCam");
    MiSecCamService.checkCameraPermission();
    MiSecCamService miSecCamService = this.service;
    if (miSecCamService.ensureMediaService()) {
      try {
        miSecCamService.mediaService.cancel();
      } catch (RemoteException e) {
        Slog.d("MiTrustService/MiSecCamService", "misecmedia service may crash");
        miSecCamService.mediaService = null;
      }
    }
  }

  public MiSecCamServiceImpl(MiSecCamService miSecCamService) {
    this.service = miSecCamService;
  }

  @Override // com.xiaomi.trustservice.secmedia.IMiSecCamService
  public final int openMiSecCam(IMiSecCamCallback callback) {
    AuthResult result;
    Slog.d("MiTrustService/MiSecCamService", "openMiSecCam");
    MiSecCamService.checkCameraPermission();
    // Captured on the binder thread so that it names the client whose package is looked up next.
    int callingPid = Binder.getCallingPid();
    new Thread(new EventRunnable(this, callingPid, 4)).start();
    AuthRequest authRequest = new AuthRequest();

    MiSecCamService service = this.service;
    authRequest.packageName = ToolUtils.getPackageNameForPid(service, callingPid);

    // requestTime also serves as the wait limit below: 200 ms. A value of 0 or less would wait
    // with no limit.
    authRequest.requestTime = 200L;
    AuthServiceConnection connection = AuthConnectLock.lock;
    CompletableFuture future = CompletableFuture.supplyAsync(new AuthSyncTask(connection, authRequest));
    try {
        long timeout = authRequest.requestTime;
        if (timeout > 0) {
            result = (AuthResult) future.get(timeout, TimeUnit.MILLISECONDS);
        } else {
            result = (AuthResult) future.get();
        }
    } catch (TimeoutException e) {
        // A timeout becomes code -110 and any other failure becomes -100. Neither matches -200 or
        // -300, so both fall through to the camera setup below.
        result = new AuthResult(-110, "Sync auth timed out!", null);
    } catch (Exception e) {
        Log.e("AuthConnectManager", "[XMS][SDK_AUTH_VERSION: 1.0.2] ".concat("Sync auth error."), e);
        result = new AuthResult(-100, "Sync auth error, " + e.getMessage(), null);
    }
    int res = 1;
    future.cancel(true);
    connection.errorBundle = null;
    ParcelUtils.logInfo("Sync auth result: " + result);

    int code = result.code;
    // Only -200 and -300 stop the open with 132; other non-zero codes are logged and the stream
    // still starts.
    if (code != 0) {
        StringBuilder sb2 = new StringBuilder("auth result is fail, error code is:");
        sb2.append(code);
        sb2.append(",msh=");
        Logger2.error(sb2, result.message, "MiTrustService/MiSecCamService");
        if (code == -200 || code == -300) {
            return 132;
        }
    }
    if (!service.ensureMediaService()) {
        return 128;
    }
      if (service.sharedMemory == null) {
          Slog.d("MiTrustService/MiSecCamService", "try init shared memory");
          try {
              // 512000 bytes matches frameBuffer in MiSecCamService, which MiSecMediaCallbackImpl
              // fills from this region.
              service.sharedMemory = SharedMemory.create("secMediaMemory", 512000);
          } catch (ErrnoException e) {
              service.sharedMemory = null;
          }
      }
      if (service.sharedMemory == null) {
          Slog.d("MiTrustService/MiSecCamService", "failed to create shared memory");
          return 129;
      }
      // Stored before the media service is started, because its frame callback reads this field
      // from the service.
      service.callback = callback;
      Slog.d("MiTrustService/MiSecCamService", "try start call getdate");
      try {
          // wrap the shared memory's descriptor in a NativeHandle for the HAL
          FileDescriptor fd = (FileDescriptor) service.sharedMemory.getClass().getMethod("getFileDescriptor").invoke(service.sharedMemory);
          // With own set to false, the NativeHandle does not take ownership of the shared memory's
          // descriptor.
          Constructor<NativeHandle> declaredPublicConstructor = NativeHandle.class.getConstructor(new Class[]{FileDescriptor.class, Boolean.TYPE});
          NativeHandle handle = declaredPublicConstructor.newInstance(new Object[]{fd, Boolean.FALSE});
          // A false init skips the data request and returns 130.
          if (service.mediaService.misec_media_init(1, true)) {
              int counter = 0;
              // keep asking while the HAL answers 13, pausing 100 ms between tries
              while (counter <= 30) {
                  // The loop allows up to 31 attempts, for counter 0 to 30. If every attempt
                  // answers 13, the loop ends with counter 31 and returns 13 after 31 sleeps of
                  // 100 ms, about 3.1 s. Any other answer is returned at once.
                  res = service.mediaService.misec_media_get_data(service.mediaCallback, SecCamServiceCompat.copyNativeHandle(handle));
                  if (res != 13) {
                      break;
                  }
                  counter++;
                  try {
                      Thread.sleep(100);
                  } catch (InterruptedException e) {
                  }
              }
              Slog.d("MiTrustService/MiSecCamService", "misec_media_get_data ends with res " + res + " counter " + counter);
              return res;
          }
          return 130;
      } catch (RemoteException e) {
          Slog.d("MiTrustService/MiSecCamService", "misecmedia service may crash");
          // Clearing mediaService makes the next open or close reconnect, and 131 tells the client
          // the media call failed remotely.
          service.mediaService = null;
          return 131;
      } catch (IOException | InvocationTargetException | NoSuchMethodException | IllegalAccessException | InstantiationException e) {
          Slog.d("MiTrustService/MiSecCamService", "error: " + e);
          // res is still 1 when the failure happens before the first misec_media_get_data call.
          return res;
      }
  }
}
