/*
 * Tests single bits in a byte array of trust flags, where each FLAG_ constant is a bit position
 * that contains takes as checkBit.
 */
package com.xiaomi.trustservice.truststatus;

public class TrustStatusFlag {

    public static final int version = 100;

    public static final int FLAG_APP_NAME = 0;
    public static final int FLAG_APP_VERSION = 1;
    public static final int FLAG_APP_AUTHENTICITY = 2;
    public static final int FLAG_UNLOCK_STATUS_L1 = 3;
    public static final int FLAG_UNLOCK_STATUS_L2 = 4;
    public static final int FLAG_ROOT_STATUS_L1 = 5;
    public static final int FLAG_SELINUX_STATUS_L1 = 6;
    public static final int FLAG_FR_COUNTER_L1 = 7;

    /**
     * Bits are numbered from the most significant bit of byte 0 onward. For example, checkBit 10
     * gives byteIndex 1 and inByteIndex 5, so the mask is 0x20. A checkBit at or beyond
     * trustFlagData.length * 8 throws ArrayIndexOutOfBoundsException.
     */
    public static boolean contains(byte[] trustFlagData, int checkBit) {
        int byteIndex = checkBit / 8;
        int inByteIndex = 8 - 1 - checkBit % 8;
        return (trustFlagData[byteIndex] & (1 << inByteIndex)) != 0;
    }
}
