package com.xiaomi.continuity.netbus;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Single-bit flags for device info categories, using bits 0 to 10. DEVICE_NONE is 0 and has no
 * bit.
 */
@SuppressWarnings("weakerAccess")
public final class DeviceInfoMask {
    /**
     * Constant for device account type.
     */
    public static final int DEVICE_ACCOUNT = 1 << 1;

    /**
     * Constant for device connection mediums type.
     */
    public static final int DEVICE_CONNECTION_MEDIUMS = 1 << 5;

    /**
     * Constant for device discovery mediums type.
     */
    public static final int DEVICE_DISCOVERY_MEDIUMS = 1 << 4;

    /**
     * Constant for device group type.
     */
    public static final int DEVICE_GROUP = 1 << 2;

    /**
     * Constant for DeviceLinkAddress mediums type.
     */
    public static final int DEVICE_LINK_ADDRESS_MEDIUMS = 1 << 10;

    /**
     * Constant for device filter type realtime BLE found.
     */
    public static final int DEVICE_BLE_REALTIME_FOUND = 1 << 7;

    /**
     * Constant for device filter type realtime MDNS found.
     */
    public static final int DEVICE_MDNS_REALTIME_FOUND = 1 << 6;

    /**
     * Constant for device name type.
     */
    public static final int DEVICE_NAME = 1 << 0;

    /**
     * Constant for device none type.
     */
    public static final int DEVICE_NONE = 0;

    /**
     * Constant for device no-group type.
     */
    public static final int DEVICE_NO_GROUP = 1 << 3;

    /**
     * Constant for device screen state type.
     */
    public static final int DEVICE_SCREEN_STATE = 1 << 9;

    /**
     * Constant for device wifi capabilities type.
     */
    public static final int DEVICE_WIFI_CAPABILITIES = 1 << 8;

    /**
     * Low 11 bits set (0x7FF), one bit for each defined flag.
     */
    private static final int DEVICE_INFO_TYPE_MASK = (1 << 11) - 1;

    /**
     * Must equal the bit count in DEVICE_INFO_TYPE_MASK, because unmergeType scans only bits 0 to
     * MAX_DEVICE_INFO_TYPES - 1.
     */
    private static final int MAX_DEVICE_INFO_TYPES = 11;

    /**
     * Appends additional DeviceInfo types
     *
     * @param type           basic device info type
     * @param deviceInfoMask additional device info type
     * @return complex device info type
     */
    public static int appendType(int type, @NonNull int... deviceInfoMask) {
        // Example: appendType(DEVICE_NAME, DEVICE_GROUP) is 1 | 4 = 5.
        return type | mergeType(deviceInfoMask);
    }

    /**
     * Gets all device info type string.
     *
     * @param types device info types
     */
    @NonNull
    public static String getString(int types) {
        // Throws IllegalArgumentException, coming from unmergeType, for 0 or for a value with no
        // bits in 0..10.
        return getString(unmergeType(types));
    }

    /**
     * Gets all device info type string.
     *
     * @param types device info types
     */
    @NonNull
    public static String getString(@NonNull int types[]) {
        // Null or empty input gives "", not "[]".
        if (types == null || types.length == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        for (int type : types) {
            // name accepts only a single known flag, so a combined value must be split with
            // unmergeType first.
            builder.append(name(type)).append(",");
        }
        // Removes the trailing comma. The array is non-empty at this point.
        builder.setLength(builder.length() - 1);
        builder.append("]");
        return builder.toString();
    }

    /**
     * Checks the current device info type.
     *
     * @param types device info types
     * @param type  device info type
     * @return true or false
     */
    public static boolean hasType(int types, int type) {
        // True if any bit of type is set. For a multi-bit type, this does not require all of its
        // bits.
        return (types & type) != 0;
    }

    /**
     * Merges device info type flags.
     *
     * @return merged flags of deviceInfoMask; if the parameter is empty, return 0
     */
    public static int mergeType(@Nullable int... deviceInfoMask) {
        // Null and empty input both give 0, i.e. DEVICE_NONE.
        if (deviceInfoMask == null || deviceInfoMask.length == 0) {
            return 0;
        }
        int mask = 0;
        for (int type : deviceInfoMask) {
            mask |= type;
        }
        return mask;
    }

    /**
     * Gets device InfoType name
     *
     * @param type device info type
     * @return device type name string representation of device name, device account, etc.
     */
    public static String name(int type) {
        // Rejects negative values and bits above 10. Combined in-range values pass this check but
        // reach the default branch and throw.
        if ((type & DEVICE_INFO_TYPE_MASK) != type) {
            throw new IllegalArgumentException("invalid type");
        }
        switch (type) {
            case DEVICE_ACCOUNT:
                return "ACCOUNT";
            case DEVICE_GROUP:
                return "GROUP";
            case DEVICE_NAME:
                return "DEVICE-NAME";
            case DEVICE_NO_GROUP:
                return "NO-GROUP";
            case DEVICE_DISCOVERY_MEDIUMS:
                return "DISC_MEDIUMS";
            case DEVICE_CONNECTION_MEDIUMS:
                return "CONNECT_MEDIUMS";
            case DEVICE_MDNS_REALTIME_FOUND:
                return "RT-MDNS";
            case DEVICE_BLE_REALTIME_FOUND:
                return "RT-BLE";
            case DEVICE_WIFI_CAPABILITIES:
                return "WIFI_CAPABILITIES";
            case DEVICE_SCREEN_STATE:
                return "SCREEN_STATE";
            case DEVICE_LINK_ADDRESS_MEDIUMS:
                return "LINK_ADDRESS_MEDIUMS";
            default:
                throw new IllegalArgumentException("invalid type");
        }
    }

    /**
     * Subtracts device info type.
     *
     * @param type           basic type
     * @param deviceInfoMask subtracted type
     * @return result type
     */
    public static int subtractType(int type, @NonNull int... deviceInfoMask) {
        // Example: subtractType(7, DEVICE_ACCOUNT) is 7 & ~2 = 5.
        return type & ~mergeType(deviceInfoMask);
    }

    /**
     * Decomposes type into flag array.
     *
     * @param type Flag that combines multiple device info types, for example: {@link #appendType(int,
     *             int...) appendType(DeviceInfoMask.DEVICE_ACCOUNT, DeviceInfoMask.DEVICE_GROUP,
     *             ...)}
     * @return Array of device info type, for example: [DeviceInfoMask.DEVICE_ACCOUNT,
     * DeviceInfoMask.DEVICE_GROUP, ... ]
     */
    public static int[] unmergeType(int type) {
        List<Integer> typeRes = new ArrayList<>();
        for (int i = 0; i < MAX_DEVICE_INFO_TYPES; i++) {
            int tempType = 1 << i;
            // Stops at the first bit above type. For a negative type, 1 > type at once, so it
            // throws. Bits above 10 are ignored. Example: unmergeType(5) returns [1, 4].
            if (tempType > type) {
                break;
            }

            if ((tempType & type) == tempType) {
                typeRes.add(tempType);
            }
        }
        // A type with no bits in 0..10 throws instead of returning an empty array.
        if (typeRes.isEmpty()) {
            throw new IllegalArgumentException("invalid types, unmerge failed");
        }
        return typeRes.stream().mapToInt(Integer::intValue).toArray();
    }

    /**
     * Retention for device info masks.
     */
    @IntDef({DEVICE_NONE, DEVICE_NAME, DEVICE_ACCOUNT, DEVICE_GROUP, DEVICE_NO_GROUP,
            DEVICE_DISCOVERY_MEDIUMS, DEVICE_CONNECTION_MEDIUMS, DEVICE_MDNS_REALTIME_FOUND,
            DEVICE_BLE_REALTIME_FOUND, DEVICE_WIFI_CAPABILITIES, DEVICE_SCREEN_STATE,
            DEVICE_LINK_ADDRESS_MEDIUMS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DeviceInfoMasks {
    }
}
