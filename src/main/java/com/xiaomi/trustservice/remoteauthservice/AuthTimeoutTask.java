/*
 * When it runs, the task takes the owner's bindLock and checks whether the stage it watches still
 * has the value and timestamp it was armed with. If both still match, it resets that stage and
 * calls returnErrorCode with 1 and the kind. A task armed for an earlier request therefore does
 * nothing once the stage has moved on or been re-armed.
 */
package com.xiaomi.trustservice.remoteauthservice;

import android.util.Slog;

import java.util.TimerTask;

/**
 * 10 s watchdog of a quick-auth request sent to the peer. Kind 0 watches the bind (stage 546),
 * kind 1 the auth (stage 562). It fires only if the stage and its timestamp are still the ones it
 * was armed with.
 */
public final class AuthTimeoutTask extends TimerTask {
    public final QuickAuthHandler owner;
    /**
     * Kind 0 compares this with stageTimestamp; every other kind is handled as kind 1 and compares
     * it with authTimestamp.
     */
    public final long timestamp;
    public final int kind;

    public AuthTimeoutTask(QuickAuthHandler owner, long timestamp, int kind) {
        this.owner = owner;
        this.timestamp = timestamp;
        this.kind = kind;
    }

    @Override
    public final void run() {
        synchronized (owner.bindLock) {
            if (kind == 0) {
                if (QuickAuthHandler.bindStage == 546 && owner.stageTimestamp == timestamp) {
                    Slog.d("MiTrustService/quickAuthEventHandle", "wait for bind reply timeout");
                    owner.resetBindStage();
                    owner.returnErrorCode(1, 0);
                }
            } else if (QuickAuthHandler.authStage == 562 && owner.authTimestamp == timestamp) {
                Slog.d("MiTrustService/quickAuthEventHandle", "wait for auth token A timeout");
                owner.resetAuthStage();
                owner.returnErrorCode(1, 1);
            }
        }
    }
}
