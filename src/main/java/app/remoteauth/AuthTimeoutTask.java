/*
 * Runs one deferred timeout check against handler state shared with other threads, with every
 * check done under the target's lock. Each task keeps the key and timestamp recorded when it was
 * scheduled and acts only if that same timestamp is still stored for the key. A newer request
 * under the same key therefore turns the older task into a no-op. For example, a task scheduled
 * with 1000 does nothing once a later request has stored 1500.
 */
package app.remoteauth;

import android.os.RemoteException;
import android.util.Slog;

import com.xiaomi.trustservice.IMiDeviceStatusCallback;

import java.util.ArrayList;
import java.util.TimerTask;

/**
 * One timer task for three timeouts picked by kind: 0 and 1 for SharedAuthHandler, anything
 * else for StatusEventHandler. target must be the class that kind expects, or the cast fails.
 */
public final class AuthTimeoutTask extends TimerTask {
    public final int kind;
    public final Object target;
    /**
     * Key of the bind, use or status request this task watches, looked up in the target's
     * timestamp maps.
     */
    public final String key;
    /**
     * Request time captured at scheduling; compared for exact equality with the stored time so
     * that only the latest request can time out.
     */
    public final long timestamp;

    public AuthTimeoutTask(Object target, String key, long timestamp, int kind) {
        this.kind = kind;
        this.target = target;
        this.key = key;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Resets the shared handler to state 256 and reports 25 through its callback, but
                // only while the bind stage it was scheduled for is still current.
                synchronized (((SharedAuthHandler) this.target).lock) {
                    Slog.d("MiTrustService/sharedAuthEventHandle", "query bindTimestamps");
                    // Acts only while the stage is still 34. The key must then be present in
                    // bindTimestamps, or unboxing throws.
                    if (SharedAuthHandler.stage == 34
                            && ((SharedAuthHandler) this.target).bindTimestamps.get(this.key).longValue() == this.timestamp) {
                        Slog.d("MiTrustService/sharedAuthEventHandle", "shared auth timeout");
                        ((SharedAuthHandler) this.target).setState(256, 0L, null);
                        ((SharedAuthHandler) this.target).callback.onBindResult(25);
                    }
                }
                return;
            case 1:
                synchronized (((SharedAuthHandler) this.target).lock) {
                    Slog.d("MiTrustService/sharedAuthEventHandle", "query usingTimestamps");
                    // Same check for stage 50 against usingTimestamps. The timeout is reported
                    // through callback with 43.
                    if (SharedAuthHandler.stage == 50
                            && ((SharedAuthHandler) this.target).usingTimestamps.get(this.key).longValue() == this.timestamp) {
                        Slog.d("MiTrustService/sharedAuthEventHandle", "shared auth timeout");
                        ((SharedAuthHandler) this.target).setState(256, 0L, null);
                        ((SharedAuthHandler) this.target).callback.onBindResult(43);
                    }
                }
                return;
            default:
                // A status request times out only if it is still pending under key and its
                // recorded request time matches this task.
                synchronized (((StatusEventHandler) this.target).lock) {
                    if (((StatusEventHandler) this.target).pendingRecords.containsKey(this.key)
                            && ((Long) ((StatusEventHandler) this.target).requestTimeMap.get(this.key)).longValue() == this.timestamp) {
                        // Every callback waiting on the request gets result 4 with a message. A
                        // RemoteException from one callback is logged and the loop goes on to the
                        // next.
                        for (IMiDeviceStatusCallback callback : (ArrayList<IMiDeviceStatusCallback>) ((CallbackRecord) ((StatusEventHandler) this.target).pendingRecords
                                .get(this.key)).callbacks) {
                            try {
                                callback.onResult(this.key, 4, "remote device is not responding");
                            } catch (RemoteException e) {
                                Slog.d("MiTrustService/statusEventHandle", "callbcak function error");
                            }
                        }
                        ((StatusEventHandler) this.target).pendingRecords.remove(this.key);
                    }
                }
                return;
        }
    }
}
