/*
 * Has one abstract method, so a lambda can implement it.
 */
package com.xiaomi.continuity.channel;

/**
 * Told the outcome of one send: a result code and, on failure, the name of the exception.
 */
public interface SendResultCallback {
    void onResult(int resultCode, String exceptionName);
}
