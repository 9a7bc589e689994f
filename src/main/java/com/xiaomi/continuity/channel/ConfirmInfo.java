/*
 * Holds a fixed set of confirmation values (trust level, comparison number, app package and
 * signature, platform type and medium type) and flattens them to a Parcel as plain fields. Unlike
 * the V2 types, it writes no length prefix or version. The Parcel constructor and writeToParcel
 * must therefore keep the same field order, since nothing in the stream marks where each field
 * sits.
 */
package com.xiaomi.continuity.channel;

import android.os.Parcel;
import android.os.Parcelable;

import creators.ParcelableCreator;

public class ConfirmInfo implements Parcelable {

    public static final Parcelable.Creator<ConfirmInfo> CREATOR = new ParcelableCreator(9);

    private int mTrustLevel;

    private String mComparisonNumber;

    private String mAppPackage;

    private String mAppSignature;

    private int mDevicePlatformType;

    private int mMediumType;

    public ConfirmInfo() {

    }

    public ConfirmInfo(int trustLevel,
                       String comparisonNumber,
                       String appPackage,
                       String appSignature,
                       int devicePlatformType,
                       int mediumType) {
        mTrustLevel = trustLevel;
        mComparisonNumber = comparisonNumber;
        mAppPackage = appPackage;
        mAppSignature = appSignature;
        mDevicePlatformType = devicePlatformType;
        mMediumType = mediumType;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or reordering a field in
     * one without the other shifts every later read.
     */
    public ConfirmInfo(Parcel src) {
        mTrustLevel = src.readInt();
        mComparisonNumber = src.readString();
        mAppPackage = src.readString();
        mAppSignature = src.readString();
        mDevicePlatformType = src.readInt();
        mMediumType = src.readInt();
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

    public int getMediumType() {
        return mMediumType;
    }

    public int getTrustLevel() {
        return mTrustLevel;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here is the wire layout: three strings sit between the leading int and the two
        // trailing ints.
        dest.writeInt(mTrustLevel);
        dest.writeString(mComparisonNumber);
        dest.writeString(mAppPackage);
        dest.writeString(mAppSignature);
        dest.writeInt(mDevicePlatformType);
        dest.writeInt(mMediumType);
    }

}
