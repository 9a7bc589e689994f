/*
 * Immutable value holding an app's package identifier, a platform type code and a signature
 * string. Instances are created only through the nested Builder, whose build() passes its fields
 * to the private constructor. Equality and hashing both use all three fields, so instances work as
 * map keys.
 */
package com.xiaomi.continuity.netbus.appinfo;

import java.util.Objects;

public class AppInfo {
    private final String mAppId; // 应用包名
    private final int mPlatformType; // 平台类型，1是android
    private final String mSignature; // 应用签名SHA-256

    /**
     * Rejects a null appId or signature with NullPointerException, so build() fails if either
     * setter was never called; an unset platform type stays 0.
     */
    private AppInfo(String appId, int platformType, String signature) {
        Objects.requireNonNull(appId, "appId must not be null");
        Objects.requireNonNull(signature, "signature must not be null");
        mAppId = appId;
        mPlatformType = platformType;
        mSignature = signature;
    }

    public String getAppId() {
        return mAppId;
    }

    public int getPlatformType() {
        return  mPlatformType;
    }

    public String getSignature() {
        return mSignature;
    }

    /**
     * Compares appId, signature and platform type; a null or non-AppInfo argument fails the
     * instanceof check and returns false.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AppInfo)) {
            return false;
        }
        AppInfo appInfo = (AppInfo) obj;
        if (!appInfo.getAppId().equals(mAppId)) {
            return false;
        }
        if (!appInfo.getSignature().equals(mSignature)) {
            return false;
        }
        if (appInfo.getPlatformType() != mPlatformType) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mAppId, mPlatformType, mSignature);
    }

    public final static class Builder {
        private String mAppId;
        private int mPlatformType;
        private String mSignature;

        public AppInfo build() {
            return new AppInfo(mAppId, mPlatformType, mSignature);
        }

        public Builder setAppId(String appid) {
            mAppId = appid;
            return this;
        }
        public Builder setPlatformType(int platform) {
            mPlatformType = platform;
            return this;
        }
        public Builder setSignature(String signature) {
            mSignature = signature;
            return this;
        }
    }
}
