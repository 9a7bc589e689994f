/*
 * Defines each medium kind as a single-bit int flag in bits 0 to 14, plus static helpers that
 * combine flags into a mask, remove flags from it, test membership, split a mask back into single
 * flags and turn flags into names. appendType and subtractType both build their operand with
 * mergeType, which ORs any number of flags together. getString(int) goes through unmergeType and
 * then name() for each bit. The class holds no state, and the three annotations exist only in
 * source, as markers on parameters.
 */
package com.xiaomi.continuity.netbus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public final class MediumType {
    /**
     * Also the result of mergeType for a null or empty argument list; hasType with NONE as either
     * argument is always false.
     */
    public static final int NONE = 0;

    /**
     * 经典蓝牙
     */
    public static final int BLUETOOTH = 0x1;

    /**
     * 低功耗蓝牙
     */
    public static final int BLE = 0x1 << 1;

    /**
     * 局域网
     */
    public static final int MDNS = 0x1 << 2;

    /**
     * 近场通信
     */
    public static final int NFC = 0x1 << 3;

    /**
     * 超宽带
     */
    public static final int UWB = 0x1 << 4;

    /**
     * WiFi直连
     */
    public static final int WIFI_P2P = 0x1 << 5;

    /**
     * wifi热点
     */
    public static final int WIFI_HOTSPOT = 0x1 << 6;

    /**
     * wifi lan
     */
    public static final int WIFI_LAN = 0x1 << 7;

    /**
     * wifi lan 1
     */
    public static final int WIFI_LAN_1 = 0x1 << 8;

    /**
     * wifi lan 2
     */
    public static final int WIFI_LAN_2 = 0x1 << 9;

    /**
     * ultra sound (超声）
     */
    public static final int ULTRA_SOUND = 0x1 << 10;

    /**
     * out of band （带外）
     */
    public static final int OUT_OF_BAND = 0x1 << 11;

    /**
     * Wifi感知
     */
    public static final int WIFI_AWARE = 0x1 << 12;

    /**
     * 以太网
     */
    public static final int ETHERNET = 0x1 << 13;

    /**
     * Highest defined flag, bit 14. MAX_MEDIUM_TYPES and MEDIUM_TYPE_MASK cover exactly bits 0 to
     * 14, so a flag on bit 15 would be rejected by name() and skipped by unmergeType unless both
     * are widened.
     */
    public static final int WIFI_WLAN_ON_P2P = 0x1 << 14;

    /**
     * 单个medium type可占用的位数
     */
    private static final int MAX_MEDIUM_TYPES = 15;

    /**
     * Low 15 bits set; name() uses it to reject any value with a bit above 14 or a negative value.
     */
    private static final int MEDIUM_TYPE_MASK = 0x7FFF;

    /**
     * 合成medium types
     *
     * @param mediumType base medium type
     * @param mediumTypes medium types
     * @return 返回merge后的type
     */
    public static int appendType(@ConnectionMediumTypes int mediumType,
            @ConnectionMediumTypes int... mediumTypes) {
        // Example: appendType(BLE, MDNS, NFC) gives 0x2 | (0x4 | 0x8) = 0xE.
        return mediumType | mergeType(mediumTypes);
    }

    /**
     * Example: 0x5 splits into [1, 4] and renders as "[BLUETOOTH,MDNS]". A mask of 0 throws from
     * unmergeType instead of returning "".
     */
    public static String getString(int mediumType) {
        return getString(unmergeType(mediumType));
    }

    /**
     * 返回可用的type的字符串
     */
    public static String getString(@ConnectionMediumTypes int[] mediumTypes) {
        if (mediumTypes == null || mediumTypes.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (int mediumType : mediumTypes) {
            // name() throws on zero or on a value with more than one bit, so every element must be
            // a single flag.
            sb.append(name(mediumType)).append(",");
        }
        // Drops the trailing comma; the array is known to be non-empty here.
        sb.setLength(sb.length() - 1);
        sb.append("]");
        return sb.toString();
    }

    /**
     * 是否包含某个type
     */
    public static boolean hasType(@ConnectionMediumTypes int mask, @ConnectionMediumTypes int type) {
        // True when any bit is shared, so with a combined type one match is enough: hasType(0x3,
        // 0x6) is true through the BLE bit.
        return (mask & type) != 0;
    }

    /**
     * 合并types
     */
    public static int mergeType(@ConnectionMediumTypes int... mediumTypes) {
        if(mediumTypes == null || mediumTypes.length == 0) {
            return NONE;
        }
        int ret = 0;
        for(int mediumType : mediumTypes) {
            ret = ret | mediumType;
        }
        return ret;
    }

    /**
     * 返回medium Type 对应的名称
     */
    public static String name(int mediumType) {
        // Filters out-of-range bits first; in-range values that are zero or have several bits
        // reach the default branch and throw the same exception.
        if ((mediumType & MEDIUM_TYPE_MASK) != mediumType) {
            throw new IllegalArgumentException("invalid type");
        }
        switch (mediumType) {
            case MediumType.BLUETOOTH:
                return "BLUETOOTH";
            case MediumType.BLE:
                return "BLE";
            case MediumType.MDNS:
                return "MDNS";
            case MediumType.NFC:
                return "NFC";
            case MediumType.UWB:
                return "UWB";
            case MediumType.WIFI_P2P:
                return "WIFI_P2P";
            case MediumType.WIFI_HOTSPOT:
                return "WIFI_HOTSPOT";
            case MediumType.WIFI_LAN:
                return "WIFI_LAN";
            case MediumType.WIFI_LAN_1:
                return "WIFI_LAN_1";
            case MediumType.WIFI_LAN_2:
                return "WIFI_LAN_2";
            case MediumType.ULTRA_SOUND:
                return "ULTRA_SOUND";
            case MediumType.OUT_OF_BAND:
                return "OUT_OF_BAND";
            case MediumType.WIFI_AWARE:
                return "WIFI_AWARE";
            case MediumType.ETHERNET:
                return "ETHERNET";
            case MediumType.WIFI_WLAN_ON_P2P:
                return "WIFI_WLAN_ON_P2P";
            default:
                throw new IllegalArgumentException("invalid type");
        }
    }

    /**
     * 在原有通信类型（ConnectionMedium）的基础上，去掉特定的connectionMediums
     * @param mediumType 基本类型
     * @param connectionMediums 要删除的类型
     * @return 删除后的类型
     */
    public static int subtractType(@ConnectionMediumTypes int mediumType,
            @ConnectionMediumTypes int... connectionMediums) {
        // Example: subtractType(0xE, MDNS) gives 0xE & ~0x4 = 0xA. With no flags to remove,
        // mergeType returns 0 and the mask is unchanged.
        return mediumType & ~mergeType(connectionMediums);
    }

    /**
     * 拆解类型，一个int variable，根据其值拆解出包含多少位mediumType
     */
    public static @ConnectionMediumTypes int[] unmergeType(@ConnectionMediumTypes int mask) {
        ArrayList<Integer> types = new ArrayList<>();
        for (int index = 0; index < MAX_MEDIUM_TYPES; ++index) {
            int t = 1 << index;
            // Stops once the bit exceeds the mask. Example: mask 0x12 adds 2 at index 1 and 16 at
            // index 4, then breaks at 32. A negative mask breaks at index 0.
            if (t > mask) {
                break;
            }
            if ((t & mask) == t) {
                types.add(t);
            }
        }
        // Zero or negative masks end up here; bits above 14 are ignored, so 0x8001 yields just
        // [1].
        if (types.isEmpty()) {
            throw new IllegalArgumentException("invalid types, unmerge failed");
        }
        return types.stream().mapToInt(value -> value).toArray();
    }

    /**
     * Source-only retention, so none of these annotations is visible at runtime; the other two
     * carry this one as a marker.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MediumTypes {

    }

    @MediumTypes
    @Retention(RetentionPolicy.SOURCE)
    public @interface AdvAndDiscMediumTypes {

    }

    @MediumTypes
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConnectionMediumTypes {

    }
}
