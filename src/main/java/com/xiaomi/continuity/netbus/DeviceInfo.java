/*
 * Parcelable snapshot of a device: type, name, id, uid hash, group ids, discovery and connection
 * medium types, and a cut-off flag. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, which differs from the declaration order; mUidHash is declared first
 * but travels fourth. The fields are private and have getters only, so an instance is either
 * filled from a Parcel or left at its defaults by the no-arg constructor.
 */
package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

import creators.ParcelableCreator;

public final class DeviceInfo implements Parcelable {
    public static final Creator<DeviceInfo> CREATOR = new ParcelableCreator(25);
    private String mUidHash;
    private int mDeviceType;
    private String mDeviceName;
    private String mDeviceId;
    private int mGroupId;
    private long mNoGroupId;
    private int mDiscMediumTypes;
    private int mConnMediumTypes;
    private boolean mIsCutOff;
    private int mCapability;
    private int mCapabilityV2;

    public DeviceInfo() {
    }

    /**
     * Must mirror writeToParcel field for field, because reordering either side shifts every later
     * read.
     */
    public DeviceInfo(Parcel in) {
        mDeviceType = in.readInt();
        mDeviceName = in.readString();
        mDeviceId = in.readString();
        mUidHash = in.readString();
        mGroupId = in.readInt();
        mNoGroupId = in.readLong();
        mDiscMediumTypes = in.readInt();
        mConnMediumTypes = in.readInt();
        // Any non-zero byte reads as true, and writeToParcel writes only 1 or 0.
        mIsCutOff = in.readByte() != 0;
    }

    /**
     * mCapability and mCapabilityV2 are not part of the Parcel layout, so after unparceling both
     * read as 0.
     */
    public int getCapability() {
        return mCapability;
    }

    public int getCapabilityV2() {
        return mCapabilityV2;
    }

    public int getConnectMediumTypes() {
        return mConnMediumTypes;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public int getDiscoveryMediumTypes() {
        return mDiscMediumTypes;
    }

    public int getGroupId() {
        return mGroupId;
    }

    public boolean getIsCutOff() {
        return mIsCutOff;
    }

    public long getNoGroupId() {
        return mNoGroupId;
    }

    public String getUidHash() {return mUidHash; };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mDeviceType);
        dest.writeString(mDeviceName);
        dest.writeString(mDeviceId);
        dest.writeString(mUidHash);
        dest.writeInt(mGroupId);
        dest.writeLong(mNoGroupId);
        dest.writeInt(mDiscMediumTypes);
        dest.writeInt(mConnMediumTypes);
        dest.writeByte(mIsCutOff ? (byte) 1 : (byte) 0);
    }

    @Override
    public String toString() {
        // Medium type ints are printed in both hex and decimal, so 18 appears as 0x12(18); the
        // capability fields are printed even though they are not parceled.
        return "DeviceInfo{" +
                "mDeviceType=" + mDeviceType +
                ", mDeviceName='" + mDeviceName + '\'' +
                ", mDeviceId='" + mDeviceId + '\'' +
                ", mUidHash=" + mUidHash +
                ", mDiscMediumTypes=0x" + Integer.toHexString(mDiscMediumTypes) +
                "(" + mDiscMediumTypes + ")" +
                ", mConnMediumTypes=0x" + Integer.toHexString(mConnMediumTypes) +
                "(" + mConnMediumTypes + ")" +
                ", mIsCutOff=" + mIsCutOff +
                ", mCapability=" + mCapability +
                ", mCapabilityV2=" + mCapabilityV2 +
                '}';
    }
}
