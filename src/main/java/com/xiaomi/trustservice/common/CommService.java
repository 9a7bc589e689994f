/*
 * Hosts the channel endpoint for the "mitrustservice" name and forwards every channel event to the
 * listeners that bound clients add to the listeners list. onCreate fetches the channel manager and
 * registers this service as its listener, so channelManager stays null until then and
 * confirmChannel needs onCreate to have run. Each callback takes the listeners lock and calls
 * every entry in insertion order. Create and release events also add the channel to channels or
 * remove it. A confirm request that arrives while no listener is registered is kept in the static
 * pendingConfirmId until a client connects, and that client's connection confirms it.
 */
package com.xiaomi.trustservice.common;

import callback.ListenerRegistration;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.ArrayMap;
import android.util.Slog;

import com.xiaomi.continuity.channel.Channel;
import com.xiaomi.continuity.channel.ChannelListener;
import com.xiaomi.continuity.channel.ConfirmInfo;
import com.xiaomi.continuity.channel.Packet;
import com.xiaomi.continuity.channel.ServerChannelOptions;
import com.xiaomi.continuity.netbus.utils.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

public class CommService extends Service
        implements ChannelListener {

    // Confirm id kept for a listener that connects later; -1 when nothing is pending.
    public static int pendingConfirmId = -1;
    /**
     * Entries are cast to ChannelListener when callbacks iterate. Clients add to it under a lock
     * on this list, and a contains() check keeps one entry per listener.
     */
    public final ArrayList listeners = new ArrayList();
    /**
     * Holds the channels reported created; an entry is removed again when its release arrives,
     * matched by equals.
     */
    public final ArrayList channels = new ArrayList();

    /**
     * Returned from every onBind; a client in the same process casts it back to reach this service
     * instance.
     */
    public final ChannelBinder binder = new ChannelBinder(this);
    public final ArrayMap channelCreateTimes = new ArrayMap();
    public com.xiaomi.continuity.channel.ChannelManager channelManager;

    /**
     * A local binder that only carries a reference to its service, so a bound client calls the
     * service directly rather than through transactions.
     */
    public static class ChannelBinder extends Binder {
        private final CommService mService;

        public ChannelBinder(CommService service) {
            this.mService = service;
        }

        public CommService getService() {
            return this.mService;
        }
    }

    /**
     * Passes the id straight to the manager; channelManager is null until onCreate has assigned
     * it.
     */
    public final void confirmChannel(int i) {
        Slog.d("MiTrustService/CommService", "confirmChannel:" +i+",0");
        this.channelManager.confirmChannel(i);
    }

    @Override 
    public final IBinder onBind(Intent intent) {
		return this.binder;
    }

    @Override 
    public final void onChannelConfirm(String str, com.xiaomi.continuity.ServiceName serviceName, int confirmId, ConfirmInfo confirmInfo) {
        Slog.d("MiTrustService/CommService", "onChannelConfirm");
		// Listeners must not add to or remove from the list from inside a callback, because the
		// iterator in use would then fail.
		synchronized (this.listeners) {
            // The id is stored before the loop, so with no listener it survives for
            // CommServiceConnection to confirm; the first listener reached clears it. For example,
            // id 7 with an empty list stays 7, and with one listener it becomes -1. The field is
            // static, so all instances share it.
            pendingConfirmId = confirmId;
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                ChannelListener channelListener = (ChannelListener)it.next();
                channelListener.onChannelConfirm(str, serviceName, confirmId, confirmInfo);
                pendingConfirmId = -1;
            }
        }
    }

    @Override 
    public final void onChannelCreateFailed(String str, com.xiaomi.continuity.ServiceName serviceName, int i, int i2) {
		synchronized (this.listeners) {
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                ChannelListener channelListener = (ChannelListener)it.next();
                channelListener.onChannelCreateFailed(str, serviceName, i, i2);
            }
        }
    }

    @Override 
    public final void onChannelCreateSuccess(Channel channel) {
        Slog.d("MiTrustService/CommService", "onChannelCreateSuccess");
		// The channel is recorded before listeners hear of it, so a listener already finds it in
		// channels.
		this.channels.add(channel);
		synchronized (this.listeners) {
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                ChannelListener channelListener = (ChannelListener)it.next();
                channelListener.onChannelCreateSuccess(channel);
            }
        }
    }

    @Override 
    public final void onChannelReceive(Channel channel, Packet packet) {
		synchronized (this.listeners) {
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                ChannelListener channelListener = (ChannelListener)it.next();
                channelListener.onChannelReceive(channel, packet);
            }
        }
    }

    @Override 
    public final void onChannelRelease(Channel channel, int i) {
		// The channel is dropped before listeners are told, so channels no longer holds it during
		// their callbacks.
		this.channels.remove(channel);
		synchronized (this.listeners) {
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                ChannelListener channelListener = (ChannelListener)it.next();
                channelListener.onChannelRelease(channel, i);
            }
        }
    }

	@Override
	public final void onCreate() {
		super.onCreate();
        Slog.d("MiTrustService/CommService", "onCreate");

        // The same package and name pair is rebuilt in onDestroy to unregister.
        com.xiaomi.continuity.ServiceName serviceName = new com.xiaomi.continuity.ServiceName(getPackageName(), "mitrustservice");
        com.xiaomi.continuity.channel.ChannelManager ins = com.xiaomi.continuity.channel.ChannelManager.getInstance(this);
        // Throws NullPointerException if no manager is returned, before the field is set.
        Objects.requireNonNull(ins);
        this.channelManager = ins;

        ServerChannelOptions opts = new ServerChannelOptions(48);

        // Registers this service together with the main thread's executor; this registration is
        // what routes the on* callbacks above to this service.
        this.channelManager.registerChannelListener(serviceName, opts, this, getMainExecutor());

        com.xiaomi.continuity.channel.ChannelManager cm2 = this.channelManager;
        // A second registration record with the same name and options goes straight into the
        // manager's own listeners list.
        ListenerRegistration lr = new ListenerRegistration(this, serviceName, opts, 1);

        // Locks the manager itself while checking and adding; contains() keeps an equal record
        // from being added twice if onCreate runs again.
        synchronized (cm2) {
            if (!cm2.listeners.contains(lr)) {
                cm2.listeners.add(lr);
            }
            Log.d("ContinuityChannel.Manager", "registerDeathCallback.size=" + cm2.listeners.size());
        }
	}

	@Override
	public final void onDestroy() {
        Slog.d("MiTrustService/CommService", "onDestroy");

        com.xiaomi.continuity.ServiceName serviceName = new com.xiaomi.continuity.ServiceName(getPackageName(), "mitrustservice");

        this.channelManager.unregisterChannelListener(serviceName);

		super.onDestroy();
	}
}
