/*
 * Holds the string constants that continuity components share: intent actions for service, device,
 * config, topic and connection events, the extra keys that carry their data, and permission names.
 * Nothing here is computed or checked; senders and receivers must use identical strings, so
 * changing a value breaks matching with any component that still uses the old one.
 */
package com.xiaomi.continuity;

public class StaticConfig {

    // intents
    public static final String ACTION_SERVICE_ONLINE = "com.xiaomi.continuity.action.SERVICE_ONLINE";

    public static final String ACTION_SERVICE_OFFLINE = "com.xiaomi.continuity.action.SERVICE_OFFLINE";

    public static final String ACTION_DEVICE_CHANGED = "com.xiaomi.continuity.action.DEVICE_CHANGED";

    public static final String ACTION_SERVICE_CHANGED = "com.xiaomi.continuity.action.SERVICE_CHANGED";
    /**
     * The constant names in this block do not always match their string values, so matching goes
     * by the string values only.
     */
    public static final String ACTION_STATIC_CONFIG = "com.xiaomi.continuity.action.STATIC_CONFIG_ACTION";
    public static final String ACTION_STATIC_TOPIC_CONFIG = "com.xiaomi.continuity.action.TOPIC_ONSUBSCRIBE";
    public static final String ACTION_REQUEST_CONNECTION = "com.xiaomi.continuity.action.REQUEST_CONNECTION";
    // extras
    public static final String EXTRA_NETWORKING_SERVICE = "com.xiaomi.continuity.EXTRA_SERVICE_INFO";

    public static final String EXTRA_NETWORKING_DEVICE = "com.xiaomi.continuity.EXTRA_DEVICE_INFO";

    public static final String EXTRA_SERVICE_NAME = "com.xiaomi.continuity.EXTRA_SERVICE_NAME";
    public static final String EXTRA_TOPIC_DEVICE_ID = "com.xiaomi.continuity.EXTRA_DEVICE_ID";
    public static final String EXTRA_TOPIC_TOPIC_NAME = "com.xiaomi.continuity.EXTRA_TOPIC_TOPIC_NAME";
    public static final String EXTRA_TOPIC_MESSAGE_DATA = "com.xiaomi.continuty.EXTRA_TOPIC_MESSAGE_DATA";

    /**
     * Key for a reason value carried with an event.
     */
    public static final String EXTRA_REASON = "com.xiaomi.continuity.EXTRA_REASON";

    // permissions
    public static final String PERMISSION_BIND_CONTINUITY_SERVICE
            = "com.xiaomi.permission.BIND_CONTINUITY_SERVICE";

    /**
     * Permission names are plain strings; nothing in this class declares or enforces them.
     */
    public static final String PERMISSION_BIND_CONTINUITY_LISTENER_SERVICE
            = "com.xiaomi.permission.BIND_CONTINUITY_LISTENER_SERVICE";

    public static final String PERMISSION_BIND_CONTINUITY_SERVICE_INTERNAL = "com.xiaomi.permission.BIND_CONTINUITY_SERVICE_INTERNAL";
}
