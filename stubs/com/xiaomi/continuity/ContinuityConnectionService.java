package com.xiaomi.continuity;

// Stands in for the channel service of the connectivity host app com.xiaomi.mi_connect_service
// (IContinuityConnectionManager, handed out by its service manager as "continuity_connection").
// It joins the two ends of each channel inside this process: the client end opened by
// createChannel and the server end registered for the service name (or, for a device with an
// entry in deviceServers, the server end that device's side holds).

import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.xiaomi.continuity.channel.ChannelConfirmOptions;
import com.xiaomi.continuity.channel.ChannelInfo;
import com.xiaomi.continuity.channel.ChannelInfoV2;
import com.xiaomi.continuity.channel.ClientChannelOptions;
import com.xiaomi.continuity.channel.ClientChannelOptionsV2;
import com.xiaomi.continuity.channel.ConfirmInfo;
import com.xiaomi.continuity.channel.ConfirmInfoV2;
import com.xiaomi.continuity.channel.IChannelInnerListener;
import com.xiaomi.continuity.channel.ISendResultCallback;
import com.xiaomi.continuity.channel.ReturnValueWrapper;
import com.xiaomi.continuity.channel.ServerChannelOptions;
import com.xiaomi.continuity.channel.ServerChannelOptionsV2;
import com.xiaomi.continuity.netbus.LinkAddress;
import com.xiaomi.continuity.netbus.PayloadInfo;
import com.xiaomi.continuity.networking.service.NetworkingService;

import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.HashMap;

public class ContinuityConnectionService extends IContinuityConnectionManager.Stub {
    /** Features of the V2 wire methods; a host without them (null) is spoken to with the V1 ones. */
    public static final String FEATURES_V2 = "{\"features\":[\"channel.CONFIRM_WITH_USER_DATA\","
            + "\"channel.SUPPORT_SERVER_OPTIONS\",\"channel.SDK_SUPPORT_NEGOTIATION\","
            + "\"channel.CHANNEL_SET_CHANNEL_OPTIONS\"]}";

    public static final int ROLE_SERVER = 1;
    public static final int ROLE_CLIENT = 2;
    /** Reasons handed to listeners. */
    public static final int ERROR_NO_SERVER = 1102000;
    public static final int ERROR_UNKNOWN_DEVICE = 1102001;
    public static final int ERROR_NO_CHANNEL = 1102002;

    /** What getApiFeature answers; the client picks the wire methods from it. */
    public volatile String apiFeature = FEATURES_V2;

    private final NetworkingService networking;
    private final SecureRandom random = new SecureRandom();
    /** The server end's listener of each registered service name. */
    private final HashMap<ServiceName, IChannelInnerListener> servers = new HashMap<>();
    private final HashMap<Integer, End> ends = new HashMap<>();
    /** Servers of the service on other devices, by device id: a channel to such a device ends there. */
    public final HashMap<String, IChannelInnerListener> deviceServers = new HashMap<>();
    private int nextId = 1;

    /** One end of a channel, as its own side sees it. */
    private static final class End {
        final int id;
        final String deviceId;
        final ServiceName serviceName;
        final IChannelInnerListener listener;
        final int role;
        final Bundle options = new Bundle();
        End peer;
        boolean created;

        End(int id, String deviceId, ServiceName serviceName, IChannelInnerListener listener, int role) {
            this.id = id;
            this.deviceId = deviceId;
            this.serviceName = serviceName;
            this.listener = listener;
            this.role = role;
        }
    }

    public ContinuityConnectionService(NetworkingService networking) {
        this.networking = networking;
    }

    private boolean v2() {
        return apiFeature != null;
    }

    @Override
    public synchronized int registerChannelListener(String packageName, ServiceName serviceName,
            ServerChannelOptions options, IChannelInnerListener listener) {
        servers.put(serviceName, listener);
        return 0;
    }

    @Override
    public int registerChannelListenerV2(String packageName, ServiceName serviceName,
            ServerChannelOptionsV2 options, IChannelInnerListener listener) {
        return registerChannelListener(packageName, serviceName, options.toServerChannelOptions(), listener);
    }

    @Override
    public synchronized int unregisterChannelListener(ServiceName serviceName) {
        return servers.remove(serviceName) != null ? 0 : ERROR_NO_SERVER;
    }

    /**
     * Opens the client end and asks the server of the service name to confirm. The peer must be
     * a trusted device of the networking service; the server sees the local device as the caller.
     */
    @Override
    public synchronized int createChannel(String packageName, String deviceId, ServiceName serviceName,
            ClientChannelOptions options, IChannelInnerListener listener) throws RemoteException {
        End client = new End(nextId++, deviceId, serviceName, listener, ROLE_CLIENT);
        IChannelInnerListener server = deviceServers.get(deviceId);
        if (server == null) {
            server = servers.get(serviceName);
        }
        int reason = networking.getTrustedDeviceInfo(deviceId) == null ? ERROR_UNKNOWN_DEVICE
                : server == null ? ERROR_NO_SERVER : 0;
        if (reason != 0) {
            listener.onChannelCreateFailed(deviceId, serviceName, client.id, reason);
            return client.id;
        }
        String localId = networking.getLocalDeviceInfo().deviceId;
        End serverEnd = new End(nextId++, localId, serviceName, server, ROLE_SERVER);
        client.peer = serverEnd;
        serverEnd.peer = client;
        ends.put(client.id, client);
        ends.put(serverEnd.id, serverEnd);
        ConfirmInfo confirmInfo = new ConfirmInfo(options.getTrustLevel(), "", packageName, "", 0,
                options.getConnectMediumType());
        if (v2()) {
            server.onChannelConfirmV2(localId, serviceName, serverEnd.id, new ConfirmInfoV2(confirmInfo));
        } else {
            server.onChannelConfirm(localId, serviceName, serverEnd.id, confirmInfo);
        }
        return client.id;
    }

    @Override
    public int createChannelV2(String packageName, String deviceId, ServiceName serviceName,
            ClientChannelOptionsV2 options, IChannelInnerListener listener) throws RemoteException {
        return createChannel(packageName, deviceId, serviceName, options.toClientChannelOptions(), listener);
    }

    /** The server's answer: 0 accepts and both ends are told the channel is up; any other refuses. */
    @Override
    public synchronized void confirmChannel(int channelId, int code) throws RemoteException {
        End serverEnd = ends.get(channelId);
        if (serverEnd == null || serverEnd.role != ROLE_SERVER || serverEnd.created) {
            return;
        }
        End client = serverEnd.peer;
        if (code != 0) {
            ends.remove(serverEnd.id);
            ends.remove(client.id);
            client.listener.onChannelCreateFailed(client.deviceId, client.serviceName, client.id, code);
            return;
        }
        byte[] key = new byte[32];
        random.nextBytes(key);
        serverEnd.created = true;
        client.created = true;
        created(serverEnd, key);
        created(client, key);
    }

    private void created(End end, byte[] key) throws RemoteException {
        ChannelInfo info = new ChannelInfo(0);
        ChannelInfo.setChannelId(info, end.id);
        ChannelInfo.setPeerChannelId(info, end.peer.id);
        ChannelInfo.setDeviceId(info, end.deviceId);
        ChannelInfo.setServiceName(info, end.serviceName);
        ChannelInfo.setChannelRole(info, end.role);
        ChannelInfo.setTransKey(info, key.clone());
        if (v2()) {
            end.listener.onChannelCreatedV2(end.deviceId, end.serviceName, new ChannelInfoV2(info));
        } else {
            end.listener.onChannelCreated(end.deviceId, end.serviceName, info);
        }
    }

    @Override
    public void confirmChannelV2(int channelId, int code, String userData) throws RemoteException {
        confirmChannel(channelId, code);
    }

    @Override
    public void confirmChannelV3(int channelId, int code, ChannelConfirmOptions options) throws RemoteException {
        confirmChannel(channelId, code);
    }

    /** Hands the bytes to the other end; the result goes to the callback. */
    @Override
    public synchronized int send(int channelId, byte[] bytes, Bundle extras, ISendResultCallback callback)
            throws RemoteException {
        End end = ends.get(channelId);
        if (end == null || !end.created) {
            callback.onResult(ERROR_NO_CHANNEL, "channel " + channelId + " is not open");
            return ERROR_NO_CHANNEL;
        }
        End peer = end.peer;
        if (v2()) {
            peer.listener.onReceivedV2(peer.id, bytes, new PayloadInfo(), peer.role);
        } else {
            peer.listener.onReceived(peer.id, bytes, peer.role);
        }
        callback.onResult(0, null);
        return 0;
    }

    @Override
    public int sendSharedMemory(int channelId, ParcelFileDescriptor memory, Bundle extras,
            ISendResultCallback callback) throws RemoteException {
        byte[] bytes;
        try (InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(memory)) {
            bytes = in.readAllBytes();
        } catch (IOException e) {
            callback.onResult(ERROR_NO_CHANNEL, e.toString());
            return ERROR_NO_CHANNEL;
        }
        return send(channelId, bytes, extras, callback);
    }

    /** Closes both ends of the channel; each end is told with reason 0. */
    @Override
    public synchronized void destroyChannel(int channelId) throws RemoteException {
        End end = ends.remove(channelId);
        if (end == null) {
            return;
        }
        ends.remove(end.peer.id);
        end.listener.onChannelRelease(end.id, 0);
        end.peer.listener.onChannelRelease(end.peer.id, 0);
    }

    @Override
    public String getApiFeature() {
        return apiFeature;
    }

    @Override
    public synchronized int SetChannelOptions(int channelId, Bundle options) {
        End end = ends.get(channelId);
        if (end == null) {
            return ERROR_NO_CHANNEL;
        }
        end.options.putAll(options);
        return 0;
    }

    @Override
    public synchronized int GetChannelOptions(int channelId, Bundle keys, Bundle out) {
        End end = ends.get(channelId);
        if (end == null) {
            return ERROR_NO_CHANNEL;
        }
        out.putAll(end.options);
        return 0;
    }

    @Override
    public synchronized Bundle getChannelInfoExt(int channelId, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("result", ends.containsKey(channelId) ? 0 : ERROR_NO_CHANNEL);
        return bundle;
    }

    /** Channels by link address need a radio; this host joins ends by device id only. */
    @Override
    public int createChannelbyAddress(String packageName, LinkAddress address, ServiceName serviceName,
            ClientChannelOptions options, IChannelInnerListener listener) {
        return -1;
    }

    @Override
    public int createChannelbyAddressV2(String packageName, LinkAddress address, ServiceName serviceName,
            ClientChannelOptionsV2 options, IChannelInnerListener listener) {
        return -1;
    }

    /** Socket servers of the app are not used by channels joined in-process. */
    @Override
    public void notifyChannelServerCreated(int channelId, int port) {
    }

    @Override
    public void notifyChannelServerConnected(ServiceName serviceName, int channelId) {
    }

    @Override
    public ReturnValueWrapper chooseBizBestMedium(String deviceId, Bundle params) {
        return null;
    }
}
