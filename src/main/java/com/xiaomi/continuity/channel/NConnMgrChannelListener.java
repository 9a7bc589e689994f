/*
 * Adapts connection-manager events to the app's ChannelListener. Each handler runs on the calling
 * thread, updates the manager's shared map of live channels where needed, and hands the app
 * callback to the stored executor. Channels enter the map when they are created and leave it when
 * they are released. Data and feature events for ids that are not in the map are dropped.
 */
package com.xiaomi.continuity.channel;

import android.os.ParcelFileDescriptor;

import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.jni.NObject;
import com.xiaomi.continuity.netbus.PayloadInfo;
import com.xiaomi.continuity.netbus.utils.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;

/**
 * The callbacks were native; the library can't be had here, so they are written in Java: each
 * host event becomes the app listener's event on the app's executor, with NChannel and NPacket
 * standing for the channel and the data.
 */
class NConnMgrChannelListener extends NObject implements ChannelInnerListener {
    private static final String TAG = "ContinuityChannel.Listener";

    /**
     * Owns the live-channel map shared by every listener this manager created, and supplies the
     * connection manager handed to each new channel.
     */
    private final NChannelManager mManager;
    private final ChannelListener mCallback;
    private final Executor mExecutor;

    private final boolean mDiscarded = false;

    public NConnMgrChannelListener() {
        this(null, null, null);
    }

    NConnMgrChannelListener(NChannelManager manager, ChannelListener callback, Executor executor) {
        mManager = manager;
        mCallback = callback;
        mExecutor = executor;
    }

    @Override
    public void onException(int exception) {
        Log.e(TAG, "onException:" + exception);
    }

    @Override
    public void onChannelConfirm(String deviceId, ServiceName name, int flags,
            ConfirmInfoV2 info) {
        mExecutor.execute(() -> mCallback.onChannelConfirmV2(deviceId, name, flags, info));
    }

    @Override
    public void onChannelCreated(String deviceId, ServiceName name, ChannelInfoV2 channel) {
        NChannel nChannel = new NChannel(channel, mManager.getConnectionManager());
        // The channel is stored before the app is told, so data arriving right after creation
        // already finds it by id.
        mManager.mChannels.put(channel.getChannelId(), nChannel);
        mExecutor.execute(() -> mCallback.onChannelCreateSuccess(nChannel));
    }

    @Override
    public void onChannelCreateFailed(String deviceId, ServiceName name, int type,
            int errorCode) {
        mExecutor.execute(() -> mCallback.onChannelCreateFailed(deviceId, name, type, errorCode));
    }

    @Override
    public void onChannelRelease(int id, int reason) {
        // Removed first, so later events for this id are dropped. An unknown id, such as one
        // released a second time, only logs a warning.
        NChannel nChannel = mManager.mChannels.remove(id);
        if (nChannel == null) {
            Log.w(TAG, "onChannelRelease: unknown channel " + id);
            return;
        }
        // Marked inactive before the callback is queued, so isActive already reports false when
        // the app sees the release.
        nChannel.release();
        mExecutor.execute(() -> mCallback.onChannelRelease(nChannel, reason));
    }

    @Override
    public void onChannelFeatureChanged(String deviceId, int id, ChannelFeatureInfo feature) {
        NChannel nChannel = mManager.mChannels.get(id);
        // Unknown ids are ignored here without any log.
        if (nChannel != null) {
            mExecutor.execute(() -> mCallback.onChannelFeatureChanged(nChannel, feature));
        }
    }

    @Override
    public void onReceived(int id, byte[] msg, PayloadInfo payloadInfo, int size) {
        NChannel nChannel = mManager.mChannels.get(id);
        if (nChannel == null) {
            Log.w(TAG, "onReceived: unknown channel " + id);
            return;
        }
        NPacket packet = new NPacket(msg, true);
        mExecutor.execute(() -> mCallback.onChannelReceive(nChannel, packet));
    }

    @Override
    public void onReceivedSharedMemory(int id, ParcelFileDescriptor pfd,
            PayloadInfo payloadInfo, int flags) {
        // Closing the wrapping stream also closes the descriptor. The whole content is read into
        // memory and handed on as ordinary received bytes, and if reading fails, the error is
        // logged and nothing reaches the app.
        try (InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(pfd)) {
            onReceived(id, in.readAllBytes(), payloadInfo, flags);
        } catch (IOException e) {
            Log.e(TAG, "onReceivedSharedMemory:", e, new Object[0]);
        }
    }

    @Override
    public void onServerRegisterStatus(ServiceName name, int status) {
        // Registration status is only logged; the app listener is not told.
        Log.i(TAG, "onServerRegisterStatus " + name + ":" + status);
    }

    @Override
    public void onRequestSocketPort(String deviceId, ServiceName serviceName, int port) {
        // This client opens no socket server of its own, so the request is answered as failed.
        mManager.getConnectionManager().notifyChannelServerCreateFailed(port);
    }

    @Override
    public String getFeatures() {
        return null;
    }
}
