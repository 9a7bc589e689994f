/*
 * Bridges a CommHandle to CommService. On connect it stores the service on the handle and adds the
 * handle's channel listener to the service. It then confirms any confirm id the service held back
 * because no listener was registered. On disconnect it clears the handle's reference.
 */
package com.xiaomi.trustservice.common;

import trust.comm.ChannelEventListener;
import trust.comm.CommHandle;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Slog;

public final class CommServiceConnection implements ServiceConnection {
	public final CommHandle owner;

	public CommServiceConnection(CommHandle hCommHandle) {
		this.owner = hCommHandle;
	}

	@Override
	public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        Slog.d("MiTrustService/CommHandle", "onServiceConnected");
		// The cast works only for a same-process bind, where the binder is the service's own
		// ChannelBinder.
		CommService commService = ((CommService.ChannelBinder) iBinder).getService();
		this.owner.commService = commService;

		ChannelEventListener channelEventListener = this.owner.channelListener;
		// Throws NullPointerException here if the binder returned no service.
		commService.getClass();
        Slog.d("MiTrustService/CommService", "registerChannelListener");
		synchronized (commService.listeners) {
			if (!commService.listeners.contains(channelEventListener)) {
				commService.listeners.add(channelEventListener);
			}
		}

		if (CommService.pendingConfirmId > -1) {
            Slog.d("MiTrustService/CommHandle", "confirmChannel");
			int confirmId = CommService.pendingConfirmId;
			// Cleared before confirming, so the same id is confirmed only once even if another
			// connection follows.
			CommService.pendingConfirmId = -1;
			this.owner.commService.confirmChannel(confirmId);
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName componentName) {
        Slog.d("MiTrustService/CommHandle", "onServiceDisconnected");
		this.owner.commService = null;
	}
}
