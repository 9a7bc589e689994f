/*
 * Shows a full-screen credential-entry screen for a remote authentication session and tears the
 * session down on screen-off, on stop while the device is unlocked, or through cancelAuth. Session
 * state lives in static fields so it outlives any one activity instance, and both teardown paths
 * take screenLock and check authActive first. onCreate hides the dock by broadcast, holds a wake
 * lock and registers ScreenReceiver. It then either calls showAuthInput, which shows normal input
 * with a 60-second timeout, or, while a stored lockout deadline is still ahead, shows a countdown
 * and reports the earlier wrong password. Teardown cancels the timer, restores the dock, clears
 * authActive, unregisters the receiver on a worker thread, releases the wake lock and finishes.
 */
package com.xiaomi.trustservice.remoteservice.locksettings;

import trust.comm.CommHandle;
import trust.comm.TimeoutTask;
import app.trust.lock.LockSettingUtils;
import app.lockscreen.AuthLayout;
import app.lockscreen.LockScreenHelper;
import app.ui.widget.ErrorCallback;
import com.xiaomi.continuity.networking.TrustedDeviceInfoFunction;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.RemoteException;
import android.util.Slog;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.xiaomi.continuity.netbus.MultiRoleHolder;
import com.xiaomi.continuity.networking.QuickAuthEventHandler;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.continuity.networking.TrustedDeviceManager;
import com.xiaomi.trustservice.lockscreenui.AuthInputView;
import com.xiaomi.trustservice.IdResources;
import com.xiaomi.trustservice.LayoutResources;

import g.G_2;

import java.util.Timer;

public class LockScreenUIActivity extends AppCompatActivity {
    static private final String TAG = "MiTrustService/LockScreenUIActivity";
    /**
     * Monitor shared by ScreenReceiver.onReceive and onStop; each clears authActive inside it, so
     * whichever runs second sees false and does nothing.
     */
    public static final Object screenLock = new Object();
    public AuthInputView authInputView;
    /**
     * True from onCreate until a teardown; it gates both the screen-off and the onStop teardown.
     */
    public static boolean authActive = false;
    public static String deviceId = null;
    public ScreenReceiver screenReceiver;
    /**
     * When either flag is set as input is shown, the pending titles are displayed and inputSent
     * becomes true. For example, pending true and sent false gives message shown, pending false,
     * sent true.
     */
    public static boolean inputPending = false;
    public static boolean inputSent = false;
    public static String pendingMainTitle, pendingSideTitle;
    /**
     * Set in onCreate so the receiver can finish the current activity.
     */
    public static LockScreenUIActivity instance;
    public PowerManager.WakeLock wakeLock;
    /**
     * Stays 5 when the stored credential type is not 1, 3 or 4.
     */
    public int authMode = 5;
    /**
     * Static so cancelTimer can reach it; null means no timeout is pending.
     */
    public static TimeoutTask timeoutTask;
    public final Timer timer = new Timer();
    public LockSettingUtils authPolicy;

    /**
     * On screen-off during an active session it runs the teardown, first reporting a user cancel
     * unless autoClose was turned off.
     */
    public class ScreenReceiver extends BroadcastReceiver {
        public Boolean autoClose = true;

        /**
         * After this call, screen-off still finishes the screen but skips onUserCancel.
         */
        public void disableAutoClose() {
            Boolean isNeed = false;
            Slog.d(TAG, "isNeed = " + isNeed);
            autoClose = isNeed;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Slog.d(TAG, "onReceive");
            synchronized (screenLock) {
                // Only a screen-off while the session is active acts; any other delivery only
                // logs.
                if (authActive && Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    Slog.i(TAG, "screen turn off");
                    Slog.d(TAG, "is_AutoClose = " + autoClose);
                    if (autoClose) {
                        try {
                            // A cancel is reported only when a shared auth handler exists;
                            // otherwise the teardown goes on with just a log.
                            if (CommHandle.instance.sharedAuthHandler == null) {
                                Slog.d(TAG, "CommHandle.instance.mSharedAuthEventHandle == null");
                            } else {
                                LockSettingUtils.getInstance(CommHandle.instance.context).onUserCancel();
                            }
                        } catch (RemoteException e) {
                            Slog.d(TAG, "RemoteException : " + e);
                        }
                    }
                    cancelTimer();
                    notifyDockVisible();
                    authActive = false;
                    // The receiver is unregistered from inside its own onReceive, but on a new
                    // thread.
                    unregisterScreenReceiver();
                    if (wakeLock != null && wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                    // The static instance is null-checked because the receiver finishes the
                    // activity through it.
                    if (instance != null) {
                        Slog.d(TAG, "finish");
                        instance.finish();
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Slog.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Marks a new session and resets inputSent, so a pending message at start is replayed only
        // when inputPending is set.
        authActive = true;
        instance = this;
        inputSent = false;
        // A status of false hides the dock; only receivers holding the named permission get it,
        // and notifyDockVisible sends the matching true.
        Intent intent = new Intent("com.miui.dock.STATUS_CHANGE");
        intent.putExtra("global_dock_channel", "com.xiaomi.trustservice");
        intent.putExtra("global_dock_status", false);
        sendBroadcast(intent, "com.miui.dock.permission.STATUS_CHANGE");
        setContentView(LayoutResources.activity_lock_screen_uiactivity);
        if (l() != null) {
            G_2 actionBar = l();
            if (!actionBar.q) {
                actionBar.q = true;
                actionBar.g0(false);
            }
        }
        if (l() != null) {
            G_2 actionBar = l();
            if (!actionBar.q) {
                actionBar.q = true;
                actionBar.g0(false);
            }
        }

        // Draws into the cutout area and hides the status and navigation bars; a swipe shows them
        // only briefly.
        getWindow().getAttributes().layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        getWindow().setDecorFitsSystemWindows(false);
        getWindow().getInsetsController().hide
                (WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
        getWindow().getInsetsController().setSystemBarsBehavior(
                WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire and SCREEN_BRIGHT keeps it bright.
        // The lock has no timeout, so every teardown path releases it.
        PowerManager powerManager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "app:MiTrustService");
        wakeLock.acquire();
        // Keeps the window out of screenshots and off non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // This is the same auth input view found again below, not the window's decor view.
        View decorView = findViewById(IdResources.auth_input_view);
        int uiOptions = decorView.getSystemUiVisibility();
        uiOptions |= 0x1610000;
        decorView.setSystemUiVisibility(uiOptions);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        screenReceiver = new ScreenReceiver();
        registerReceiver(screenReceiver, filter);
        authPolicy = LockSettingUtils.getInstance(this);
        authInputView = (AuthInputView) findViewById(IdResources.auth_input_view);
        // Size classes below LARGE are forced to portrait. For example, screenLayout & 15 = 2
        // (NORMAL) is less than 3, so portrait is set.
        int screenInfo = getResources().getConfiguration().screenLayout;
        Slog.e(TAG, "screenLayout = " + screenInfo + ", Configuration.SCREENLAYOUT_SIZE_MASK = 15 , Configuration.SCREENLAYOUT_SIZE_LARGE = 3");
        if ((screenInfo & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Timeout holds an absolute deadline in epoch milliseconds, or 0 when absent. A deadline
        // 30,500 ms ahead gives 30, so a 30-second countdown; 900 ms ahead or a missing key gives
        // under 1, so normal input.
        long sp = CommHandle.instance.context.getSharedPreferences("saveTimeout", Context.MODE_PRIVATE).getLong("Timeout", 0);
        long surplus = sp - System.currentTimeMillis();
        if (surplus / 1000 < 1) {
            showAuthInput();
        } else {
            // Mode 4 shows the countdown instead of password input; no timeout task is scheduled
            // on this path.
            authInputView.showInput(4, (int) surplus / 1000, new MultiRoleHolder(6, this));
            authInputView.setVisibility(View.VISIBLE);
            authInputView.setRemoteDeviceName(queryDeviceName(LockScreenUIActivity.this, deviceId));
            if (inputPending || inputSent) {
                inputPending = false;
                AuthLayout authLayout = authInputView.currentView;
                if (authLayout != null) {
                    authLayout.showMessage(pendingMainTitle, pendingSideTitle);
                }
                inputSent = true;
            }
            // sAuthType 1 sends the wrong-password report to the shared handler with the auth
            // scene. Type 2 reports to the quick handler only for Bind_A; Bind_B and Risk_B only
            // log. Any other type, or a missing handler, logs an error.
            int i = LockSettingUtils.sAuthType;
            if (i == 1 && CommHandle.instance.sharedAuthHandler != null) {
                CommHandle.instance.sharedAuthHandler.onWrongPassword(authPolicy.mAuthScene);
            } else if (i == 2 && CommHandle.instance.quickAuthHandler != null) {
                if (LockSettingUtils.mBindMode.equals("Bind_B")) {
                    Slog.d("MiTrustService/quickAuthEventHandle", "user input wrong password at B");
                } else if (LockSettingUtils.mBindMode.equals("Bind_A")) {
                    CommHandle.instance.quickAuthHandler.onWrongPassword();
                } else if (LockSettingUtils.mBindMode.equals("Risk_B")) {
                    Slog.d("MiTrustService/quickAuthEventHandle", "riskAuthWrong");
                }
            } else {
                Slog.e(TAG, "CommHandle.instance.mSharedAuthEventHandle == null");
            }
        }
    }

    /**
     * The task skips the unregister when screenReceiver is null.
     */
    public void unregisterScreenReceiver() {
        new Thread(new UnregisterScreenReceiverTask(this)).start();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Slog.d(TAG,"onConfigurationChanged");
    }

    /**
     * While the device is locked this returns early and the session survives the keyguard;
     * otherwise an active session reports a cancel and is torn down as on screen-off.
     */
    @Override
    public void onStop() {
        Slog.d(TAG, "onStop");
        super.onStop();
        synchronized (    screenLock) {
            KeyguardManager keyguardManager = (KeyguardManager) this.getSystemService(Context.KEYGUARD_SERVICE);
            if (keyguardManager.isDeviceLocked()) {
                Slog.d(TAG, "devcie locked");
                return;
            }
            if (authActive) {
                Slog.d(TAG, "onStop");
                try {
                    if (CommHandle.instance.sharedAuthHandler == null) {
                        Slog.e(TAG, "CommHandle.instance.mSharedAuthEventHandle == null");
                    } else {
                        LockSettingUtils.getInstance(CommHandle.instance.context).onUserCancel();
                    }
                } catch (RemoteException e) {
                    Slog.d(TAG, "error:" + e);
                }
                cancelTimer();
                Slog.d(TAG, "finish");
                notifyDockVisible();
                authActive = false;
                unregisterScreenReceiver();
                if (wakeLock != null && wakeLock.isHeld()) {
                    wakeLock.release();
                }
                finish();
            }
        }
    }

    public void notifyDockVisible() {
        Intent intent = new Intent("com.miui.dock.STATUS_CHANGE");
        intent.putExtra("global_dock_channel", "com.xiaomi.trustservice");
        intent.putExtra("global_dock_status", true);
        sendBroadcast(intent, "com.miui.dock.permission.STATUS_CHANGE");
    }

    /**
     * Shows the password input sized by the stored password length and arms the session timeout.
     */
    public void showAuthInput() {
        // Map the stored credential type to the input mode shown by the view
        switch (authPolicy.getCredentialType()) {
            case 1:
                authMode = 2;
                break;
            case 3:
                authMode = 1;
                break;
            case 4:
                authMode = 3;
                break;
            default:
                break;
        }
        authInputView.showInput(authMode, authPolicy.getPasswordLength(), new LockScreenHelper(4, this));
        authInputView.setVisibility(View.VISIBLE);
        authInputView.setRemoteDeviceName(queryDeviceName(LockScreenUIActivity.this, deviceId));
        if (inputPending || inputSent) {
            inputPending = false;
            AuthLayout authLayout = authInputView.currentView;
            if (authLayout != null) {
                authLayout.showMessage(pendingMainTitle, pendingSideTitle);
            }
            inputSent = true;
        }
        // Uses the activity's own Timer; cancelTimer cancels only this task, and a new call
        // replaces the static reference.
        timeoutTask = new TimeoutTask(3, this);
        timer.schedule(timeoutTask, 60 * 1000);
    }

    /**
     * Once the task is cleared, further calls do nothing.
     */
    public static void cancelTimer() {
        if (timeoutTask != null) {
            Slog.i(TAG, "cancelTimer");
            timeoutTask.cancel();
            timeoutTask = null;
        }
    }

    /**
     * An empty body means the back key never leaves the screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Ends the session and restores the dock, without calling onUserCancel or unregistering the
     * receiver.
     */
    public void cancelAuth() {
        Slog.d(TAG, "cancel Auth");
        cancelTimer();
        notifyDockVisible();
        authActive = false;
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        // finish leads to onStop, where authActive is already false, so no second cancel is
        // reported.
        finish();
    }

    /**
     * Looks up the trusted-device record for deviceId through the manager's connector and returns
     * its name, or null when the manager or the record is missing.
     */
    public static String queryDeviceName(LockScreenUIActivity activity, String deviceId) {
        TrustedDeviceManager networkingManager = TrustedDeviceManager.getInstance(activity);
        if (networkingManager == null) {
            Slog.d(TAG, "networkingManager == null");
            return null;
        }
        Slog.d(TAG, "deviceid = " + deviceId);
        TrustedDeviceInfoFunction query = new TrustedDeviceInfoFunction(deviceId);
        QuickAuthEventHandler connector = networkingManager.connector;
        TrustedDeviceInfo trustDeviceInfo =
                (TrustedDeviceInfo) connector.invokeRemote(query, new ErrorCallback(connector), null);
        if (trustDeviceInfo == null) {
            Slog.d(TAG, "trustDeviceInfo == null");
            return null;
        }
        return trustDeviceInfo.deviceName;
    }
}
