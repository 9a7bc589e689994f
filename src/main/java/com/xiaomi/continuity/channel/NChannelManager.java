package com.xiaomi.continuity.channel;

import android.content.Context;

import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.jni.NObject;
import com.xiaomi.continuity.netbus.LinkAddress;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * The client's native library can't be had here: the methods it held are written in Java and do
 * the same work through ContinuityConnectionManager, wrapping each app listener in an
 * NConnMgrChannelListener.
 */
class NChannelManager extends NObject {
    private ContinuityConnectionManager mConnMgr;
    private Executor mExecutor;

    /** Channels the host reported created and not yet released, by channel id. */
    final ConcurrentHashMap<Integer, NChannel> mChannels = new ConcurrentHashMap<>();

    /**
     * The class loader is set before initialize, so it is already in place when native
     * initialization runs.
     */
    public NChannelManager(Context c, ContinuityConnectionManager m) {
        NObject.setClassLoader(c.getClassLoader());
        this.initialize(c, m, new InlineOrThreadExecutor(0));
    }

    private void initialize(Context context, ContinuityConnectionManager connMgr,
            Executor executor) {
        mConnMgr = connMgr;
        mExecutor = executor;
    }

    ContinuityConnectionManager getConnectionManager() {
        return mConnMgr;
    }

    /**
     * Targets a peer by device id. createChannel2 targets a LinkAddress instead.
     */
    public int createChannel(String deviceId, ServiceName name,
            ClientChannelOptionsV2 options, ChannelListener callback, Executor executor) {
        return mConnMgr.createChannel(deviceId, name, options,
                new NConnMgrChannelListener(this, callback, executor), mExecutor);
    }

    public int createChannel2(LinkAddress address, ServiceName name,
            ClientChannelOptionsV2 options, ChannelListener callback, Executor executor) {
        return mConnMgr.createChannel(address, name, options,
                new NConnMgrChannelListener(this, callback, executor), mExecutor);
    }

    public int destroyChannel(int id) {
        return mConnMgr.destroyChannel(id);
    }

    /** The connection manager reads the options on every confirm path, so empty ones go along. */
    public int confirmChannel(int id, int flags, String deviceId) {
        return mConnMgr.confirmChannel(id, flags, new ChannelConfirmOptions());
    }

    public int registerChannelListener(ServiceName name, ServerChannelOptionsV2 options,
            ChannelListener callback, Executor executor) {
        return mConnMgr.registerChannelListener(name, options,
                new NConnMgrChannelListener(this, callback, executor), mExecutor);
    }

    public int unregisterChannelListener(ServiceName name) {
        return mConnMgr.unregisterChannelListener(name);
    }
}
