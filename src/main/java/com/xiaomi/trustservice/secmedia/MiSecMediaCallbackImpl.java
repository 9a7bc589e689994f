/*
 * Receives frame-ready notifications from the misecmedia service and forwards each frame to the
 * client. It acts only when the owning MiSecCamService has both a client callback and shared
 * memory set. It then maps the region read-only, copies it into the service's frameBuffer, reads a
 * length prefix, and passes that many bytes after the prefix to IMiSecCamCallback.onFrameCallback.
 */
package com.xiaomi.trustservice.secmedia;

import android.os.RemoteException;
import android.os.SharedMemory;
import android.system.ErrnoException;
import android.util.Slog;

import java.util.Arrays;

import vendor.xiaomi.hardware.misecmedia.IMiSecMediaCallback;

public final class MiSecMediaCallbackImpl extends IMiSecMediaCallback.Stub {
    public final MiSecCamService service;


    @Override // vendor.xiaomi.hardware.misecmedia.IMiSecMediaCallback
    public final String getInterfaceHash() {
        return null;
    }

    @Override // vendor.xiaomi.hardware.misecmedia.IMiSecMediaCallback
    public final int getInterfaceVersion() {
        return 0;
    }

    public MiSecMediaCallbackImpl(MiSecCamService service) {
        this.service = service;
    }

    @Override // vendor.xiaomi.hardware.misecmedia.IMiSecMediaCallback
    public final boolean onFrameCallback(int status) {
        MiSecCamService miSecCamService = this.service;
        Slog.d("MiTrustService/MiSecCamService", "get callback");
        try {
            SharedMemory memory = miSecCamService.sharedMemory;
            if (miSecCamService.callback == null || memory == null) {
                Slog.d("MiTrustService/MiSecCamService", "callback is null or jpgmemory is null");
            } else {
                miSecCamService.frameMemory = memory.mapReadOnly();
                miSecCamService.frameMemory.get(miSecCamService.frameBuffer);
                byte[] frameBuffer = miSecCamService.frameBuffer;
                // the first four bytes hold the frame length, little-endian
                int frameLength = ((frameBuffer[3] & 0xff) << 24) | ((frameBuffer[2] & 0xff) << 16) | ((frameBuffer[1] & 0xff) << 8) | (frameBuffer[0] & 0xff);
                Slog.d("MiTrustService/MiSecCamService", "length is:" + frameLength);
                miSecCamService.callback.onFrameCallback(Arrays.copyOfRange(miSecCamService.frameBuffer, 4, frameLength + 4));
            }
        } catch (RemoteException | ErrnoException e) {
            Slog.d("MiTrustService/MiSecCamService", "[onFrameCallback] transact fail: " + e);
        }
        return true;
    }
}
