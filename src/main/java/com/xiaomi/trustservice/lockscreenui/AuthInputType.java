/*
 * Kinds of authentication input a panel can be configured for, plus error and none states.
 */
package com.xiaomi.trustservice.lockscreenui;

public enum AuthInputType {
    NUMERIC, GESTURE, ALPHANUMERIC, ERROR_PASSWORD, NONE,
}
