/*
 * Callbacks for channel events that work with Channel objects and Packets. Creation, the V1
 * confirm, receive, release and create failure must be implemented. The other callbacks default to
 * doing nothing, and directMode defaults to false.
 */
package com.xiaomi.continuity.channel;

import com.xiaomi.continuity.ServiceName;

public interface ChannelListener {
    void onChannelCreateSuccess(Channel channel);

    void onChannelConfirm(String from, ServiceName serviceName, int channelId,
                          ConfirmInfo version);

    /**
     * By default this converts the V2 confirm info with toConfirmInfo and forwards it to
     * onChannelConfirm, so an implementation of only the V1 callback still receives V2 confirms.
     * confirmInfo must be non-null for that conversion.
     */
    default void onChannelConfirmV2(String from, ServiceName serviceName, int channelId,
                                    ConfirmInfoV2 confirmInfo) {
        onChannelConfirm(from, serviceName, channelId, confirmInfo.toConfirmInfo());
    }

    void onChannelReceive(Channel channel, Packet packet);

    void onChannelRelease(Channel channel, int reason);

    void onChannelCreateFailed(String from, ServiceName serviceName, int channelId,
                               int reason);

    default void onChannelFeatureChanged(Channel channel, ChannelFeatureInfo status) {
    }

    default void onDirectReceive(Channel channel, int taskId, byte[] data, int offset, int length) {
    }

    /**
     * Returns false unless overridden. onDirectReceive's data, offset and length describe a slice
     * of the array, not the whole array.
     */
    default boolean directMode() {
        return false;
    }

    default void onSubChannelConnect(Channel channel, Channel subChannel, int taskId) {
    }

    default void onSubChannelCreateFail(Channel channel, int taskId, int channelId, int errReason) {
    }

    default void onSubChannelRelease(Channel channel, int taskId, int channelId, int errReason) {
    }

    /**
     * packet transfer progress.
     *
     * @param channel channel
     * @param packet packet
     * @param progress progress
     */
    default void onChannelTransferProgressUpdate(Channel channel, Packet packet,
                                                 PacketTransferProgress progress) {
    }
}
