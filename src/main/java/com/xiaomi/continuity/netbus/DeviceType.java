/*
 * Kinds of device reported by the net-bus, convertible from a name or from an integer code that
 * equals the ordinal.
 */
package com.xiaomi.continuity.netbus;

import androidx.annotation.NonNull;

/**
 * Device type definition.
 */
public enum DeviceType implements Type {
    NONE(), // unknown device
    PHONE,
    PAD,
    TV,
    PC,
    SOUND,
    VELA_WEAR,
    VELA_SOUND,
    ;

    /**
     * Unknown names map to NONE, but a null name still throws, because Enum.valueOf rejects null.
     */
    public static DeviceType parse(@NonNull String deviceTypeName) {
        try {
            return DeviceType.valueOf(deviceTypeName);
        } catch (IllegalArgumentException e) {
            return NONE;
        }
    }

    public static DeviceType valueOf(int type) {
        return Type.getType(values(), type);
    }

    /**
     * The code is the declaration position, e.g. PC is 4, so inserting a constant shifts every
     * later code.
     */
    @Override
    public int getType() {
        return ordinal();
    }
}
