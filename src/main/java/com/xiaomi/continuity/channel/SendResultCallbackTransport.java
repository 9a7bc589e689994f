/*
 * Binder endpoint that forwards each incoming send result to an app callback through the given
 * executor; a null callback is rejected at construction.
 */
package com.xiaomi.continuity.channel;

import java.util.Objects;
import java.util.concurrent.Executor;

public class SendResultCallbackTransport extends ISendResultCallback.Stub {

    private final SendResultCallback callback;
    private final Executor mExecutor;

    public SendResultCallbackTransport(SendResultCallback callback, Executor executor) {
        Objects.requireNonNull(callback, "invalid null lListener");
        this.callback = callback;
        this.mExecutor = executor;
    }

    public SendResultCallback getCallback() {
        return callback;
    }

    public Executor getExecutor() {
        return mExecutor;
    }

    @Override
    public void onResult(int resultCode, String exceptionName) {
        // The app callback runs wherever the executor places it, not directly on the calling
        // thread.
        this.mExecutor.execute(() -> this.callback.onResult(resultCode, exceptionName));
    }
}
