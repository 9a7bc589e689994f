package com.xiaomi.continuity.netbus;

/**
 * Device discovery options.
 */

public class DiscoveryOptions {
    /**
     * Device discovers frequency.
     */
    public enum DiscoveryFrequency {
        /**
         * Do not discovery.
         */
        NONE,
        /**
         *  Discovery in background.
         */
        BACKGROUND,
        /**
         * Lower power consumption.
         */
        LOW,
        /**
         * Default discovery frequency.
         */
        MEDIUM,
        /**
         * High power consumption.
         */
        HIGH
    }

    /**
     * Type of discovery data.
     */
    public enum DiscoveryDataType {
        /**
         * Default data type.
         */
        NONE,
        /**
         * Normal data type.
         */
        NORMAL,
        /**
         * Command data type.
         */
        COMMAND
    }
}
