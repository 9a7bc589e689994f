package com.xiaomi.continuity.channel;

import android.os.Bundle;

import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.jni.NObject;
import com.xiaomi.continuity.netbus.utils.Log;

import exceptions.NullResponseException;

import java.security.Key;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import javax.crypto.spec.SecretKeySpec;

/**
 * Java face of a channel. Its state lived on the native side; the library can't be had here, so
 * the state is the host's ChannelInfoV2 and the calls go through ContinuityConnectionManager.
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

    private ChannelInfoV2 mInfo;

    private ContinuityConnectionManager mConnMgr;

    /** Copied at creation: the host's info has its key wiped once the created event is handled. */
    private byte[] mKey;

    public NChannel() {
    }

    NChannel(ChannelInfoV2 info, ContinuityConnectionManager connMgr) {
        mInfo = info;
        mConnMgr = connMgr;
        mKey = info.getTransKey() == null ? null : info.getTransKey().clone();
    }

    void release() {
        mActive = false;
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
    public int getChannelId() {
        return mInfo.getChannelId();
    }

    @Override
    public boolean isActive() {
        return mActive;
    }

    @Override
    public int getChannelRole() {
        return mInfo.getChannelRole();
    }

    @Override
    public boolean hasSyncSendSupport() {
        // The host's binder has no call that answers a packet with a packet.
        return false;
    }

    @Override
    public boolean hasFragmentSupport() {
        return false;
    }

    @Override
    public String getDeviceId() {
        return mInfo.getDeviceId();
    }

    @Override
    public ServiceName getServiceName() {
        return mInfo.getServiceName();
    }

    @Override
    public ChannelInfo getChannelInfo() {
        return mInfo.toChannelInfo();
    }

    @Override
    public void send(Packet packet) {
        send2(packet);
    }

    @Override
    public Packet syncSend(Packet packet) {
        // The packet's own extras are passed as the extra bundle.
        Bundle bundle = packet.getExtras();
        Packet ret = syncSend(packet, bundle);
        // A null response is turned into NullResponseException, so this method never
        // returns null.
        if (ret == null) {
            throw new NullResponseException("response Package is null!");
        }
        return ret;
    }

    @Override
    public void send(Packet packet, PacketTransferProgressCallback progress,
            Executor executor) {
        // No progress is reported, the packet goes in one piece.
        send2(packet);
    }

    @Override
    public Key getChannelKey() {
        return mKey == null || mKey.length == 0 ? null : new SecretKeySpec(mKey, "AES");
    }

    @Override
    public ChannelFeatureInfo getChannelStatus(String deviceId) {
        // The host reports status changes only by event (onChannelFeatureChanged); it has no query.
        return null;
    }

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
        // Both parts come from the host's channel info, for example "3/" followed by the device id.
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

    private void send2(Packet packet) {
        int channelId = getChannelId();
        int result = mConnMgr.send(channelId, packet.asBytes(), packet.getExtras(), (code, exception) -> {
            if (code != 0) {
                Log.e("ContinuityChannel.NChannel", "send " + channelId + " failed:" + code + "," + exception);
            }
        }, new InlineOrThreadExecutor(0));
        if (result != 0) {
            Log.e("ContinuityChannel.NChannel", "send " + channelId + " refused:" + result);
        }
    }

    private Packet syncSend(Packet packet, Bundle extra) {
        return null;
    }

    private int setTransQosCapacity(String capacity) {
        return -1;
    }

    private int setBypassChannelId(int id) {
        return INVALID_ID;
    }

    @Override
    public int getChannelOptional(Bundle params) {
        return mConnMgr.GetChannelOptions(getChannelId(), params, params);
    }

    @Override
    public int setChannelOptional(Bundle params) {
        return mConnMgr.SetChannelOptions(getChannelId(), params);
    }
}
