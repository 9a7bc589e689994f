package com.xiaomi.continuity.channel;

import android.content.Context;

import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.jni.NObject;
import com.xiaomi.continuity.netbus.LinkAddress;

import java.util.concurrent.Executor;

class NChannelManager extends NObject {

    /**
     * The class loader is set before initialize, so it is already in place when native
     * initialization runs.
     */
    public NChannelManager(Context c, ContinuityConnectionManager m) {
        NObject.setClassLoader(c.getClassLoader());
        this.initialize(c, m, new InlineOrThreadExecutor(0));
    }

    private native void initialize(Context context, ContinuityConnectionManager connMgr,
            Executor executor);

    /**
     * Targets a peer by device id. createChannel2 targets a LinkAddress instead.
     */
    public native int createChannel(String deviceId, ServiceName name,
            ClientChannelOptionsV2 options, ChannelListener callback, Executor executor);

    public native int createChannel2(LinkAddress address, ServiceName name,
            ClientChannelOptionsV2 options, ChannelListener callback, Executor executor);

    public native int destroyChannel(int id);

    public native int confirmChannel(int id, int flags, String deviceId);

    public native int registerChannelListener(ServiceName name, ServerChannelOptionsV2 options,
            ChannelListener callback, Executor executor);

    public native int unregisterChannelListener(ServiceName name);
}
