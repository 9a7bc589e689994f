/*
 * Receives the outcome code of an asynchronous lock-screen credential check.
 */
package com.xiaomi.trustservice.remoteservice.locksettings;

public interface IMiCheckPasswordListener {
    void onPasswordError(int code);
}
