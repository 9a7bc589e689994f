package com.xiaomi.continuity.netbus;

/**
 * These are distinct integer codes, not bit flags. 1101 and 2102 share a set bit, so OR-ing them
 * loses which one was meant.
 */
public final class AdvertisingConfig {

    /**
     * Indicates advertising is allowed to be detected by devices in the same group ID.
     */
    public static final int GROUP_ID = 1101;

    /**
     * Indicates advertising can be detected by devices that do not have the same group ID.
     */
    public static final int NOGROUP_ID = 2102;

    /**
     * A flag indicating whether the device supports auto-network.
     */
    public static final int SUPPORT_AUTO_NETWORKING = 1103;
}
