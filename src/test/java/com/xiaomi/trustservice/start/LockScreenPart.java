/*
 * Installs a lock_settings service holding RemoteAuthPart.CREDENTIAL as a PIN and a device policy
 * service, then walks the risk re-auth prompt. The handler starts LockScreenUIActivity, a wrong
 * PIN is typed and counted, then the right PIN returns a result to the caller. typePin and findAll
 * press keypad keys by walking the view tree. awaitFailures and awaitResult poll across threads
 * because the credential check runs on a worker thread before posting back to the main looper.
 */
package com.xiaomi.trustservice.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import app.trust.lock.CredentialVerifyTask;

import com.android.internal.widget.ILockSettings;
import com.android.internal.widget.LockscreenCredential;
import com.android.server.devicepolicy.DevicePolicyStandIn;
import com.android.server.locksettings.DeviceLockSettings;
import com.xiaomi.trustservice.IdResources;
import com.xiaomi.trustservice.lockscreenui.numeric.KeyboardItemView;
import com.xiaomi.trustservice.lockscreenui.numeric.NumericKeypadView;
import com.xiaomi.trustservice.remoteauthservice.QuickAuthHandler;
import com.xiaomi.trustservice.remoteservice.locksettings.LockScreenUIActivity;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import trust.comm.CommHandle;

/** The LockScreen area's part of the program's start: registers its stand-ins with the host, then shows its jobs. */
public final class LockScreenPart {
    /** The device's lock_settings service, holding the user's PIN. */
    public static DeviceLockSettings lockSettings;

    private LockScreenPart() {
    }

    /** Registers this area's stand-ins (devices, system services, other apps) with the host, as a device has them. */
    static void install(Application app) {
        // Rebuilt on every install, so the failure count starts at zero for each test. It shares
        // Host.HAT_KEY with RemoteAuthPart's shared auth HAL, so the HATs it signs verify there.
        lockSettings = new DeviceLockSettings(Host.HAT_KEY);
        lockSettings.setLockCredential(LockscreenCredential.createPin(RemoteAuthPart.CREDENTIAL),
                LockscreenCredential.createNone(), 0);
        // Registered under lock_settings so code that fetches that system binder gets this object.
        ShadowServiceManager.addBinderService("lock_settings", ILockSettings.class, lockSettings);
        // Robolectric builds DevicePolicyManager without its binder; hand it the device's service.
        ReflectionHelpers.setField(app.getSystemService(DevicePolicyManager.class), "mService", new DevicePolicyStandIn());
    }

    /** Presses the keys of the numeric keypad, one CircleView click per digit. */
    public static void typePin(View root, String pin) {
        for (char digit : pin.toCharArray()) {
            // Maps a digit to its key's position, taking keys 1 to 9 first in layout order and 0
            // tenth: '1' gives 0, '4' gives 3, '0' gives 9. Any other character gives an index
            // outside 0..9, and get throws.
            int index = digit == '0' ? 9 : digit - '1';
            View key = findAll(root, KeyboardItemView.class).get(index);
            // The click goes to the key's circle view child, which is the view that takes the
            // press.
            key.findViewById(IdResources.circle_view).performClick();
        }
    }

    /** Every view of a class under root, in layout order. */
    public static <T extends View> List<T> findAll(View root, Class<T> type) {
        List<T> found = new java.util.ArrayList<>();
        // Depth-first preorder: the root comes before its children, so keys come out in the order
        // they are laid out, which typePin's index mapping depends on.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(findAll(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Runs the main looper until the credential check on its worker thread has answered. */
    public static void awaitResult(List<String> results) {
        // Polls with a limit of 20000 until the callback has added a result, then drains the main
        // looper so what the worker posted runs before the caller reads the state.
        ServicesPart.await(() -> !results.isEmpty(), 20000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until lock_settings has counted this many failures and the credential check that
     * counted them has left its worker thread, then runs what it posted on the main looper.
     */
    public static void awaitFailures(int count) {
        // Both conditions are needed: the count can rise before the worker finishes, and idling
        // the looper too early would miss what the worker posts afterwards.
        ServicesPart.await(() -> lockSettings.failedAttempts >= count && !checkRunning(), 20000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean checkRunning() {
        // A check counts as running while any live thread has a CredentialVerifyTask frame on its
        // stack; every thread is scanned on each call.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals(CredentialVerifyTask.class.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs this area's jobs the way their callers reach them and prints what each does. */
    static void show(Application app) {
        try {
            // Binding remoteAuthService creates CommHandle.instance, which startRiskAuth below
            // takes.
            if (CommHandle.instance == null) {
                RemoteAuthPart.bindRemoteAuth("com.xiaomi.trustservice.remoteauthservice.IMiRemoteAuthService");
            }
            RemoteAuthPart.Results results = new RemoteAuthPart.Results();
            QuickAuthHandler.instance.startRiskAuth(results, CommHandle.instance, false);
            // startRiskAuth starts the prompt activity; its intent is read back and used to build
            // the activity, so the activity gets the same extras.
            Intent prompt = shadowOf(app).getNextStartedActivity();
            System.out.println("[lockscreen] risk re-auth started " + prompt.getComponent().getShortClassName());
            LockScreenUIActivity activity = Robolectric.buildActivity(LockScreenUIActivity.class, prompt).setup().get();
            System.out.println("[lockscreen] prompt shows " + activity.authInputView.currentView.getClass().getSimpleName()
                    + " for a PIN of " + lockSettings.getPinLength(0) + " digits: \""
                    + ((NumericKeypadView) activity.authInputView.currentView).primaryTitleView.getText() + "\"");
            typePin(activity.authInputView, "1111");
            // Waits until the wrong PIN is counted as one failure before typing the right one, so
            // the two checks never overlap.
            awaitFailures(1);
            System.out.println("[lockscreen] wrong PIN refused, failed attempts: " + lockSettings.failedAttempts);
            typePin(activity.authInputView, RemoteAuthPart.CREDENTIAL);
            awaitResult(results.results);
            System.out.println("[lockscreen] right PIN: the handler's caller got " + results.results
                    + ", prompt finishing: " + activity.isFinishing());
        } catch (Exception e) {
            System.out.println("[lockscreen] failed: " + e);
            e.printStackTrace(System.out);
        }
    }
}
