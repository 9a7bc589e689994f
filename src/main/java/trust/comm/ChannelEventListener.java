/*
 * Receives channel lifecycle and data callbacks for one CommHandle and turns them into updates of
 * that handle's shared maps, lists and handlers. A confirmed channel is accepted through the
 * handle's CommService. A created channel is recorded per device, messages queued for that device
 * are flushed, and channels with role value 2 are tracked under channelLock so TimeoutTask kind 0
 * can destroy them later. Incoming packets are parsed as UTF-8 JSON and routed by their event
 * number to one of the handle's auth handlers. A released channel is dropped from both the device
 * map and the id list.
 */
package trust.comm;

import json.JsonException;
import json.JsonObject;

import android.os.RemoteException;
import android.util.Slog;

import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.channel.Channel;
import com.xiaomi.continuity.channel.ChannelListener;
import com.xiaomi.continuity.channel.ConfirmInfo;
import com.xiaomi.continuity.channel.Packet;

import java.nio.charset.StandardCharsets;
import java.util.List;

public final class ChannelEventListener implements ChannelListener {
    /**
     * Every callback reads and mutates this shared handle: its maps, its channelLock and its
     * handlers.
     */
    public final CommHandle commHandle;

    public ChannelEventListener(CommHandle commHandle) {
        this.commHandle = commHandle;
    }

    @Override // com.xiaomi.continuity.channel.ChannelListener
    public final void onChannelConfirm(String str, ServiceName serviceName, int i, ConfirmInfo confirmInfo) {
        Slog.d("MiTrustService/CommHandle", "\n------------------------------------\nonChannelConfirm \ndeviceId: " + str + "\nserviceName: " + serviceName.toString() + "\nchannelId: " + i + "\nconfirmInfo: " + confirmInfo.toString() + "\nconfirmInfo.mMediumType: " + confirmInfo.getMediumType() + "\n------------------------------------");
        // Every incoming channel request is accepted without checking deviceId or service name.
        // commService is dereferenced directly, so it must already be set on the handle when a
        // confirm arrives.
        this.commHandle.commService.confirmChannel(i);
    }

    @Override // com.xiaomi.continuity.channel.ChannelListener
    public final void onChannelCreateFailed(String str, ServiceName serviceName, int i, int i2) {
        // Only logged: messages already queued in pendingMessages for this device stay queued
        // until a later creation for that device succeeds.
        Slog.d("MiTrustService/CommHandle", "\n------------------------------------\nonChannelCreateFailed \ndeviceId: " + str + "\nchannelId: " + i + "\nserviceId: " + serviceName + "\nerrorCode: " + i2 + "\n------------------------------------");
    }

    @Override // com.xiaomi.continuity.channel.ChannelListener
    public final void onChannelCreateSuccess(Channel channel) {
        Slog.d("MiTrustService/CommHandle", "\n------------------------------------\nonChannelCreateSuccess \ndeviceId: " + channel.getDeviceId() + "\nchannelId: " + channel.getChannelId() + "\nrole: " + channel.getChannelRole() + "\n------------------------------------");
        String deviceId = channel.getDeviceId();
        // The channel is registered before the flush because sendMessage checks channelByDevice.
        // Without it, the flushed messages would be queued again and another channel creation
        // would be requested.
        this.commHandle.channelByDevice.put(deviceId, channel);
        // Queued messages go out in insertion order, and the list is looked up by device on each
        // iteration. The entry is removed afterwards so a later creation for the same device does
        // not resend them.
        if (this.commHandle.pendingMessages.containsKey(deviceId)) {
            for (int i = 0; i < ((List) this.commHandle.pendingMessages.get(deviceId)).size(); i++) {
                this.commHandle.sendMessage(deviceId, (String) ((List) this.commHandle.pendingMessages.get(deviceId)).get(i));
            }
            this.commHandle.pendingMessages.remove(deviceId);
        }
        // Only channels with role value 2 are added to channelIds for the timed bulk destruction;
        // other roles are kept only in channelByDevice.
        if (channel.getChannelRole() == 2) {
            synchronized (this.commHandle.channelLock) {
                this.commHandle.channelIds.add(Integer.valueOf(channel.getChannelId()));
            }
        }
    }

    @Override // com.xiaomi.continuity.channel.ChannelListener
    public final void onChannelReceive(Channel channel, Packet packet) {
        try {
            Slog.d("MiTrustService/CommHandle", "onChannelReceive" + new String(packet.asBytes(), StandardCharsets.UTF_8));
            // The packet bytes are decoded twice, once for the log and once for parsing. A parse
            // failure lands in the JsonException handler below, so the packet is dropped with only
            // a log line.
            JsonObject jsonObject = new JsonObject(new String(packet.asBytes(), StandardCharsets.UTF_8));
            int event = jsonObject.getInt("event_name");
            // An explicit override takes precedence over the regular event name
            if (jsonObject.map.containsKey("override_event_name")) {
                event = jsonObject.getInt("override_event_name");
            }
            CommHandle commHandle = this.commHandle;
            // Routing is by numeric event range. For example, an override_event_name of 49 wins
            // over event_name and reaches sharedAuthHandler.handleBindingEvent. The shared-auth
            // cases pass no device id, while every other handler receives the sender's device id.
            // Unlisted numbers such as 6 or 1027 are only logged as illegal.
            switch (event) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    commHandle.remoteAuthManager.handleRemoteAuth(commHandle, channel.getDeviceId(), jsonObject);
                    return;
                case 16:
                case 17:
                    commHandle.eventHandler.handleEvent(commHandle, channel.getDeviceId(), jsonObject);
                    return;
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                case 40:
                case 41:
                    channel.getDeviceId();
                    commHandle.sharedAuthHandler.handleBindingEvent(commHandle, jsonObject);
                    return;
                case 48:
                case 49:
                case 50:
                case 51:
                case 52:
                case 53:
                    channel.getDeviceId();
                    commHandle.sharedAuthHandler.handleAuthingEvent(commHandle, jsonObject);
                    return;
                case 64:
                case 65:
                case 66:
                    channel.getDeviceId();
                    commHandle.sharedAuthHandler.handleStatusEvent(commHandle, jsonObject);
                    return;
                case 537:
                case 546:
                case 547:
                    commHandle.quickAuthHandler.handleBindingEvent(commHandle, channel.getDeviceId(), jsonObject);
                    return;
                case 1025:
                case 1026:
                case 1028:
                case 1040:
                    commHandle.remotePasswordAuth.handleRemoteEvent(jsonObject, channel.getDeviceId());
                    return;
                case 560:
                case 561:
                case 562:
                case 563:
                case 564:
                    commHandle.quickAuthHandler.handleAuthEvent(commHandle, channel.getDeviceId(), jsonObject);
                    return;
                case 576:
                case 577:
                case 578:
                    commHandle.authFlags.onRemoteResponse(commHandle, channel.getDeviceId(), jsonObject);
                    return;
                case 593:
                case 594:
                case 595:
                    commHandle.quickAuthHandler.dispatchEvent(commHandle, channel.getDeviceId(), jsonObject);
                    return;
                default:
                    Slog.e("MiTrustService/CommHandle", "illegal event name:" + event);
                    return;
            }
        } catch (JsonException e) {
            // Both failure paths end the callback with a log line only; this method sends nothing
            // back to the remote device.
            Slog.d("MiTrustService/CommHandle", "JSONException: " + e);
        } catch (RemoteException e) {
            Slog.d("MiTrustService/CommHandle", "RemoteException" + e);
        }
    }

    @Override // com.xiaomi.continuity.channel.ChannelListener
    public final void onChannelRelease(Channel channel, int i) {
        Slog.d("MiTrustService/CommHandle", "\n------------------------------------\nonChannelRelease \ndeviceId: " + channel.getDeviceId() + "\nchannelId: " + channel.getChannelId() + "\nrole: " + channel.getChannelRole() + "\ncode: " + i + "\n------------------------------------");
        // Dropping the device mapping means the next sendMessage to this device queues its message
        // and requests a new channel.
        this.commHandle.channelByDevice.remove(channel.getDeviceId());
        synchronized (this.commHandle.channelLock) {
            // channelIds holds Integer objects, so removal goes through Integer.valueOf to remove
            // by value. A bare int would select the remove-by-index overload instead.
            if (this.commHandle.channelIds.contains(channel.getChannelId())) {
                this.commHandle.channelIds.remove(Integer.valueOf(channel.getChannelId()));
            }
        }
    }
}
