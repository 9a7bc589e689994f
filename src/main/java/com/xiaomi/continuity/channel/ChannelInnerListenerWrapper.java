/*
 * Receives channel callbacks arriving over binder and forwards them to a ChannelInnerListener. The
 * older and V2 forms of each created, confirm and receive callback are merged into one listener
 * method. Old arguments are upgraded first: ChannelInfo becomes ChannelInfoV2, ConfirmInfo becomes
 * ConfirmInfoV2, and a missing PayloadInfo is replaced by an empty one. getFeatures answers with a
 * JSON list drawn from a capability set that is filled on first construction and shared through a
 * static field. A service disconnect is passed to the listener as an exception code.
 */
package com.xiaomi.continuity.channel;

import android.os.ParcelFileDescriptor;

import com.xiaomi.continuity.ParcelUtils;
import com.xiaomi.continuity.ServiceCallbacks;
import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.netbus.PayloadInfo;

import java.util.HashSet;

import json.JsonArray;
import json.JsonException;
import json.JsonObject;

public class ChannelInnerListenerWrapper extends IChannelInnerListener.Stub implements ServiceCallbacks {
    public final ChannelInnerListener listener;
    /**
     * This is the same set object as ParcelUtils.features, not a copy. Any change to it shows up
     * in every wrapper.
     */
    public final HashSet<String> features;

    public ChannelInnerListenerWrapper(ChannelInnerListener listener) {
        this.listener = listener;
        // The supported feature set is built once and shared by all wrappers.
        synchronized (ParcelUtils.class) {
            if (ParcelUtils.features == null) {
                ParcelUtils.features = new HashSet<>();
                ParcelUtils.features.add("device.DEVICE_INFO_V2");
                ParcelUtils.features.add("channel.CONFIRM_WITH_USER_DATA");
                ParcelUtils.features.add("channel.NOTIFY_SERVER_CONNECTED");
                ParcelUtils.features.add("channel.NOTIFY_QOS_STATUS_CHANGED");
                ParcelUtils.features.add("message.MESSAGE_DST_DEVICE_IDS");
                ParcelUtils.features.add("message.MESSAGE_LINK_DATA");
                ParcelUtils.features.add("miwear");
                ParcelUtils.features.add("channel.RECEIVE_WITH_PAYLOAD_INFO");
                ParcelUtils.features.add("channel.SUPPORT_SHARE_MEMORY");
                ParcelUtils.features.add("channel.RT_SUPPORT_QOS_DECISION");
                ParcelUtils.features.add("channel.CHANNEL_SUPPORT_REMOTE_CONNECTION");
                ParcelUtils.features.add("channel.SDK_SUPPORT_USER_SECURITY_KEY");
                ParcelUtils.features.add("channel.SUPPORT_WIFI_AWARE_CONNECT");
            }
        }
        this.features = ParcelUtils.features;
    }

    @Override
    public void onChannelCreateFailed(String peerDeviceId, ServiceName serviceName, int errorCode, int reason) {
        listener.onChannelCreateFailed(peerDeviceId, serviceName, errorCode, reason);
    }

    @Override
    public void onChannelRelease(int errorCode, int reason) {
        listener.onChannelRelease(errorCode, reason);
    }

    @Override
    public final void onChannelCreated(String peerDeviceId, ServiceName serviceName, ChannelInfo channelInfo) {
        // The older info is upgraded so the listener needs only one created callback.
        ChannelInfoV2 channelInfoV2 = new ChannelInfoV2(channelInfo);
        listener.onChannelCreated(peerDeviceId, serviceName, channelInfoV2);
        // WipeTransKey runs only after the listener returns. Anything the listener needs from the
        // key must be taken during the callback.
        channelInfo.WipeTransKey();
    }

    @Override
    public final void onChannelCreatedV2(String peerDeviceId, ServiceName serviceName, ChannelInfoV2 channelInfoV2) {
        listener.onChannelCreated(peerDeviceId, serviceName, channelInfoV2);
        channelInfoV2.WipeTransKey();
    }

    @Override
    public final void onChannelConfirm(String peerDeviceId, ServiceName serviceName, int errorCode, ConfirmInfo confirmInfo) {
        ConfirmInfoV2 confirmInfoV2 = new ConfirmInfoV2(confirmInfo);
        listener.onChannelConfirm(peerDeviceId, serviceName, errorCode, confirmInfoV2);
    }

    @Override
    public final void onChannelConfirmV2(String peerDeviceId, ServiceName serviceName, int errorCode, ConfirmInfoV2 confirmInfo) {
        listener.onChannelConfirm(peerDeviceId, serviceName, errorCode, confirmInfo);
    }

    @Override
    public final void onReceived(int channelId, byte[] bytes, int cipherType) {
        // The old receive form carries no payload metadata, so a default PayloadInfo is passed
        // instead of null.
        PayloadInfo payloadInfo = new PayloadInfo();
        listener.onReceived(channelId, bytes, payloadInfo, cipherType);
    }

    @Override
    public final void onReceivedV2(int channelId, byte[] bytes, PayloadInfo payloadInfo, int cipherType) {
        listener.onReceived(channelId, bytes, payloadInfo, cipherType);
    }

    @Override
    public final void onReceivedSharedMemory(int channelId, ParcelFileDescriptor sharedMemory, PayloadInfo payloadInfo, int cipherType) {
        listener.onReceivedSharedMemory(channelId, sharedMemory, payloadInfo, cipherType);
    }

    @Override
    public final void onServerRegisterStatus(ServiceName serviceName, int status) {
        listener.onServerRegisterStatus(serviceName, status);
    }

    @Override
    public final void onRequestSocketPort(String peerDeviceId, ServiceName serviceName, int port) {
        listener.onRequestSocketPort(peerDeviceId,serviceName,port);
    }

    @Override
    public final String getFeatures() {
        JsonObject jsonObject = new JsonObject();
        try {
            // put takes the value first and the key second. A JsonException is only printed, so
            // the caller still gets whatever was added before the failure.
            jsonObject.put(null, "version");
            jsonObject.put(new JsonArray(features), "features");
        } catch (JsonException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public final void onChannelFeatureChanged(String peerDevice, int channelId, ChannelFeatureInfo info) {
        listener.onChannelFeatureChanged(peerDevice, channelId, info);
    }

    @Override
    public void disconnect() {
        // Reached through ServiceCallbacks when the service connection drops. The listener gets no
        // separate disconnect callback, only this exception code.
        listener.onException(502);
    }
}
