/*
 * Drives the credential prompt that a risk re-auth opens, end to end under Robolectric. Each test
 * resets the static singletons and starts the host. openPrompt then has QuickAuthHandler start a
 * risk auth, takes the activity intent it launched and builds LockScreenUIActivity from it. Input
 * is clicked, touched or drawn through small helpers. Outcomes arrive asynchronously, so tests
 * wait with LockScreenPart.awaitResult or awaitFailures before idling the main looper, and then
 * read the errorCode of the first entry in the Results that openPrompt last created. Later tests
 * cover the bridge activities that pass on a system prompt's answer, and the warning dialog for a
 * tampered peer.
 */
package com.xiaomi.trustservice.remoteservice.locksettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.internal.widget.LockPatternUtils;
import com.android.internal.widget.LockPatternView;
import com.android.internal.widget.LockscreenCredential;
import com.xiaomi.trustservice.IMiDeviceStatusCallback;
import com.xiaomi.trustservice.IdResources;
import com.xiaomi.trustservice.StringResources;
import com.xiaomi.trustservice.lockscreenui.ErrorTipView;
import com.xiaomi.trustservice.lockscreenui.gesture.GestureDrawingView;
import com.xiaomi.trustservice.lockscreenui.keypad.AlphanumericKeypadView;
import com.xiaomi.trustservice.lockscreenui.keypad.KeyboardComponentView;
import com.xiaomi.trustservice.lockscreenui.numeric.NumericKeypadView;
import com.xiaomi.trustservice.remoteauthservice.AuthFlags;
import com.xiaomi.trustservice.remoteauthservice.IMiRemoteAuthService;
import com.xiaomi.trustservice.remoteauthservice.QuickAuthHandler;
import com.xiaomi.trustservice.remoteauthservice.RemotePasswordAuth;
import com.xiaomi.trustservice.start.ContinuityPart;
import com.xiaomi.trustservice.start.Host;
import com.xiaomi.trustservice.start.LockScreenPart;
import com.xiaomi.trustservice.start.RemoteAuthPart;
import com.xiaomi.trustservice.start.ServicesPart;

import java.time.Duration;
import java.util.List;

import app.remoteauth.RemoteAuthManager;
import app.remoteauth.SharedAuthHandler;
import app.remoteauth.StatusEventHandler;
import app.trust.lock.LockSettingUtils;
import json.JsonObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowKeyguardManager;
import trust.comm.CommHandle;

/**
 * The credential prompt as a risk re-auth opens it (QuickAuthHandler → LockSettingUtils
 * .startQuickAuthUi → LockScreenUIActivity), driven by key clicks and touches; the device's
 * credential sits in the lock_settings stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    /**
     * The host application from Host.start; tests read its started activities, broadcasts and
     * shared preferences.
     */
    Application app;
    /**
     * Messages sent to the connected peer, in order; tests read the last entry to see what a
     * bridge reported.
     */
    List<String> sent;
    /**
     * Collects what the prompt reports back; openPrompt replaces it, so after a second prompt
     * resultCode reads that prompt's result rather than the earlier one's.
     */
    RemoteAuthPart.Results results;

    @Before
    public void startDevice() {
        // Static instances outlive a single test, so every singleton and the auth stage are reset
        // before Host.start builds the device again; the bind and peer connection below then use
        // the fresh instances.
        CommHandle.instance = null;
        QuickAuthHandler.instance = null;
        QuickAuthHandler.authStage = 561;
        AuthFlags.instance = null;
        RemotePasswordAuth.instance = null;
        RemoteAuthManager.instance = null;
        SharedAuthHandler.instance = null;
        StatusEventHandler.instance = null;
        LockSettingUtils.sInstance = null;
        app = Host.start();
        RemoteAuthPart.bindRemoteAuth("com.xiaomi.trustservice.remoteauthservice.IMiRemoteAuthService");
        sent = RemoteAuthPart.connectPeer();
    }

    @After
    public void disarmTimeout() {
        // The prompt's 60 s timer runs on a real thread; a prompt left open must not fire later.
        LockScreenUIActivity.cancelTimer();
    }

    /** A risk re-auth asks for the device credential: the prompt opens on screen. */
    LockScreenUIActivity openPrompt() throws Exception {
        // A fresh Results for each prompt, handed to startRiskAuth as the sink for its outcome.
        results = new RemoteAuthPart.Results();
        QuickAuthHandler.instance.startRiskAuth(results, CommHandle.instance, false);
        // startRiskAuth only launches the activity; the test takes the intent from the
        // application's started-activity queue and builds the activity itself, with setup taking
        // it through create, start and resume.
        Intent prompt = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(LockScreenUIActivity.class, prompt).setup().get();
    }

    int resultCode() {
        // Reads only the first result, so each prompt is expected to report once; it throws if
        // nothing has been reported yet.
        return new JsonObject(results.results.get(0)).getInt("errorCode");
    }

    @Test
    public void rightPinHandsTheHatToTheHandler() throws Exception {
        LockScreenUIActivity activity = openPrompt();
        // With the default PIN credential the prompt starts on the numeric keypad.
        assertTrue(activity.authInputView.currentView instanceof NumericKeypadView);
        // Typing the right PIN starts verification; awaitResult blocks until the handler has
        // reported.
        LockScreenPart.typePin(activity.authInputView, RemoteAuthPart.CREDENTIAL);
        LockScreenPart.awaitResult(results.results);
        // The HAL took the HAT as carrying its risk challenge.
        assertEquals(0, resultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPinIsRefusedCountedAndInputComesBack() throws Exception {
        LockScreenUIActivity activity = openPrompt();
        NumericKeypadView keypad = (NumericKeypadView) activity.authInputView.currentView;
        LockScreenPart.typePin(keypad, "9999");
        // The keypad is disabled as soon as the last digit is in, while the wrong PIN is checked.
        assertFalse(keypad.isEnabled());
        LockScreenPart.awaitFailures(1);
        // One second of main-looper time lets the keypad's delayed reset run: it is enabled again
        // with its typed keys cleared, no result is reported and the prompt stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, LockScreenPart.lockSettings.failedAttempts);
        assertTrue(keypad.isEnabled());
        assertTrue(keypad.inputKeys.isEmpty());
        assertTrue(results.results.isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void fifthWrongPinLocksOutWithACountdown() throws Exception {
        LockScreenUIActivity activity = openPrompt();
        // Five wrong PINs in a row, each awaited and followed by the one-second reset so the next
        // PIN starts on a cleared keypad; after the fifth the error tip replaces the keypad.
        for (int i = 1; i <= 5; i++) {
            LockScreenPart.typePin(activity.authInputView.currentView, "9999");
            LockScreenPart.awaitFailures(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        ErrorTipView tip = (ErrorTipView) activity.authInputView.currentView;
        // The tip's countdown timer is real and is cancelled so it cannot tick later; its subtitle
        // still carries the 30 it was shown with.
        tip.countdownTimer.cancel();
        assertTrue(tip.subtitleView.getText().toString().contains("30"));
        // The lockout deadline saved under saveTimeout/Timeout is compared with currentTimeMillis
        // and must lie in the future, which is what makes the next prompt open on the countdown.
        long deadline = app.getSharedPreferences("saveTimeout", Context.MODE_PRIVATE).getLong("Timeout", 0);
        assertTrue(deadline > System.currentTimeMillis());
        // The last tick of the countdown brings the keypad back.
        new app.lockscreen.ErrorTipTimer(tip, 0).run();
        // Idling runs the work the final tick posted to the main thread, after which the keypad is
        // current again.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.authInputView.currentView instanceof NumericKeypadView);
        // A prompt opened while the saved deadline lies ahead starts on the countdown.
        LockScreenUIActivity again = openPrompt();
        ErrorTipView tip2 = (ErrorTipView) again.authInputView.currentView;
        assertEquals(View.VISIBLE, tip2.getVisibility());
        // Its exit button stops the countdown and cancels.
        again.findViewById(IdResources.exit_button_exit).performClick();
        // The countdown's exit reports 3, the same code as every other exit path in these tests.
        assertEquals(3, resultCode());
        assertTrue(again.isFinishing());
    }

    @Test
    public void cancelledRiskAuthClosesThePromptAndShowsTheDockAgain() throws Exception {
        LockScreenUIActivity activity = openPrompt();
        // A second bindRemoteAuth yields the binder for the same service; a cancel of type
        // cancelRiskAuth for the peer ends the open prompt with 3.
        IMiRemoteAuthService.Stub.asInterface(RemoteAuthPart.bindRemoteAuth("com.xiaomi.trustservice.remoteauthservice.IMiRemoteAuthService"))
                .cancel("{\"cancelType\":\"cancelRiskAuth\",\"deviceId\":\"" + RemoteAuthPart.PEER + "\"}");
        assertEquals(3, resultCode());
        assertTrue(activity.isFinishing());
        // Only the last dock status broadcast counts, so the loop keeps overwriting dock; that
        // broadcast must set global_dock_status to true.
        Intent dock = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.miui.dock.STATUS_CHANGE".equals(intent.getAction())) {
                dock = intent;
            }
        }
        assertTrue(dock.getBooleanExtra("global_dock_status", false));
    }

    /** Touches the pattern view through the given cells (0..8, row by row). */
    static void draw(LockPatternView view, int... cells) {
        // Each cell is a third of the view in each direction and is touched at its centre: cell 5
        // is column 5 % 3 = 2 and row 5 / 3 = 1, so x = 2.5 × cellWidth and y = 1.5 × cellHeight.
        // The view needs a laid-out size, or every touch lands at 0,0.
        float cellWidth = view.getWidth() / 3f;
        float cellHeight = view.getHeight() / 3f;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = (cells[i] % 3 + 0.5f) * cellWidth;
            float y = (cells[i] / 3 + 0.5f) * cellHeight;
            // One DOWN on the first cell, then MOVE events 20 ms apart through the rest, all
            // sharing one down time so the view sees a single gesture.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20L,
                    i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The gesture ends with UP on the last cell, 20 ms after the final MOVE.
        int last = cells[cells.length - 1];
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + cells.length * 20L, MotionEvent.ACTION_UP,
                (last % 3 + 0.5f) * cellWidth, (last / 3 + 0.5f) * cellHeight, 0));
    }

    @Test
    public void drawnPatternIsVerifiedAndAWrongOneClearsAfterTwoSeconds() throws Exception {
        // byteArrayToPattern reads each digit as a cell numbered from 1, so "1235" is cells 0, 1,
        // 2 and 4; the second argument is the credential already set, here the default PIN.
        LockScreenPart.lockSettings.setLockCredential(LockscreenCredential.createPattern(
                LockPatternUtils.byteArrayToPattern("1235".getBytes())), LockscreenCredential.createPin(RemoteAuthPart.CREDENTIAL), 0);
        LockScreenUIActivity activity = openPrompt();
        GestureDrawingView gesture = (GestureDrawingView) activity.authInputView.currentView;
        // Ending on cell 5 instead of 4 is wrong: one failure is counted and the drawing stays on
        // screen.
        draw(gesture.lockPatternView, 0, 1, 2, 5);
        LockScreenPart.awaitFailures(1);
        assertEquals(1, LockScreenPart.lockSettings.failedAttempts);
        assertFalse(gesture.lockPatternView.isEmpty());
        // Two seconds of looper time runs the delayed clear; the correct pattern is then drawn on
        // the empty view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(gesture.lockPatternView.isEmpty());
        draw(gesture.lockPatternView, 0, 1, 2, 4);
        LockScreenPart.awaitResult(results.results);
        assertEquals(0, resultCode());
    }

    @Test
    public void typedPasswordIsVerified() throws Exception {
        LockScreenPart.lockSettings.setLockCredential(LockscreenCredential.createPassword("ab 7"),
                LockscreenCredential.createPin(RemoteAuthPart.CREDENTIAL), 0);
        LockScreenUIActivity activity = openPrompt();
        AlphanumericKeypadView keypad = (AlphanumericKeypadView) activity.authInputView.currentView;
        KeyboardComponentView keyboard = keypad.keyboardView;
        // Keys are found by their labels; "x" and "y" are extra letters that the deletes below
        // must remove before the password can match.
        key(keyboard.letterBoard, "a").performClick();
        key(keyboard.letterBoard, "b").performClick();
        key(keyboard.letterBoard, "x").performClick();
        View y = key(keyboard.letterBoard, "y");
        // Pressing a key shows its letter in the preview bubble; the letter is entered on release,
        // once the looper runs.
        touch(y, MotionEvent.ACTION_DOWN);
        assertEquals("y", keyboard.previewText.getText().toString());
        assertEquals(View.VISIBLE, keyboard.previewText.getVisibility());
        touch(y, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("abxy", keypad.passwordInput.getText().toString());
        // Holding delete repeats it after 500 ms; letting go deletes once more.
        touch(keyboard.letterDeleteButton, MotionEvent.ACTION_DOWN);
        // 510 ms passes the 500 ms threshold once, so one repeated delete removes "y" and the
        // release removes "x": "abxy" becomes "ab".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(510));
        touch(keyboard.letterDeleteButton, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ab", keypad.passwordInput.getText().toString());
        // A space, then the switch to the number board to reach "7", gives "ab 7", the password
        // set above; OK submits it.
        keyboard.letterSpaceButton.performClick();
        keyboard.shiftToNumberButton.performClick();
        key(keyboard.numberBoard, "7").performClick();
        assertEquals("ab 7", keypad.passwordInput.getText().toString());
        keyboard.letterOkButton.performClick();
        LockScreenPart.awaitResult(results.results);
        assertEquals(0, resultCode());
    }

    static void touch(View view, int action) {
        // A single event at (1, 1) with zero times; DOWN and UP are sent as separate calls so the
        // test can check state between them.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1f, 1f, 0));
    }

    static View key(View board, String label) {
        // Searches the board's KeyButton views for one whose text equals the label; a missing key
        // fails with an AssertionError naming it, never with a null.
        for (KeyboardComponentView.KeyButton key : LockScreenPart.findAll(board, KeyboardComponentView.KeyButton.class)) {
            if (label.contentEquals(key.getText())) {
                return key;
            }
        }
        throw new AssertionError("no key " + label);
    }

    @Test
    public void everyExitButtonAndScreenOffReportACancel() throws Exception {
        LockScreenUIActivity activity = openPrompt();
        // Each prompt opens under a different credential so that each layout's exit is reached:
        // the PIN keypad's close button, screen off, the password keypad's back button and the
        // pattern view's exit button. Every one reports 3 and finishes.
        activity.findViewById(IdResources.button_close).performClick();
        assertEquals(3, resultCode());
        assertTrue(activity.isFinishing());
        LockScreenUIActivity second = openPrompt();
        // Screen off reaches the prompt as a broadcast; idling delivers it.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, resultCode());
        assertTrue(second.isFinishing());
        // Switching to a password passes the current PIN as the second argument; the switch to a
        // pattern below passes the password for the same reason.
        LockScreenPart.lockSettings.setLockCredential(LockscreenCredential.createPassword("ab 7"),
                LockscreenCredential.createPin(RemoteAuthPart.CREDENTIAL), 0);
        LockScreenUIActivity third = openPrompt();
        third.findViewById(IdResources.btn_back_button).performClick();
        assertEquals(3, resultCode());
        assertTrue(third.isFinishing());
        LockScreenPart.lockSettings.setLockCredential(LockscreenCredential.createPattern(
                LockPatternUtils.byteArrayToPattern("1235".getBytes())), LockscreenCredential.createPassword("ab 7"), 0);
        LockScreenUIActivity fourth = openPrompt();
        fourth.findViewById(IdResources.gesture_button_exit).performClick();
        assertEquals(3, resultCode());
        assertTrue(fourth.isFinishing());
    }

    @Test
    public void leavingTheUnlockedScreenCancelsButALockedOneKeepsThePrompt() throws Exception {
        ShadowKeyguardManager keyguard = shadowOf(app.getSystemService(android.app.KeyguardManager.class));
        // While the keyguard reports the device locked, stopping the prompt is ignored and no
        // result is reported.
        keyguard.setIsDeviceLocked(true);
        LockScreenUIActivity activity = openPrompt();
        activity.onStop();
        assertTrue(results.results.isEmpty());
        keyguard.setIsDeviceLocked(false);
        // Once the device is unlocked, the same onStop cancels with 3 and finishes the activity.
        activity.onStop();
        assertEquals(3, resultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sixtySecondsWithoutInputTimeOut() throws Exception {
        LockScreenUIActivity activity = openPrompt();
        // The 60-second task is run directly rather than waited for; idling runs any work it
        // posted, and the prompt reports 1 and finishes.
        LockScreenUIActivity.timeoutTask.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, resultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void remoteTitlesAndDeviceNameShow() throws Exception {
        // Putting the peer's trust service online under the name "Peer tablet" gives the prompt
        // the name it shows in its title.
        ContinuityPart.networking.serviceOnline(ContinuityPart.device(RemoteAuthPart.PEER, "Peer tablet"),
                ContinuityPart.trustService(app));
        // The bind at B asks for the credential on behalf of the peer: its name is in the title.
        LockSettingUtils.getInstance(app).startQuickAuthUi(QuickAuthHandler.instance, new byte[8], RemoteAuthPart.PEER, "Bind_B");
        // startQuickAuthUi with the Bind_B source launches the prompt without a risk auth; the
        // activity is built from its intent the same way as in openPrompt.
        LockScreenUIActivity bind = Robolectric.buildActivity(LockScreenUIActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(app.getString(StringResources.keyboard_title, "Peer tablet"),
                ((NumericKeypadView) bind.authInputView.currentView).primaryTitleView.getText().toString());
        // Titles the remote side queued replace it.
        LockScreenUIActivity.inputPending = true;
        LockScreenUIActivity.pendingMainTitle = "Unlock PC";
        LockScreenUIActivity.pendingSideTitle = "asked by PC";
        // The queued main title lands in the secondary title view and the side title in the
        // primary one.
        LockScreenUIActivity activity = openPrompt();
        NumericKeypadView keypad = (NumericKeypadView) activity.authInputView.currentView;
        assertEquals("Unlock PC", keypad.secondaryTitleView.getText().toString());
        assertEquals("asked by PC", keypad.primaryTitleView.getText().toString());
    }

    /** Opens a bridge activity as QuickAuthHandler does and answers for the system prompt. */
    void bridge(Class<? extends Activity> type, String action, int result, Intent data) {
        // sharedDeviceId names the peer that the bridge's answer is sent to.
        QuickAuthHandler.instance.sharedDeviceId = RemoteAuthPart.PEER;
        Activity activity = Robolectric.buildActivity(type).setup().get();
        // Each bridge starts the system prompt for a result as soon as it is set up; the request
        // must carry the action and the static auth type and challenge set by the caller.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(action, request.getAction());
        assertEquals(5, request.getIntExtra("hyperos.intent.extra.AUTH_TYPE", 0));
        assertEquals(77L, request.getLongExtra("hyperos.intent.extra.AUTH_CHALLENGE", 0));
        // Feeding the result back is what makes the bridge report and finish.
        shadowOf(activity).receiveResult(request, result, data);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bridgesPassTheSystemPromptsAnswerOn() {
        // Both bridge classes read their type and challenge from statics, so the expected 5 and 77
        // are set on each.
        InternalAuthUIActivity.authType = 5;
        InternalAuthUIActivity.authChallenge = 77L;
        AuthUIActivity.authType = 5;
        AuthUIActivity.authChallenge = 77L;
        // A cancelled system prompt is passed on as the error_code of the last message sent to the
        // peer: ErrorCode 1001 through the internal bridge gives 3, and 1000 through the desktop
        // bridge gives 20.
        bridge(InternalAuthUIActivity.class, "hyperos.intent.action.CROSS_ENDS_AUTH_USER",
                Activity.RESULT_CANCELED, new Intent().putExtra("ErrorCode", 1001));
        assertEquals(3, new JsonObject(sent.get(sent.size() - 1)).getInt("error_code"));
        bridge(AuthUIActivity.class, "hyperos.intent.action.DESK_TOP_CROSS_ENDS_AUTH_USER",
                Activity.RESULT_CANCELED, new Intent().putExtra("ErrorCode", 1000));
        assertEquals(20, new JsonObject(sent.get(sent.size() - 1)).getInt("error_code"));
        // A HAT goes to the handler, which has the HAL sign token A: the HAL refuses an empty HAT,
        // which the handler fills with the auth challenge but which has no gatekeeper MAC (1792).
        QuickAuthHandler.instance.mixDeviceId = "trust-user" + RemoteAuthPart.PEER;
        // The handler needs the peer's mixed id, the HAL's current challenge and a token B of 64
        // hex characters before it asks the HAL to sign token A.
        QuickAuthHandler.instance.authChallenge = RemoteAuthPart.sharedAuth.getAuthHATChallengeV2();
        QuickAuthHandler.instance.authTokenB = "00".repeat(32);
        bridge(InternalAuthUIActivity.class, "hyperos.intent.action.CROSS_ENDS_AUTH_USER",
                Activity.RESULT_OK, new Intent().putExtra("GatekeeperHAT", new byte[69]));
        assertEquals(1792, new JsonObject(sent.get(sent.size() - 1)).getInt("error_code"));
    }

    static boolean filledIn(Dialog dialog) {
        // The dialog appears on another looper thread, so the wait treats a missing, hidden or
        // still empty dialog as not ready.
        if (dialog == null || !dialog.isShowing()) {
            return false;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message != null && message.getText().length() > 0;
    }

    @Test
    public void tamperedPeerShowsTheWarningDialog() throws Exception {
        // A red security level for the peer raises the remote tampering warning.
        StatusEventHandler.instance.alertRemote(IMiDeviceStatusCallback.SECURITY_LEVEL_RED, 1, RemoteAuthPart.PEER);
        // The dialog is built and shown on the event's own looper thread.
        assertTrue(ServicesPart.await(() -> filledIn(ShadowDialog.getLatestDialog()), 20000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must be the app's own AlertDialog shown with window type 2038, and its
        // message must name the peer as CommHandle reports it.
        assertTrue(dialog instanceof com.xiaomi.trustservice.miui.widget.AlertDialog);
        assertTrue(dialog.isShowing());
        assertEquals(2038, dialog.getWindow().getAttributes().type);
        String name = CommHandle.instance.getDeviceInfo(RemoteAuthPart.PEER);
        assertEquals(app.getString(StringResources.remote_system_tempering, name),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(app.getString(StringResources.system_warning),
                ((TextView) dialog.findViewById(IdResources.alertTitle)).getText().toString());
        assertEquals(app.getString(StringResources.alert_confirm),
                ((TextView) dialog.findViewById(android.R.id.button1)).getText().toString());
    }
}
