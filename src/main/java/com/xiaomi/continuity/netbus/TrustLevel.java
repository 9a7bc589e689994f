/*
 * Maps trust levels to int codes and back; valueOf scans values() through Type.getType and throws
 * IllegalArgumentException for unknown codes.
 */
package com.xiaomi.continuity.netbus;

/**
 * 信任级别
 */
public enum TrustLevel implements Type {
    /**
     * 未知 or 无权限
     */
    UNKNOWN(0x0 << 4),

    /**
     * 相同账号
     */
    SAME_ACCOUNT( 0x1 << 4),

    /**
     * 信任组
     */
    TRUST_GROUP( 0x1 << 4 + 1),

    /**
     * 所有人信任组
     */
    EVERY_ONE(0x3 << 4),

    /**
     * 原始类型
     */
    RAW(0x4 << 4);

    /**
     * Codes are 0, 16, 32, 48 and 64; since + binds tighter than <<, TRUST_GROUP is 1 << 5 = 32.
     */
    private final int mType;

    TrustLevel(int type) {
        this.mType = type;
    }

    /**
     * Integer overload beside the enum's own valueOf(String): 48 gives EVERY_ONE, 8 throws.
     */
    public static TrustLevel valueOf(int type) {
        return Type.getType(values(), type);
    }

    @Override
    public int getType() {
        return mType;
    }
}
