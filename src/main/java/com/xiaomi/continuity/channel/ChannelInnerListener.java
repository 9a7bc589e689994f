/*
 * Callbacks for channel events and incoming data, identified by integer channel id, peer id string
 * and channel role, using the V2 confirm and channel-info types. getFeatures lets the implementer
 * declare extra channel features as a comma-separated string. Only onException has a default,
 * which does nothing.
 */
package com.xiaomi.continuity.channel;

import android.os.ParcelFileDescriptor;

import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.netbus.PayloadInfo;

public interface ChannelInnerListener {

    /**
     * get Features for add different features to channel dynamic
     *
     * @return features . Use "," to separate features.
     *
     */
    String getFeatures();

    void onReceived(int channelId, byte[] data, PayloadInfo payloadInfo, int channelRole);

    /**
     * Delivers the payload as a readable file descriptor instead of a byte array, together with
     * the same payload info and role as onReceived.
     */
    void onReceivedSharedMemory(int channelId, ParcelFileDescriptor pipe, PayloadInfo payloadInfo, int channelRole);

    void onServerRegisterStatus(ServiceName serviceName, int status);

    void onChannelConfirm(String from, ServiceName service, int channelId, ConfirmInfoV2 version);

    void onChannelCreated(String from, ServiceName serviceName, ChannelInfoV2 channelInfo);

    void onChannelCreateFailed(String from, ServiceName serviceName, int channelId, int reason);

    void onChannelRelease(int channelId, int reason);

    void onChannelFeatureChanged(String from, int channelId, ChannelFeatureInfo featureInfo);

    void onRequestSocketPort(String from, ServiceName serviceName, int channelId);

    default void onException(int reason) {
    }
}
