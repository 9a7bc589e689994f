/*
 * Extends the values of ConfirmInfo with user data, a system data byte array, a SystemDataRtm
 * object and a device type, and parcels them behind a length prefix and a version number. Each
 * field added after the first layout has its own version constant. writeToParcel always writes the
 * full current layout tagged with localVer, while the Parcel constructor reads a later field only
 * when the incoming version reaches that field's constant. Conversions to and from ConfirmInfo
 * fill the extra fields with null and 0, or drop them.
 */
package com.xiaomi.continuity.channel;

import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.continuity.netbus.SystemDataRtm;

import creators.ParcelableCreator;

public class ConfirmInfoV2 implements Parcelable {

    /**
     * First version whose stream carries mSystemData. The later constants follow in write order,
     * so each added field takes a larger number and a matching check in the Parcel constructor.
     */
    private static final int verAddSystemData = 1;

    private static final int verAddSystemDataRtm = 2;

    private static final int verAddDeviceType = 3;

    /**
     * Equals verAddDeviceType, so every stream this class writes passes all three checks in the
     * Parcel constructor.
     */
    private static final int localVer = 3;

    public static final Parcelable.Creator<ConfirmInfoV2> CREATOR = new ParcelableCreator(10);

    private int mTrustLevel;

    private String mComparisonNumber;

    private String mAppPackage;

    private String mAppSignature;

    private int mDevicePlatformType;

    private int mMediumType;

    private String mUserData;

    private byte[] mSystemData;

    private SystemDataRtm mSysDataRtm;

    /**
     * Stays 0 when a constructor does not supply it or when an older stream lacks it.
     */
    private int mDeviceType;

    public ConfirmInfoV2() {

    }

    /**
     * Chains to the full constructor with no SystemDataRtm and device type 0.
     */
    public ConfirmInfoV2(int trustLevel,
                         String comparisonNumber,
                         String appPackage,
                         String appSignature,
                         int devicePlatformType,
                         int mediumType,
                         String userData,
                         byte[] systemData) {
        this(trustLevel,
                comparisonNumber,
                appPackage,
                appSignature,
                devicePlatformType,
                mediumType,
                userData,
                systemData,
                null,
                0);
    }

    /**
     * Same as above but keeps the given device type; SystemDataRtm is still null.
     */
    public ConfirmInfoV2(int trustLevel,
                         String comparisonNumber,
                         String appPackage,
                         String appSignature,
                         int devicePlatformType,
                         int mediumType,
                         String userData,
                         byte[] systemData,
                         int deviceType) {
        this(trustLevel,
                comparisonNumber,
                appPackage,
                appSignature,
                devicePlatformType,
                mediumType,
                userData,
                systemData,
                null,
                deviceType);
    }

    /**
     * Stores the arguments as given. The byte array is kept by reference, so later changes to the
     * caller's array show up here.
     */
    public ConfirmInfoV2(int trustLevel,
                         String comparisonNumber,
                         String appPackage,
                         String appSignature,
                         int devicePlatformType,
                         int mediumType,
                         String userData,
                         byte[] systemData,
                         SystemDataRtm sysDataRtm,
                         int deviceType) {
        mTrustLevel = trustLevel;
        mComparisonNumber = comparisonNumber;
        mAppPackage = appPackage;
        mAppSignature = appSignature;
        mDevicePlatformType = devicePlatformType;
        mMediumType = mediumType;
        mUserData = userData;
        mSystemData = systemData;
        mSysDataRtm = sysDataRtm;
        mDeviceType = deviceType;
    }

    /**
     * The four fields ConfirmInfo lacks become null or 0, so toConfirmInfo on the result gives
     * back the same six values.
     */
    public ConfirmInfoV2(ConfirmInfo confirmInfo) {
        this(confirmInfo.getTrustLevel(),
                confirmInfo.getComparisonNumber(),
                confirmInfo.getAppPackage(),
                confirmInfo.getAppSignature(),
                confirmInfo.getDevicePlatformType(),
                confirmInfo.getMediumType(),
                null,
                null,
                null,
                0);
    }

    // The length prefix and version have already been read by the creator
    public ConfirmInfoV2(Parcel src, int externalVer) {
        mTrustLevel = src.readInt();
        mComparisonNumber = src.readString();
        mAppPackage = src.readString();
        mAppSignature = src.readString();
        mDevicePlatformType = src.readInt();
        mMediumType = src.readInt();
        mUserData = src.readString();
        // Version checks are cumulative. With externalVer 1, the system data is read,
        // SystemDataRtm is skipped and stays null, and the device type is set to 0. With 0, only
        // the seven base fields are read.
        if (externalVer >= verAddSystemData) {
            mSystemData = src.createByteArray();
        }
        if (externalVer >= verAddSystemDataRtm) {
            mSysDataRtm = src.readParcelable(SystemDataRtm.class.getClassLoader());
        }

        if (externalVer >= verAddDeviceType) {
            mDeviceType = src.readInt();
        } else {
            mDeviceType = 0;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAppPackage() {
        return mAppPackage;
    }

    public String getAppSignature() {
        return mAppSignature;
    }

    public String getComparisonNumber() {
        return mComparisonNumber;
    }

    public int getDevicePlatformType() {
        return mDevicePlatformType;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public int getMediumType() {
        return mMediumType;
    }

    public int getTrustLevel() {
        return mTrustLevel;
    }

    public String getUserData() {
        return mUserData;
    }

    public void setUserData(String userData) {
        mUserData = userData;
    }

    /**
     * Drops user data, system data, SystemDataRtm and device type.
     */
    public ConfirmInfo toConfirmInfo() {
        ConfirmInfo confirmInfo = new ConfirmInfo(mTrustLevel,
                mComparisonNumber,
                mAppPackage,
                mAppSignature,
                mDevicePlatformType,
                mMediumType);
        return confirmInfo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Same framing as ClientChannelOptionsV2: a placeholder int is patched afterwards with the
        // byte count from the version through the device type, excluding the prefix itself.
        int oldPos = dest.dataPosition();
        dest.writeInt(0);
        int beginPos = dest.dataPosition();
        dest.writeInt(localVer); // for update

        dest.writeInt(mTrustLevel);
        dest.writeString(mComparisonNumber);
        dest.writeString(mAppPackage);
        dest.writeString(mAppSignature);
        dest.writeInt(mDevicePlatformType);
        dest.writeInt(mMediumType);
        dest.writeString(mUserData);
        // Written in the same order the Parcel constructor checks versions 1, 2 and 3, so an older
        // reader that stops early still finds the base fields where it expects them.
        dest.writeByteArray(mSystemData);
        dest.writeParcelable(mSysDataRtm, flags);
        dest.writeInt(mDeviceType);
        int endPos = dest.dataPosition();
        dest.setDataPosition(oldPos);
        dest.writeInt(endPos - beginPos);
        // Leaves the position after the last field, so the caller's next write appends rather than
        // overwrites.
        dest.setDataPosition(endPos);
    }
}
