package com.xiaomi.continuity.netbus;

/**
 * This class only holds enums. NONE is declared first in each enum, so it always has ordinal 0.
 */
public class AdvertisingOptions {

    /**
     * Type of advertising data.
     */
    public enum AdvertisingDataType {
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

    /**
     * Advertising Frequency.
     */
    public enum AdvertisingFrequency {
        /**
         * Constants run from NONE to HIGH in rising order. Reordering them changes their ordinals.
         */
        NONE,
        LOW,
        MEDIUM,
        MEDIUM_HIGH,
        HIGH
    }

    /**
     * Advertising transmit power.
     */
    public enum AdvertisingTxPower {
        /**
         * Do not need TX power level.
         */
        NONE,

        /**
         * Power levels rise after NONE, and inserting a constant shifts the ordinals of those
         * after it.
         */
        ULTRA_LOW,
        LOW,
        MEDIUM,
        HIGH,
    }
}
