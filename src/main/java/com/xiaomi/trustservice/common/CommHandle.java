/*
 * Handles the trust service's messaging with other phones and tablets. The single instance
 * registers a service listener with NetworkingManager, which keeps a map from device id to device
 * name. It also binds CommService, whose object creates, confirms and destroys channels. send
 * reuses a device's open channel, or asks for a new one and holds the message until
 * onChannelCreateSuccess sends it. Incoming packets are parsed as JSON and routed by their
 * event_name number to the auth, status or shared-auth handlers. Each send on an open channel
 * restarts a 35-second timer that destroys the queued role-2 channels.
 */
package com.xiaomi.trustservice.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.ArrayMap;
import android.util.Slog;

import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.channel.Channel;
import com.xiaomi.continuity.channel.ChannelListener;
import com.xiaomi.continuity.channel.ClientChannelOptions;
import com.xiaomi.continuity.channel.ConfirmInfo;
import com.xiaomi.continuity.channel.Packet;
import com.xiaomi.continuity.netbus.DeviceType;
import com.xiaomi.continuity.networking.BusinessServiceInfo;
import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.ServiceFilter;
import com.xiaomi.continuity.networking.ServiceListener;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.trustservice.remoteservice.eventhandle.authEventHandle;
import com.xiaomi.trustservice.remoteservice.eventhandle.sharedAuthEventHandle;
import com.xiaomi.trustservice.remoteservice.eventhandle.statusEventHandle;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定义了 Comm Service 的初始化，连接，创建 channel，与远端持续通讯，与远端通讯、停止通讯
 */
public class CommHandle implements ServiceListener {
    private static final String TAG = "MiTrustService/CommHandle";
    /**
     * Set by getInstance and cleared by unBindService.
     */
    public static CommHandle instance;
    private NetworkingManager mNetworkingManager;
    private CommService mService = null;
    /**
     * One open channel per remote device id. onChannelCreateSuccess adds entries and
     * onChannelRelease removes them. send uses this map to decide between sending now and creating
     * a channel.
     */
    private Map<String, Channel> channelMap = new ArrayMap<>();
    /**
     * One pending message per device id. A second send before the channel opens overwrites the
     * first, so only the latest text is delivered.
     */
    private Map<String, String> buffer = new ArrayMap<>();
    /**
     * Maps device id to display name. onServiceOnline and onDeviceChanged write it and
     * getDeviceName reads it, all under deviceNameLock. Entries stay when a device goes offline.
     */
    private Map<String, String> deviceNameMap = new ArrayMap<>();
    private final Object deviceNameLock = new Object();
    private final Object channelReleaseLock = new Object();
    /**
     * Ids of channels created with role 2 that are waiting for the timer task to destroy them.
     * Guarded by channelReleaseLock.
     */
    private List<Integer> channelReleaseMap = new ArrayList<>();
    private Timer channelTimer = new Timer();
    private final Object channelTimerLock = new Object();
    /**
     * Handler singletons fetched in the constructor. onChannelReceive passes this CommHandle and
     * the sender's device id to them with each event.
     */
    public authEventHandle mAuthEventHandle;
    public sharedAuthEventHandle mSharedAuthEventHandle;
    public statusEventHandle mStatusEventHandle;
    private Context context;

    private final ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Slog.d(TAG, "onServiceConnected");
            // The cast to CommService.ChannelBinder works only for the local binder that the
            // in-process bind in the constructor returns.
            mService = ((CommService.ChannelBinder) service).getService();
            mService.registerChannelListener(channelListener);
            if (CommService.mChannelId > 0) {
                Slog.d(TAG, "confirmChannel");
                mService.confirmChannel(CommService.mChannelId, 0);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            Slog.d(TAG, "onServiceDisconnected");
            // After a disconnect, send treats the service as missing until it reconnects.
            // channelMap keeps its entries.
            mService = null;
        }

    };

    /**
     * Registered with CommService in onServiceConnected. Its callbacks keep channelMap, buffer and
     * channelReleaseMap up to date.
     */
    ChannelListener channelListener = new ChannelListener() {

        @Override
        public void onChannelConfirm(String deviceId, ServiceName serviceName, int channelId, ConfirmInfo confirmInfo) {
            StringBuilder sb = new StringBuilder();
            sb.append("\n------------------------------------\n").append("onChannelConfirm ").append("\n");
            sb.append("deviceId: ").append(deviceId).append("\n");
            sb.append("serviceName: ").append(serviceName.toString()).append("\n");
            sb.append("channelId: ").append(channelId).append("\n");
            sb.append("confirmInfo: ").append(confirmInfo.toString()).append("\n");
            sb.append("confirmInfo.mMediumType: ").append(confirmInfo.getMediumType()).append("\n");
            sb.append("------------------------------------");
            Slog.d(TAG,sb.toString());
            // The confirmation goes through mService, so the service must be connected by the time
            // a remote device asks for a channel.
            mService.confirmChannel(channelId, 0);
        }

        @Override
        public void onChannelCreateSuccess(Channel channel) {
            final StringBuilder sb = new StringBuilder();
            sb.append("\n------------------------------------\n").append("onChannelCreateSuccess ").append("\n");
            sb.append("deviceId: ").append(channel.getDeviceId()).append("\n");
            sb.append("channelId: ").append(channel.getChannelId()).append("\n");
            sb.append("role: ").append(channel.getChannelRole()).append("\n");
            sb.append("------------------------------------");
            Slog.d(TAG,sb.toString());

            // Sends the message that send held for this device. The channel is now in channelMap,
            // so send takes the existing-channel path, which also restarts the release timer.
            String deviceId = channel.getDeviceId();
            channelMap.put(deviceId, channel);
            if (buffer.containsKey(deviceId)) {
                send(deviceId, buffer.get(deviceId));
                buffer.remove(deviceId);
            }
            // 准备超时清空机制
            if (channel.getChannelRole() == 2) {
                synchronized (channelReleaseLock) {
                    channelReleaseMap.add(channel.getChannelId());
                }
            }
        }

        @Override
        public void onChannelCreateFailed(String deviceId, ServiceName serviceName, int channelId, int error_code) {
            final StringBuilder sb = new StringBuilder();
            sb.append("\n------------------------------------\n").append("onChannelCreateFailed ").append("\n");
            sb.append("deviceId: ").append(deviceId).append("\n");
            sb.append("channelId: ").append(channelId).append("\n");
            sb.append("serviceId: ").append(serviceName).append("\n");
            sb.append("errorCode: ").append(error_code).append("\n");
            sb.append("------------------------------------");
            Slog.d(TAG,sb.toString());
        }

        @Override
        public void onChannelReceive(Channel channel, Packet packet) {
            try {
                Slog.d(TAG, "onChannelReceive"
                        + new String(packet.asBytes(), StandardCharsets.US_ASCII));
                // The payload is decoded as US-ASCII and must be a JSON object with an integer
                // event_name. Bad JSON or a missing key raises JSONException, which is logged, and
                // the packet is dropped.
                JSONObject obj = new JSONObject(
                        new String(packet.asBytes(), StandardCharsets.US_ASCII));
                int mOperationName = obj.getInt("event_name");
                // 按事件编号范围分发给对应的处理类
                switch (mOperationName) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        mAuthEventHandle.handleRemoteAuth(obj, channel.getDeviceId(), CommHandle.this);
                        break;
                    case 16:
                    case 17:
                        mStatusEventHandle.handleRemoteStatus(obj, channel.getDeviceId(), CommHandle.this);
                        break;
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
                        mSharedAuthEventHandle.handleSharedAuthBinding(obj, channel.getDeviceId(), CommHandle.this);
                        break;
                    case 48:
                    case 49:
                    case 50:
                    case 51:
                    case 52:
                    case 53:
                        mSharedAuthEventHandle.handleSharedAuthUsing(obj, channel.getDeviceId(), CommHandle.this);
                        break;
                    case 64:
                    case 65:
                    case 66:
                        mSharedAuthEventHandle.handleSharedAuthStatusChecking(obj, channel.getDeviceId(), CommHandle.this);
                        break;
                    default:
                        Slog.e(TAG, "illegal event name");
                        break;
                }

            } catch (JSONException e) {
                Slog.d(TAG, "JSONException");
            } catch (RemoteException e) {
                Slog.d(TAG, "RemoteException");
            } catch (UnsupportedEncodingException e) {
                Slog.d(TAG, "encodeing failed");
            }
        }

        @Override
        public void onChannelRelease(Channel channel, int code) {
            final StringBuilder sb = new StringBuilder();
            sb.append("\n------------------------------------\n").append("onChannelRelease ").append("\n");
            sb.append("deviceId: ").append(channel.getDeviceId()).append("\n");
            sb.append("channelId: ").append(channel.getChannelId()).append("\n");
            sb.append("role: ").append(channel.getChannelRole()).append("\n");
            sb.append("code: ").append(code).append("\n");
            sb.append("------------------------------------");
            Slog.d(TAG,sb.toString());
            // Once the channel leaves channelMap, the next send to this device creates a new one.
            // Its id also leaves channelReleaseMap, so the timer does not try to destroy it again.
            channelMap.remove(channel.getDeviceId());
            synchronized (channelReleaseLock) {
                if (channelReleaseMap.contains(channel.getChannelId())) {
                    // Integer.valueOf makes List.remove(Object) remove the matching value instead
                    // of the element at that index.
                    channelReleaseMap.remove(Integer.valueOf(channel.getChannelId()));
                }
            }
        }
    };

    /**
     * Private, so instances come from getInstance. The filter limits listener callbacks to the
     * "mitrustservice" name in this package, on phones and tablets, with trusted types 1 or 2.
     */
    private CommHandle(Context context) {
        this.context = context;
        Slog.d(TAG, "try init continuity service");
        mNetworkingManager = NetworkingManager.getInstance(this.context);
        final ServiceFilter selfServiceFilter = new ServiceFilter();
        ServiceName serviceName = new ServiceName.Builder()
                .setName("mitrustservice")
                .setPackageName(this.context.getPackageName())
                .build();
        selfServiceFilter.setServiceFilter(serviceName);
        List<Integer> mDeviceTypes = new ArrayList<>();
        // Device types are passed by enum ordinal, so reordering DeviceType changes which devices
        // match.
        mDeviceTypes.add(DeviceType.PHONE.ordinal());
        mDeviceTypes.add(DeviceType.PAD.ordinal());
        selfServiceFilter.setDeviceTypeFilter(mDeviceTypes);
        List<Integer> mTrustTypes = new ArrayList<>();
        mTrustTypes.add(1);
        mTrustTypes.add(2);
        selfServiceFilter.setTrustedTypeFilter(mTrustTypes);
        mNetworkingManager.addServiceListener(selfServiceFilter, this);
        Slog.d(TAG, "try start CommService");
        Intent it = new Intent();
        it.setClass(this.context, CommService.class);
        // bindService returns before the connection exists, so mService is null until
        // onServiceConnected runs, possibly after the first send.
        this.context.bindService(it, mConnection, Context.BIND_AUTO_CREATE);
        mAuthEventHandle = authEventHandle.getInstance();
        mSharedAuthEventHandle = sharedAuthEventHandle.getInstance();
        mStatusEventHandle = statusEventHandle.getInstance();
    }

    /**
     * 本地调用向远端发送信息
     */
    public void send(String deviceId, String content) {
        Slog.d(TAG, "try start send message");
        // No channel yet, so one is requested and the message is held. It is sent from
        // onChannelCreateSuccess, or not at all if creation fails.
        if (!channelMap.containsKey(deviceId)) {
            Slog.d(TAG,"channel not created,now create channel");
            // A single 150 ms pause gives the bind time to connect. If mService is still null
            // afterwards, the message is dropped without being held.
            if (mService == null) {
                try {
                    Thread.sleep(150);
                } catch (InterruptedException e) {
                    Slog.d(TAG,"send sleep error");
                }
            }
            if (mService == null) {
                Slog.d(TAG, "CommService is not init");
                return;
            }
            String serviceId = "mitrustservice";
            ServiceName serviceName = new ServiceName.Builder()
                    .setName(serviceId)
                    .setPackageName(context.getPackageName())
                    .build();
            ClientChannelOptions clientChannelOptions = new ClientChannelOptions();
            clientChannelOptions.setConnectMediumType(0);
            clientChannelOptions.setTrustLevel(48);
            clientChannelOptions.setTimeout(1000);
            mService.createChannel(deviceId, serviceName, clientChannelOptions);
            // 等到创建连接成功后，把信息发送出去
            buffer.put(deviceId, content);
            return;
        }
        // 用已有的连接将信息发送出去
        if (channelMap.containsKey(deviceId)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("com.xiaomi.continuity.bluetooth" + ".EXTRA_GATT_ENABLE", true);
            // The content is encoded with the default charset and the receiver decodes it as
            // US-ASCII, so the text must be ASCII to arrive unchanged.
            Packet packet = Packet.fromBytes(content.getBytes());
            packet.putExtras(bundle);
            channelMap.get(deviceId).send(packet);
        }
        // 设一个35秒闹钟，闹钟响起后检查清空超时channel
        synchronized (channelTimerLock) {
            // Each send on an open channel cancels the pending timer and starts a new one, so
            // release happens 35 s after the last such send. For example, sends at 0 s and 20 s
            // destroy the queued channels at 55 s. A new Timer is created because a cancelled one
            // cannot schedule tasks.
            channelTimer.cancel();
            channelTimer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // The loop runs on the timer thread. Holding channelReleaseLock stops
                    // onChannelCreateSuccess and onChannelRelease from changing the list during
                    // the loop and the clear.
                    synchronized (channelReleaseLock) {
                        for (Integer iter : channelReleaseMap) {
                            mService.destroyChannel(iter);
                        }
                        channelReleaseMap.clear();
                        Slog.d(TAG, "All channel cleared");
                    }
                }
            };
            channelTimer.schedule(task, 35 * 1000);
        }
    }

    /**
     * 获取实例
     */
    public static CommHandle getInstance(Context context) {
        // The context from the first call is kept until unBindService clears instance; later calls
        // ignore their argument.
        if (instance == null) {
            instance = new CommHandle(context);
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void unBindService() {
        Slog.d(TAG, "try unbind systemUiService");
        // Also closes the auth handler's SystemUI binding. CommService is unbound only while
        // mService is set, that is, after onServiceConnected and before any disconnect.
        mAuthEventHandle.unBindSystemUIService();
        Slog.d(TAG, "try unbind commService");
        if (mService != null) {
            context.unbindService(mConnection);
        }
        instance = null;
    }

    public String getDeviceName(String deviceId) {
        // Returns an empty string for a device id that onServiceOnline or onDeviceChanged never
        // reported.
        synchronized (deviceNameLock) {
            if (deviceNameMap.containsKey(deviceId)) {
                return deviceNameMap.get(deviceId);
            } else {
                return "";
            }
        }
    }

    public String getDeviceId() {
        // Asks NetworkingManager on every call; the local id is not cached.
        return mNetworkingManager.getLocalDeviceInfo().getDeviceId();
    }

    @Override
    public void onServiceOnline(BusinessServiceInfo businessServiceInfo, TrustedDeviceInfo trustedDeviceInfo) {
        StringBuilder sb = new StringBuilder();
        sb.append("\n------------------------------------\n").append("onDeviceAppeared: ").append("\n");
        sb.append("deviceId: ").append(trustedDeviceInfo.getDeviceId()).append("\n");
        sb.append("deviceType: ").append(trustedDeviceInfo.getDeviceType()).append("\n");
        sb.append("mediumType ").append(trustedDeviceInfo.getMediumTypes()).append("\n");
        sb.append("deviceName: ").append(trustedDeviceInfo.getDeviceName()).append("\n");
        sb.append("------------------------------------");
        Slog.d(TAG,sb.toString());
        synchronized (deviceNameLock) {
            deviceNameMap.put(trustedDeviceInfo.getDeviceId(), trustedDeviceInfo.getDeviceName());
        }
    }

    @Override
    public void onServiceOffline(BusinessServiceInfo businessServiceInfo, TrustedDeviceInfo trustedDeviceInfo, int i) {
        StringBuilder sb = new StringBuilder();
        sb.append("\n------------------------------------\n").append("onDeviceDisappeared ").append("\n");
        sb.append("deviceId: ").append(trustedDeviceInfo.getDeviceId()).append("\n");
        sb.append("deviceType: ").append(trustedDeviceInfo.getDeviceType()).append("\n");
        sb.append("mediumType ").append(trustedDeviceInfo.getMediumTypes()).append("\n");
        sb.append("deviceName: ").append(trustedDeviceInfo.getDeviceName()).append("\n");
        sb.append("------------------------------------");
        Slog.d(TAG,sb.toString());
    }

    @Override
    public void onServiceChanged(BusinessServiceInfo businessServiceInfo, TrustedDeviceInfo trustedDeviceInfo) {
    }

    @Override
    public void onDeviceChanged(TrustedDeviceInfo mTrustedDeviceInfo) {
        StringBuilder sb = new StringBuilder();
        sb.append("\n------------------------------------\n").append("onDeviceChanged ").append("\n");
        sb.append("deviceId: ").append(mTrustedDeviceInfo.getDeviceId()).append("\n");
        sb.append("deviceType: ").append(mTrustedDeviceInfo.getDeviceType()).append("\n");
        sb.append("mediumType ").append(mTrustedDeviceInfo.getMediumTypes()).append("\n");
        sb.append("deviceName: ").append(mTrustedDeviceInfo.getDeviceName()).append("\n");
        sb.append("------------------------------------");
        Slog.d(TAG,sb.toString());
        // Overwrites the stored name, so getDeviceName follows renames reported here.
        synchronized (deviceNameLock) {
            deviceNameMap.put(mTrustedDeviceInfo.getDeviceId(), mTrustedDeviceInfo.getDeviceName());
        }
    }

}
