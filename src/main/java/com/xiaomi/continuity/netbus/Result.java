/*
 * Holds either data with errorCode SUCCESS and a null message, or a null result with an error
 * code.
 */
package com.xiaomi.continuity.netbus;

/**
 * What AsyncResult.await hands back: the data on success, otherwise the error code and message.
 *
 * @param <T> Result type
 */
public final class Result<T> {
    public final T data;
    public final int errorCode;
    public final String message;

    /**
     * new Result(null) is still a success, so callers should test errorCode rather than whether
     * data is null.
     */
    public Result(T data) {
        this.data = data;
        this.errorCode = AsyncResult.SUCCESS;
        this.message = null;
    }

    public Result(int errorCode, String message) {
        this.data = null;
        this.errorCode = errorCode;
        this.message = message;
    }
}
