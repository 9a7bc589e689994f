/*
 * Both callbacks default to doing nothing, so an implementer overrides only the ones it needs.
 */
package com.xiaomi.continuity;

/**
 * Told when the connection to the host's service manager comes up or goes away.
 */
public interface ServiceCallbacks {
    default void onConnect() {
    }

    default void disconnect() {
    }
}
