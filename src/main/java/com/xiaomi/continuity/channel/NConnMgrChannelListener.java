package com.xiaomi.continuity.channel;

import android.os.ParcelFileDescriptor;

import annotation.Keep;

import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.jni.NObject;
import com.xiaomi.continuity.netbus.PayloadInfo;

/**
 * Every callback is native, so the class and its method names are referenced from native code and
 * must stay unchanged.
 */
@Keep
class NConnMgrChannelListener extends NObject implements ChannelInnerListener {

    /**
     * Final and false, so Java code here always sees false.
     */
    private final boolean mDiscarded = false;

    public NConnMgrChannelListener() {
    }

    @Override
    public native void onException(int exception);

    @Override
    public native void onChannelConfirm(String deviceId, ServiceName name, int flags,
            ConfirmInfoV2 info);

    @Override
    public native void onChannelCreated(String deviceId, ServiceName name, ChannelInfoV2 channel);

    @Override
    public native void onChannelCreateFailed(String deviceId, ServiceName name, int type,
            int errorCode);

    @Override
    public native void onChannelRelease(int id, int reason);

    @Override
    public native void onChannelFeatureChanged(String deviceId, int id, ChannelFeatureInfo feature);

    @Override
    public native void onReceived(int id, byte[] msg, PayloadInfo payloadInfo, int size);

    @Override
    public native void onReceivedSharedMemory(int id, ParcelFileDescriptor pfd,
            PayloadInfo payloadInfo, int flags);

    @Override
    public native void onServerRegisterStatus(ServiceName name, int status);

    @Override
    public native void onRequestSocketPort(String deviceId, ServiceName serviceName, int port);

    @Override
    public String getFeatures() {
        return null;
    }
}
