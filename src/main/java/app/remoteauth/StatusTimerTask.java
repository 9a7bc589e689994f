/*
 * Runs on the Timer thread and, under the target's own lock, checks that the guarded query is
 * still at its stage and started at the same timestamp before timing it out. A match resets the
 * state and reports failure: SharedAuthHandler gets onBindResult(64), and AuthFlags gets error
 * code 1.
 */
package app.remoteauth;

import android.os.RemoteException;
import android.util.Slog;

import com.xiaomi.trustservice.remoteauthservice.AuthFlags;

import java.util.TimerTask;

/**
 * 10 s watchdog of a bind-status query sent to the peer, picked by kind: 0 for SharedAuthHandler
 * (stage 66), 1 for AuthFlags (stage 578). It fires only if the query armed at timestamp is still
 * waiting for its reply.
 */
public final class StatusTimerTask extends TimerTask {
    public final Object target;
    public final long timestamp;
    public final int kind;

    public StatusTimerTask(Object target, long timestamp, int kind) {
        this.target = target;
        this.timestamp = timestamp;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (this.kind == 0) {
            SharedAuthHandler handler = (SharedAuthHandler) this.target;
            synchronized (handler.lock) {
                // Comparing stageTimestamp makes a stale task do nothing once its query was
                // answered or replaced by a newer one.
                if (SharedAuthHandler.stage == 66 && handler.stageTimestamp == this.timestamp) {
                    Slog.d("MiTrustService/sharedAuthEventHandle", "shared auth status timeout");
                    handler.resetState();
                    handler.callback.onBindResult(64);
                }
            }
            return;
        }
        AuthFlags authFlags = (AuthFlags) this.target;
        synchronized (authFlags.lock) {
            if (authFlags.timerScheduled && AuthFlags.localStage == 578 && authFlags.startTime == this.timestamp) {
                Slog.d("MiTrustService/queryStatusEventHandle", "query status timeout");
                // Cleared before the reset, so the state no longer looks armed.
                authFlags.timerScheduled = false;
                authFlags.restoreInitialState();
                try {
                    // A callback failure is only logged, because the state is already reset.
                    authFlags.returnErrorCode(1);
                } catch (RemoteException e) {
                    Slog.d("MiTrustService/queryStatusEventHandle", "callback error");
                }
            }
        }
    }
}
