/*
 * Error layout within the auth input views. It shows an error subtitle and runs a countdown once
 * setProgress is called. setProgress cancels the activity's timer and disables the screen
 * receiver's auto close. It then broadcasts a dock status change with a false status, restricted
 * to holders of the dock permission, and starts a Timer that runs ErrorTipTimer every second.
 * setTimeout fills the subtitle with a plural string built from its numeric argument. Of the two
 * listener setters, only the close listener is stored.
 */
package com.xiaomi.trustservice.lockscreenui;

import com.xiaomi.trustservice.lockscreenui.AbstractAuthInputView.IAuthInputCloseListener;
import com.xiaomi.trustservice.lockscreenui.AbstractAuthInputView.IAuthInputCompleteListener;
import app.lockscreen.AuthLayout;
import app.lockscreen.ErrorTipTimer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import app.ui.widget.ExitButtonClickListener;

import com.xiaomi.trustservice.IdResources;
import com.xiaomi.trustservice.LayoutResources;
import com.xiaomi.trustservice.remoteservice.locksettings.LockScreenUIActivity;
import com.xiaomi.trustservice.MiscResources;

import java.util.Timer;

public class ErrorTipView extends AuthLayout {
    public final LockScreenUIActivity activity;
    public Timer countdownTimer;
    public final TextView subtitleView;
    public IAuthInputCloseListener closeListener;

    public ErrorTipView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The activity is read from the static instance at construction, so the activity must
        // already exist; otherwise setProgress dereferences a null activity.
        this.activity = LockScreenUIActivity.instance;
        LayoutInflater.from(context).inflate(LayoutResources.error_tip_view, this, true);

        // The subtitle that setTimeout rewrites; the exit button below gets its click listener
        // once, at construction.
        this.subtitleView = (TextView) findViewById(IdResources.tv_des2);
        ((TextView) findViewById(IdResources.exit_button_exit))
                .setOnClickListener(new ExitButtonClickListener(3, this));
    }

    @Override // app.lockscreen.AuthLayout
    public final void show() {
    }

    @Override // app.lockscreen.AuthLayout
    public final void hide() {
    }

    @Override // app.lockscreen.AuthLayout
    public final void reset() {
    }

    @SuppressLint({"ResourceType"})
    public void setTimeout(final String timeout) {
        // The string is parsed twice: once as the quantity that picks the plural form and once as
        // the format argument. For example, "5" selects the form for 5 and shows 5, while a
        // non-numeric string throws NumberFormatException.
        subtitleView.setText(
                getResources()
                        .getQuantityString(
                                MiscResources.keyboard_error_subtitle,
                                Integer.parseInt(timeout),
                                Integer.parseInt(timeout)));

    }

    @Override // app.lockscreen.AuthLayout
    public void setRemoteDeviceName(String remoteDevName) {
    }

    @Override // app.lockscreen.AuthLayout
    public void setAuthInputCloseListener(IAuthInputCloseListener closeListener) {
        // Only this listener is kept; setAuthInputCompleteListener ignores its argument.
        this.closeListener = closeListener;
    }

    @Override // app.lockscreen.AuthLayout
    public void setAuthInputCompleteListener(IAuthInputCompleteListener completeListener) {
    }

    @Override // app.lockscreen.AuthLayout
    public final void setProgress(int timeout) {
        // The activity's static timer is cancelled before this view's countdown begins.
        LockScreenUIActivity.cancelTimer();
        LockScreenUIActivity.ScreenReceiver screenReceiver = this.activity.screenReceiver;
        // The receiver may be absent, in which case auto close is simply not touched.
        if (screenReceiver != null) screenReceiver.disableAutoClose();

        // Report the dock status change for this service
        Intent intent = new Intent("com.miui.dock.STATUS_CHANGE");
        intent.putExtra("global_dock_channel", "com.xiaomi.trustservice");
        intent.putExtra("global_dock_status", false);

        // Only receivers holding the dock status permission get this broadcast.
        this.activity.sendBroadcast(intent, "com.miui.dock.permission.STATUS_CHANGE");

        // Each call creates a new Timer.
        this.countdownTimer = new Timer();
        // ErrorTipTimer runs immediately (0 ms delay) and then every 1000 ms on the Timer's own
        // thread, given this view and the timeout.
        this.countdownTimer.scheduleAtFixedRate(new ErrorTipTimer(this, timeout), 0, 1000);
    }

    @Override // app.lockscreen.AuthLayout
    public final void showMessage(String msg, String msgId) {
    }
}
