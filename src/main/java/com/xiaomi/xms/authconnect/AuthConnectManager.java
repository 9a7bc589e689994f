/*
 * Authenticates a caller against a remote IAuthService, either with a callback or by blocking. The
 * async path queues each request while there is no connection and calls connect(). The connection
 * callbacks onConnectSuccess and onConnectError then drain the queue, either replaying each
 * request or failing it. The blocking path runs internalSyncAuth on another thread and waits with
 * the caller's timeout. Inside it, a latch lets the connection callbacks wake the waiter. The
 * fields authService, curErrorBundle and syncConnectTimeout are shared by both paths and by the
 * callbacks.
 */
package com.xiaomi.xms.authconnect;

import android.app.Application;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Pair;

import com.xiaomi.xms.auth.IAuthService;
import com.xiaomi.xms.auth.IAuthServiceCallback;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

abstract class AuthConnectManager {
    private static final String TAG = "AuthConnectManager";
    /**
     * Holds requests made while disconnected. Iteration works on a snapshot, so removing entries
     * during the drain loops is allowed.
     */
    private final List<Pair<AuthParams, AuthCallback>> authWaitingQueue = new CopyOnWriteArrayList<>();
    private IAuthService authService;
    /**
     * Non-null only while internalSyncAuth waits for a connection; either connection callback
     * counts it down.
     */
    private CountDownLatch syncConnectTimeout;
    /**
     * Error bundle from the latest failed connect. It is cleared on success and after every
     * syncAuth, and handed to queued callbacks and to sync connect-error results.
     */
    private Bundle curErrorBundle;

    public static AuthConnectManager getInstance() {
        return Holder.INSTANCE;
    }

    void init(Application application) {
        onInit(application);
    }

    void onConnectSuccess(IAuthService authService) {
        LogUtils.d(TAG, "onConnectSuccess service: " + authService);
        curErrorBundle = null;
        this.authService = authService;
        // Read into a local because internalSyncAuth may set the field to null between the check
        // and countDown.
        final CountDownLatch syncConnectTimeout = this.syncConnectTimeout;
        if (syncConnectTimeout != null) {
            syncConnectTimeout.countDown();
        }
        // Each pair is removed before it is replayed. If auth finds the service still unavailable,
        // it queues a new pair and connects again rather than losing the request.
        for (Pair<AuthParams, AuthCallback> authParamsAuthCallbackPair : authWaitingQueue) {
            authWaitingQueue.remove(authParamsAuthCallbackPair);
            auth(authParamsAuthCallbackPair.first, authParamsAuthCallbackPair.second);
        }
    }

    void onConnectError(int errorCode, String errorMessage, Bundle errorBundle) {
        LogUtils.d(TAG, "onConnectError errorCode: " + errorCode + ", errorMessage: " + errorMessage + ", errorBundle: " + errorBundle);
        curErrorBundle = errorBundle;
        if (curErrorBundle != null) {
            // Adds the reported code and message to the service's own bundle, so callbacks can
            // read them under the origin keys.
            curErrorBundle.putInt(Constants.BUNDLE_ORIGIN_CODE, errorCode);
            curErrorBundle.putString(Constants.BUNDLE_ORIGIN_MESSAGE, errorMessage);
        }
        // With authService null, checkAuthService fails and the next request reconnects.
        authService = null;
        final CountDownLatch syncConnectTimeout = this.syncConnectTimeout;
        if (syncConnectTimeout != null) {
            syncConnectTimeout.countDown();
        }
        for (Pair<AuthParams, AuthCallback> authParamsAuthCallbackPair : authWaitingQueue) {
            authWaitingQueue.remove(authParamsAuthCallbackPair);
            authParamsAuthCallbackPair.second.onError(Constants.RESULT_CODE_ERROR_CONNECT, "Connection failed.", curErrorBundle);
        }
        // Disconnects only after every waiting callback has received the error.
        disconnect();
    }

    /**
     * Requires both a received service and a live connection; a stale service object alone is not
     * enough.
     */
    boolean checkAuthService() {
        return authService != null && isConnected();
    }

    /**
     * A null callback makes the call a no-op. A null params is reported through callback.onError
     * with RESULT_CODE_ERROR_CONNECT.
     */
    void auth(AuthParams params, AuthCallback callback) {
        if (callback == null) {
            return;
        }
        if (params == null) {
            LogUtils.i(TAG, "Auth params are unavailable.");
            callback.onError(Constants.RESULT_CODE_ERROR_CONNECT, "Auth params are unavailable.", null);
            return;
        }
        try {
            if (!checkAuthService()) {
                LogUtils.i(TAG, "Auth connect.");
                // Queued before connect() so that a connect callback, even one delivered during
                // connect(), finds the request.
                authWaitingQueue.add(new Pair<>(params, callback));
                connect();
                return;
            }
            authService.auth(params.toBundle(), new IAuthServiceCallback.Stub() {
                @Override
                public void onAuthResult(Bundle bundle) throws RemoteException {
                    if (bundle == null) {
                        LogUtils.i(TAG, "Connection result is null.");
                        callback.onError(Constants.RESULT_CODE_ERROR_CONNECT, "Connection result is null.", null);
                        return;
                    }
                    // getInt returns 0 for a missing key, which equals RESULT_CODE_SUCCESS, so a
                    // bundle without a result code reaches onSuccess.
                    final int resultCode = bundle.getInt(Constants.RESULT_CODE);
                    if (resultCode == Constants.RESULT_CODE_SUCCESS) {
                        LogUtils.i(TAG, "auth succeeded!!!");
                        callback.onSuccess();
                        return;
                    }
                    final String errorMessage = bundle.getString(Constants.RESULT_MESSAGE);
                    final Bundle errorBundle = bundle.getBundle(Constants.RESULT_EXTRA_BUNDLE);
                    LogUtils.i(TAG, "auth failed resultCode: " + resultCode + ", errorMessage: " + errorMessage + ", errorBundle: " + errorBundle);
                    callback.onError(resultCode, errorMessage, errorBundle);
                }
            });
        } catch (Exception e) {
            LogUtils.e(TAG, "auth error", e);
            // Failures of toBundle, connect() or the binder call end here; a request already
            // queued at that point is not removed.
            callback.onError(Constants.RESULT_CODE_ERROR_CONNECT, "Auth error, " + e.getMessage(), null);
        }
    }

    /**
     * Blocks the calling thread. When timeoutInMillis > 0 it bounds the wait; otherwise get waits
     * until internalSyncAuth returns, which is itself bounded on the connect step. For example,
     * with timeoutInMillis 500 and a connect that takes 800 ms, the result is timeoutResult after
     * 500 ms.
     */
    AuthResult syncAuth(AuthParams params) {
        if (params == null) {
            LogUtils.i(TAG, "Sync auth params are unavailable.");
            return AuthResult.connectErrorResult("Sync auth params are unavailable.");
        }
        //会使用全局的Executor来执行此异步任务
        final CompletableFuture<AuthResult> task = CompletableFuture.supplyAsync(() -> internalSyncAuth(params));
        AuthResult result;
        try {
            if (params.timeoutInMillis > 0) {
                result = task.get(params.timeoutInMillis, TimeUnit.MILLISECONDS);
            } else {
                result = task.get();
            }
        } catch (TimeoutException e) {
            result = AuthResult.timeoutResult("Sync auth timed out!");
        } catch (Exception e) {
            LogUtils.e(TAG, "Sync auth error.", e);
            result = AuthResult.connectErrorResult("Sync auth error, " + e.getMessage());
        }
        // A CompletableFuture does not interrupt a running supplier on cancel, so a timed-out
        // internalSyncAuth keeps running and keeps holding the lock until it returns.
        task.cancel(true);
        //重置errorBundle，避免干扰后续结果
        curErrorBundle = null;
        LogUtils.i(TAG, "Sync auth result: " + result);
        return result;
    }

    /**
     * Synchronized so that concurrent sync calls run one at a time and never share or overwrite
     * one another's latch.
     */
    private synchronized AuthResult internalSyncAuth(AuthParams params) {
        AuthResult result;
        try {
            if (!checkAuthService()) {
                // The latch is created before connect() so that a callback arriving immediately
                // still counts it down.
                syncConnectTimeout = new CountDownLatch(1);
                connect();
                // Waits at most SYNC_CONNECT_TIMEOUT (1000) milliseconds for either connection
                // callback.
                final boolean timeout = !syncConnectTimeout.await(Constants.SYNC_CONNECT_TIMEOUT, TimeUnit.MILLISECONDS);
                syncConnectTimeout = null;
                if (timeout) {
                    LogUtils.i(TAG, "Sync connect timed out!");
                    return AuthResult.timeoutResult("Sync connect timed out!");
                }
                // onConnectError also releases the latch, so this second check separates a failed
                // connect from a successful one.
                if (!checkAuthService()) {
                    LogUtils.i(TAG, "Sync connect error.");
                    return AuthResult.connectErrorResult("Sync connect error.", curErrorBundle);
                }
            }
            final Bundle resultBundle = authService.syncAuth(params.toBundle());
            result = AuthResult.normalResult(resultBundle);
        } catch (Exception e) {
            LogUtils.e(TAG, "Sync auth error", e);
            result = AuthResult.connectErrorResult("Sync auth error, " + e.getMessage());
        }
        return result;
    }

    /**
     * Queued callbacks are dropped without being notified.
     */
    void release(){
        authWaitingQueue.clear();
        disconnect();
    }

    abstract void onInit(Application application);

    abstract boolean isConnected();

    abstract void connect();

    abstract void disconnect();

    /**
     * INSTANCE is created on the first getInstance call, and JVM class initialization makes that
     * creation happen once.
     */
    private static class Holder {
        private static final AuthConnectManager INSTANCE = new RealAuthConnectManager();
    }
}
