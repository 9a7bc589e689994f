/*
 * Runs a synchronous auth call as a Supplier. While holding the service connection's monitor, it
 * binds and waits up to one second if the connection is not ready. It then sends the request
 * bundle through syncAuth and converts the reply into an AuthResult. Timeouts, failed connections
 * and exceptions become error results instead of being thrown.
 */
package auth;

import task.AuthServiceConnection;

import xms.bridge.CoreServiceManagerHolder;

import android.os.Bundle;
import android.util.Log;

import com.xiaomi.continuity.ParcelUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

public final class AuthSyncTask implements Supplier {
    public final AuthServiceConnection serviceHolder;
    public final AuthRequest           request;

    public AuthSyncTask(AuthServiceConnection serviceHolder, AuthRequest request) {
        this.serviceHolder = serviceHolder;
        this.request       = request;
    }

    @Override
    public final Object get() {
        AuthServiceConnection serviceHolder = this.serviceHolder;
        AuthRequest request = this.request;

        AuthResult result;
        // Locking the connection object serializes tasks that share it, so only one at a time can
        // replace the latch, bind or call syncAuth.
        synchronized (serviceHolder) {
            try {
                if (!serviceHolder.isConnected()) {
                    // The latch is stored on the holder before binding, so it already exists for
                    // whatever releases it during the wait.
                    serviceHolder.latch = new CountDownLatch(1);
                    ParcelUtils.logDebug("AuthConnectManagerForApk", "connect");
                    MultiStore pending = serviceHolder.connection;
                    if (pending != null) {
                        CoreServiceManagerHolder.SHARED_MANAGER.bind(pending);
                    }
                    // await returns false if the latch is not released within 1000 ms, which
                    // yields code -110; when pending is null nothing is bound, so only another
                    // release can avoid the timeout.
                    boolean countDown = serviceHolder.latch.await(1000L, TimeUnit.MILLISECONDS);
                    // set to null
                    serviceHolder.latch = null;
                    if (!countDown) {
                        ParcelUtils.logInfo("Sync connect timed out!");
                        result = new AuthResult(-110, "Sync connect timed out!", null);
                    } else if (!serviceHolder.isConnected()) {
                        ParcelUtils.logInfo("Sync connect error.");
                        result = new AuthResult(-100, "Sync connect error.", serviceHolder.errorBundle);
                    } else {
                        Bundle bundle = serviceHolder.service.syncAuth(request.toBundle());
                        result = AuthResult.fromBundle(bundle);
                    }
                } else {
                    Bundle bundle = serviceHolder.service.syncAuth(request.toBundle());
                    result = AuthResult.fromBundle(bundle);
                }
            } catch (Exception e) {
                // Any exception, such as interruption during await or a failing syncAuth, becomes
                // code -100 with the exception message appended.
                Log.e("AuthConnectManager", "[XMS][SDK_AUTH_VERSION: 1.0.2] ".concat("Sync auth error"), e);
                String msg = "Sync auth error, " + e.getMessage();
                result = new AuthResult(-100, msg, null);
            }
        }
        return result;
    }
}
