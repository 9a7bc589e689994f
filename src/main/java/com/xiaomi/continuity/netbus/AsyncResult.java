package com.xiaomi.continuity.netbus;

import android.os.Looper;

import java.util.Objects;
import java.util.concurrent.Executor;

/**
 * Basic class about Completable async result.
 *
 * @param <T> Result type
 */
public final class AsyncResult<T> {
    public static final int SUCCESS = 0;
    public static final int FAIL = -1;
    private boolean mCompleted;
    private boolean mIsAwaiting;
    private T mData;
    private int mErrorCode;
    private String mMessage;
    private boolean mSuccess;

    private OnErrorListener mErrorListener;

    /**
     * By default, listeners run on whichever thread completes the result or sets the listener.
     */
    private Executor mExecutor = Runnable::run;

    private OnSuccessListener<T> mSuccessListener;

    /**
     * Runs on completion and again whenever a listener is set. A listener added after completion
     * still fires, and each further set call after completion delivers once more.
     */
    private void callback() {
        if (!mCompleted) {
            return;
        }
        // All callers hold this lock, so the notify and the mIsAwaiting read stay consistent with
        // await.
        if (mIsAwaiting) {
            synchronized (this) {
                notifyAll();
            }
        }
        if (mSuccess) {
            if (mSuccessListener == null) {
                return;
            }
            // The lambda reads the fields when the executor runs it, not when it is queued.
            mExecutor.execute(() -> mSuccessListener.onSuccess(mData));
        } else {
            if (mErrorListener == null) {
                return;
            }
            mExecutor.execute(() -> mErrorListener.onError(mErrorCode, mMessage));
        }
    }

    /**
     * Wait for result, blocking thread. This method should be used in non main thread.
     *
     * @return result which contains data, error code and message.
     */
    public Result<T> await() {
        return await(0);
    }

    /**
     * Wait for result, blocking thread. This method should be used in non main thread.
     *
     * @param timeout timeout in millisecond
     * @return result which contains data, error code and message
     */
    public Result<T> await(long timeout) {
        if (timeout < 0) {
            throw new IllegalArgumentException("timeout must not be less than 0");
        }
        if (Looper.getMainLooper().isCurrentThread()) {
            throw new RuntimeException("could not call await in main thread");
        }
        synchronized (this) {
            try {
                // A result that is already complete returns at once. wait(0) waits with no time
                // limit. If the timeout passes first, mErrorCode is still 0, so a success Result
                // with null data comes back.
                if (!mCompleted) {
                    mIsAwaiting = true;
                    wait(timeout);
                }
            } catch (InterruptedException e) {
                // This sets FAIL without setting mCompleted, so a later success or error still
                // applies and listeners still fire.
                mErrorCode = FAIL;
                mMessage = "occur InterruptedException when waiting for result";
            } finally {
                mIsAwaiting = false;
            }
        }
        // Success is decided by mErrorCode, not mSuccess. For example, error(0, msg) produces a
        // success Result.
        return mErrorCode == SUCCESS
                ? new Result<>(mData) : new Result<>(mErrorCode, mMessage);
    }

    /**
     * Complete the operation with error info.
     *
     * @param errorCode error code
     * @param message error message
     */
    public synchronized void error(int errorCode, String message) {
        // Only the first of success or error takes effect. Later calls are ignored.
        if (mCompleted) {
            return;
        }
        mCompleted = true;
        this.mErrorCode = errorCode;
        this.mMessage = message;
        callback();
    }

    /**
     * Set error listener.
     *
     * @param errorListener error listener, which not allow null
     * @return this
     */
    public synchronized AsyncResult<T> setErrorListener(OnErrorListener errorListener) {
        Objects.requireNonNull(errorListener);
        this.mErrorListener = errorListener;
        callback();
        return this;
    }

    /**
     * Set callback executor.
     *
     * @param executor executor which not allow null
     * @return this
     */
    public synchronized AsyncResult<T> setExecutor(Executor executor) {
        Objects.requireNonNull(executor);
        this.mExecutor = executor;
        return this;
    }

    /**
     * Set success listener.
     *
     * @param successListener success listener, which not allow null
     * @return this
     */
    public synchronized AsyncResult<T> setSuccessListener(OnSuccessListener<T> successListener) {
        Objects.requireNonNull(successListener);
        this.mSuccessListener = successListener;
        callback();
        return this;
    }

    /**
     * Complete the operation with success data.
     *
     * @param data data of operation
     */
    public synchronized void success(T data) {
        if (mCompleted) {
            return;
        }
        mCompleted = true;
        mSuccess = true;
        this.mData = data;
        callback();
    }

    /**
     * Error listener.
     */
    @FunctionalInterface
    public interface OnErrorListener {
        /**
         * Error callback.
         *
         * @param errorCode error code
         * @param message error message
         */
        void onError(int errorCode, String message);
    }

    /**
     * Success listener.
     *
     * @param <T> Result type
     */
    @FunctionalInterface
    public interface OnSuccessListener<T> {
        /**
         * Success callback.
         *
         * @param data data of operation
         */
        void onSuccess(T data);
    }
}
