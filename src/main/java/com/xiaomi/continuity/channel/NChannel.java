package com.xiaomi.continuity.channel;

import android.os.Bundle;

import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.jni.NObject;

import exceptions.NullResponseException;

import java.security.Key;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

/**
 * Java face of a channel whose state lives on the native side. Most getters are native.
 */
class NChannel extends NObject implements Channel {

    /**
     * Static, so entries are shared by all channels and outlive any single NChannel. An entry
     * stays until delSendParams removes its id.
     */
    private static final ConcurrentHashMap<Long, SendParams> sSendParamsMap =
            new ConcurrentHashMap<>();

    /**
     * While an object is in this queue it stays strongly reachable, so it is not collected until
     * stopListening removes it.
     */
    private static final ConcurrentLinkedQueue<NObject> sListeningNObjs = new ConcurrentLinkedQueue<>();

    private boolean mActive = true;

    public NChannel() {
    }

    private static void addSendParams(long id, SendParams params) {
        sSendParamsMap.put(id, params);
    }

    private static void delSendParams(long id) {
        sSendParamsMap.remove(id);
    }

    private static SendParams getSendParams(long id) {
        return sSendParamsMap.get(id);
    }

    private static void keepListening(NObject nObj) {
        sListeningNObjs.add(nObj);
    }

    private static void stopListening(NObject nObj) {
        sListeningNObjs.remove(nObj);
    }

    @Override
    public native int getChannelId();

    @Override
    public boolean isActive() {
        return mActive;
    }

    @Override
    public native int getChannelRole();

    @Override
    public native boolean hasSyncSendSupport();

    @Override
    public native boolean hasFragmentSupport();

    @Override
    public native String getDeviceId();

    @Override
    public native ServiceName getServiceName();

    @Override
    public native ChannelInfo getChannelInfo();

    @Override
    public void send(Packet packet) {
        send2(packet);
    }

    @Override
    public Packet syncSend(Packet packet) {
        // The packet's own extras are passed as the extra bundle to the native call.
        Bundle bundle = packet.getExtras();
        Packet ret = syncSend(packet, bundle);
        // A null native response is turned into NullResponseException, so this method never
        // returns null.
        if (ret == null) {
            throw new NullResponseException("response Package is null!");
        }
        return ret;
    }

    @Override
    public native void send(Packet packet, PacketTransferProgressCallback progress,
            Executor executor);

    @Override
    public native Key getChannelKey();

    @Override
    public native ChannelFeatureInfo getChannelStatus(String deviceId);

    @Override
    public int setTransCapacity(String capacity) {
        return setTransQosCapacity(capacity);
    }

    @Override
    public int setBypassChannel(int id) {
        return setBypassChannelId(id);
    }

    @Override
    public String toString() {
        // Both parts come from native calls, for example "3/" followed by the device id.
        return getChannelId() + "/" + getDeviceId();
    }

    /**
     * Bundles a packet with its progress callback and executor for a send with progress reporting.
     */
    public static class SendParams {
        public final Packet packet;

        public final PacketTransferProgressCallback callback;

        public final Executor executor;

        public SendParams(Packet packet, PacketTransferProgressCallback callback,
                Executor executor) {
            this.packet = packet;
            this.callback = callback;
            this.executor = executor;
        }
    }

    private native void send2(Packet packet);

    private native Packet syncSend(Packet packet, Bundle extra);

    private native int setTransQosCapacity(String capacity);

    private native int setBypassChannelId(int id);

    @Override
    public native int getChannelOptional(Bundle params);

    @Override
    public native int setChannelOptional(Bundle params);
}
