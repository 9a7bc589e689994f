/*
 * Runs one user-authentication round for a remote device. onCreate reads the static authType,
 * authChallenge and authSubtitle, which must be set before launch, and starts the system auth
 * screen through the DESK_TOP_CROSS_ENDS_AUTH_USER action. onActivityResult turns the outcome into
 * a call on the shared QuickAuthHandler: it either generates a token from the returned
 * GatekeeperHAT, or sends an error code and resets the auth stage. cancelAuth aborts the round
 * with a broadcast, and authInProgress is set in onCreate and cleared on every exit path.
 */
package com.xiaomi.trustservice.remoteservice.locksettings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Slog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.xiaomi.trustservice.IdResources;
import com.xiaomi.trustservice.LayoutResources;
import com.xiaomi.trustservice.remoteauthservice.QuickAuthHandler;

import trust.comm.CommHandle;
import json.JsonException;
import log.Logger2;

public class AuthUIActivity extends Activity {
    private static final String TAG = "MiTrustService/AuthUIActivity";
    public static AuthUIActivity instance = null;
    public final int requestCode = 123;
    /**
     * Sent both with the auth request and with the cancel broadcast, so the cancel names the same
     * request.
     */
    public final long authId = 114514;
    public static int authType = 4;
    public static long authChallenge = 0;
    public static boolean authInProgress = false;
    public static String authSubtitle;

    public QuickAuthHandler authHandle;

    /**
     * Finishes without calling QuickAuthHandler, so unlike a failed result it sends no error and
     * does not reset the auth stage.
     */
    public final void cancelAuth() {
        Slog.d(TAG, "cancel auth");
        Intent intent = new Intent("com.miui.auth.ACTION_AUTH_CANCEL");
        intent.putExtra("hyperos.intent.extra.AUTH_ID", authId);
        sendBroadcast(intent);
        authInProgress = false;
        this.finish();
    }

    @Override
    public final void onActivityResult(int request, int result, Intent data) {
        Slog.d(TAG, "onActivtityResult is: " + request);
        // Results for any other request code skip all handling but still clear authInProgress and
        // finish below.
        if (request == requestCode) {
            if (result == Activity.RESULT_OK) {
                Slog.d(TAG, "auth success!");
                try {
                    byte[] HAT = null;
                    authInProgress = false;
                    if (data != null && data.hasExtra("GatekeeperHAT")) {
                        Slog.d(TAG, "has GatekeeperHAT");
                        HAT = data.getByteArrayExtra("GatekeeperHAT");
                    }

                    if (HAT == null) {
                        Slog.d(TAG, "HAT is null");
                        // A missing token is replaced by a 69-byte array of zeros, so
                        // generateAuthTokenA is never handed null.
                        HAT = new byte[69];
                    }

                    // On success the auth stage is not reset here; only a JsonException from token
                    // generation sends error 42 and resets it.
                    authHandle.generateAuthTokenA(CommHandle.instance, HAT);
                } catch (JsonException e) {
                    Slog.d(TAG, "error:" + e);
                    QuickAuthHandler.sendSharedAuthError(QuickAuthHandler.authStage, 42, authHandle.sharedDeviceId);
                    authHandle.resetAuthStage();
                }
            } else {
                // Failures map to the error sent to sharedDeviceId as follows: no result data
                // gives 2, ErrorCode 1000 gives 20 and 1001 gives 3. Anything else, including a
                // missing ErrorCode read as -1, gives 2.
                if (data == null) {
                    QuickAuthHandler.sendSharedAuthError(QuickAuthHandler.authStage, 2, authHandle.sharedDeviceId);
                } else {
                    int authResult = data.getIntExtra("ErrorCode", -1);
                    Slog.d(TAG, "auth result is: " + authResult);
                    if (authResult == 1000) {
                        QuickAuthHandler.sendSharedAuthError(QuickAuthHandler.authStage, 20, authHandle.sharedDeviceId);
                    } else if (authResult == 1001) {
                        QuickAuthHandler.sendSharedAuthError(QuickAuthHandler.authStage, 3, authHandle.sharedDeviceId);
                    } else {
                        QuickAuthHandler.sendSharedAuthError(QuickAuthHandler.authStage, 2, authHandle.sharedDeviceId);
                    }
                }
                // Every failed result resets the handler's stage after its error is sent.
                authHandle.resetAuthStage();
            }
        }
        authInProgress = false;
        this.finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Slog.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(LayoutResources.activity_face_auth_uiactivity);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Reuses the process-wide QuickAuthHandler or creates it, so this activity and every other
        // user of QuickAuthHandler.instance share one handler and its sharedDeviceId.
        if (QuickAuthHandler.instance == null) {
            QuickAuthHandler.instance = new QuickAuthHandler();
        }
        authHandle = QuickAuthHandler.instance;
        instance = this;
        authInProgress = true;
        View decorView = findViewById(IdResources.auth_ui_view);
        int uiOptions = decorView.getSystemUiVisibility();
        // Disable status bar expand, home, back and recents
        uiOptions |= 0x1610000;
        decorView.setSystemUiVisibility(uiOptions);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // This sets the window decor view's flags outright, without OR-ing in its current value.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        int type = authType;
        long challenge = authChallenge;
        Slog.d(TAG, "start call auth by intent");
        Intent intent = new Intent();
        intent.setAction("hyperos.intent.action.DESK_TOP_CROSS_ENDS_AUTH_USER");
        // The title is always empty; a subtitle is added and logged only when one was set.
        intent.putExtra("hyperos.intent.extra.AUTH_TITLE", "");
        if (authSubtitle != null) {
            intent.putExtra("hyperos.intent.extra.AUTH_SUBTITLE", authSubtitle);
            Logger2.appendAndLog(new StringBuilder("remote_side_title:"), authSubtitle, TAG);
        }
        // The auth screen gets 60000 ms and is told to cancel if the device locks; its outcome
        // comes back to onActivityResult under requestCode.
        intent.putExtra("hyperos.intent.extra.AUTH_TIMEOUT", (long) 60000);
        intent.putExtra("hyperos.intent.extra.AUTH_CANCEL_WHEN_LOCK", true);
        intent.putExtra("hyperos.intent.extra.AUTH_TYPE", type);
        intent.putExtra("hyperos.intent.extra.AUTH_CHALLENGE", challenge);
        intent.putExtra("hyperos.intent.extra.AUTH_ID", authId);
        startActivityForResult(intent, requestCode, null);
    }
}
