package com.xiaomi.continuity.channel;

import android.os.Bundle;

import com.xiaomi.continuity.ServiceName;

import java.security.Key;
import java.util.concurrent.Executor;

/**
 * Connection to one peer device for one service, identified by a channel id. The default methods
 * below describe a channel without the optional capability: they return false, -1, INVALID_ID or
 * null.
 */
public interface Channel {
    String SCENARIO_CTR_KEYBOARD_MOUSE = "SCENARIO_CTR_KEYBOARD_MOUSE";

    /**
     * Returned by setBypassChannel when it fails; also the value to treat as "no channel".
     */
    int INVALID_ID = -1;

    /**
     * get channel id
     *
     * @return channelId
     */
    int getChannelId();

    /**
     * get device id
     *
     * @return deviceId
     */
    String getDeviceId();

    /**
     * get channel info, version v1
     *
     * @return ChannelInfo
     */
    ChannelInfo getChannelInfo();

    /**
     * get service name.
     *
     * @return ServiceName
     */
    ServiceName getServiceName();

    /**
     * get channel Role.
     *
     * @return channelRole
     */
    int getChannelRole();

    /**
     * send packet to peer device,don't care about packet result
     *
     * @param packet packet to send
     */
    void send(Packet packet);

    /**
     * send packet to peer device by sync way
     * this interface may blocked
     *
     * @param packet packet to send
     * @return result to send
     */
    Packet syncSend(Packet packet);

    /**
     * async send packet, Callback pass result
     *
     * @param packet packet
     * @param callback callback
     * @param executor callback executor
     */
    void send(Packet packet, PacketTransferProgressCallback callback, Executor executor);

    /**
     * check channel whether is active or not
     *
     * @return is active or not
     */
    boolean isActive();

    /**
     * channel whether has "FragmentSupport" capable
     *
     * @return yes or no
     */
    boolean hasFragmentSupport();

    /**
     * Defaults to false, so a channel must override this to report that syncSend is supported.
     */
    default boolean hasSyncSendSupport() {
        return false;
    }

    /**
     * channel capacity set for some special Sender type
     *
     * @param capacity scenario, such as "SCENARIO_CTR_KEYBOARD_MOUSE"
     * @return -1 fail
     */
    default int setTransCapacity(String capacity) {
        // Default means the capacity scenario was not applied. Accepts values such as
        // SCENARIO_CTR_KEYBOARD_MOUSE.
        return -1;
    }

    /**
     * set bypass channel.
     *
     * @param bypassId bypassId
     * @return INVALID_ID fail
     *         other success
     */
    default int setBypassChannel(int bypassId) {
        // Default fails for every bypassId.
        return INVALID_ID;
    }

    /**
     * get channel status features
     *
     * @param Features features, connect with ","
     * @return ChannelFeatureInfo
     */
    ChannelFeatureInfo getChannelStatus(String Features);

    int getChannelOptional(Bundle bundle);

    int setChannelOptional(Bundle bundle);

    /**
     * get channel key
     *
     * @return null for not support interface
     */
    default Key getChannelKey() {
        // Null means this channel exposes no key, not that the key is empty.
        return null;
    }

    default boolean isMixChannel() {
        return false;
    }
}
