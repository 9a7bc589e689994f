/*
 * Wraps a DeviceInfo with five device-state ints (screen, Wi-Fi switch, Wi-Fi connect status, BLE
 * switch, Lyra switch) and passes every identity getter through to that DeviceInfo. Writing
 * produces a length-prefixed block: a back-patched byte length, the local version, the DeviceInfo
 * encoding, then the five ints. The version-aware reading constructor starts after the length and
 * version ints and uses the sender's version to decide whether the four newer ints are present.
 */
package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

import creators.ParcelableCreator;

import java.util.Objects;

public final class DeviceInfoV2 implements Parcelable {
    /**
     * First sender version whose payload carries the Wi-Fi, connect-status, BLE and Lyra ints;
     * below it those four fields stay 0.
     */
    private static final int verAddDeviceEvnStates = 4;
    public static final Parcelable.Creator<DeviceInfoV2> CREATOR = new ParcelableCreator(26);
    private DeviceInfo mDeviceInfo;

    private int mScreenState;
    private int mWifiSwitch;
    private int mWifiConnectStatus;
    private int mBleSwitch;
    private int mLyraSwitch;
    /**
     * Stamped into every parcel this class writes; since it equals verAddDeviceEvnStates, written
     * output always holds all five state ints.
     */
    private static final int mLocalVer = 4;

    /**
     * Public entry to the version-aware reader; the third argument is not used.
     */
    public DeviceInfoV2(Parcel parcel, int remoteVer, int ignored) {
        this(parcel, remoteVer);
    }

    /**
     * Gives the delegating getters a non-null DeviceInfo; every state int stays 0.
     */
    private DeviceInfoV2() {
        mDeviceInfo = new DeviceInfo();
    }

    /**
     * Keeps the given object itself, so later changes to it show through the getters.
     */
    public DeviceInfoV2(DeviceInfo deviceInfo) {
        Objects.requireNonNull(deviceInfo);
        mDeviceInfo = deviceInfo;
    }

    /**
     * Reads in writeToParcel's order after its two header ints, so the parcel must already be past
     * the length and version.
     */
    private DeviceInfoV2(Parcel parcel, int remoteVer) {
        mDeviceInfo = new DeviceInfo(parcel);
        mScreenState = parcel.readInt();

        // For example remoteVer 3 reads only DeviceInfo and screen state, while 4 or more reads
        // all four extra ints; reading them from an older sender would consume bytes of whatever
        // follows.
        if (remoteVer >= verAddDeviceEvnStates) {
            mWifiSwitch = parcel.readInt();
            mWifiConnectStatus = parcel.readInt();
            mBleSwitch = parcel.readInt();
            mLyraSwitch = parcel.readInt();
        }
    }

    public int describeContents() {
        return 0;
    }

    public int getBleSwitch() {
        return mBleSwitch;
    }

    public int getCapability() {
        return mDeviceInfo.getCapability();
    }

    public int getCapabilityV2() {
        return mDeviceInfo.getCapabilityV2();
    }

    public int getConnectMediumTypes() {
        return mDeviceInfo.getConnectMediumTypes();
    }

    public String getDeviceId() {
        return mDeviceInfo.getDeviceId();
    }

    public DeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    public String getDeviceName() {
        return mDeviceInfo.getDeviceName();
    }

    public int getDeviceType() {
        return mDeviceInfo.getDeviceType();
    }

    public int getDiscoveryMediumTypes() {
        return mDeviceInfo.getDiscoveryMediumTypes();
    }

    public int getGroupId() {
        return mDeviceInfo.getGroupId();
    }

    public boolean getIsCutOff() {
        return mDeviceInfo.getIsCutOff();
    }

    public int getLyraSwitch() {
        return mLyraSwitch;
    }

    public long getNoGroupId() {
        return mDeviceInfo.getNoGroupId();
    }

    public int getScreenState() {
        return mScreenState;
    }

    public String getUidHash() {
        return mDeviceInfo.getUidHash();
    }

    public int getWifiConnectStatus() {
        return mWifiConnectStatus;
    }

    public int getWifiSwitch() {
        return mWifiSwitch;
    }


    public String toString() {
        return "DeviceInfoV2{" +
                "mDeviceType=" + mDeviceInfo.getDeviceType() +
                ", mDeviceName='" + mDeviceInfo.getDeviceName() + '\'' +
                ", mDeviceId='" + mDeviceInfo.getDeviceId() + '\'' +
                ", mUidHash=" + mDeviceInfo.getUidHash() +
                ", mGroupId=0x" + Integer.toHexString(mDeviceInfo.getGroupId()) + "(" + mDeviceInfo.getGroupId() + ")" +
                ", mNoGroupId=0x" + Long.toHexString(mDeviceInfo.getNoGroupId()) + "(" + mDeviceInfo.getNoGroupId() + ")" +
                ", mDiscMediumTypes=0x" + Integer.toHexString(mDeviceInfo.getDiscoveryMediumTypes()) + "(" + mDeviceInfo.getDiscoveryMediumTypes() + ")" +
                ", mConnMediumTypes=0x" + Integer.toHexString(mDeviceInfo.getConnectMediumTypes()) + "(" + mDeviceInfo.getConnectMediumTypes() + ")" +
                ", mIsCutOff=" + mDeviceInfo.getIsCutOff() +
                ", mCapability=" + mDeviceInfo.getCapability() +
                ", mCapabilityV2=" + mDeviceInfo.getCapabilityV2() +
                ", mScreenState=" + mScreenState +
                ", mWifiSwitch=" + mWifiSwitch +
                ", mWifiConnectStatus=" + mWifiConnectStatus +
                ", mBleSwitch=" + mBleSwitch +
                ", mLyraSwitch=" + mLyraSwitch +
                '}';
    }

    public void writeToParcel(Parcel parcel, int i) {
        // Reserves the length slot with 0 because the size is known only after the payload is
        // written.
        int tlvParcelPtr = parcel.dataPosition();
        parcel.writeInt(0);
        // The length is measured from here, covering the version and payload but not the length
        // int itself.
        int partialInfoParcelPtr = parcel.dataPosition();
        parcel.writeInt(mLocalVer);

        mDeviceInfo.writeToParcel(parcel, i);
        parcel.writeInt(mScreenState);

        parcel.writeInt(mWifiSwitch);
        parcel.writeInt(mWifiConnectStatus);
        parcel.writeInt(mBleSwitch);
        parcel.writeInt(mLyraSwitch);

        // If the length sits at offset 0, the version starts at 4 and writing ends at 64, then 60
        // goes into offset 0 and the position returns to 64 so later writes append instead of
        // overwriting.
        int end = parcel.dataPosition();
        parcel.setDataPosition(tlvParcelPtr);
        parcel.writeInt(end - partialInfoParcelPtr);    //length
        parcel.setDataPosition(end);
    }

}
