/*
 * Collects per-medium QoS bundles for one device inside a single Bundle, keyed by Logger2.concat
 * of the medium type and a fixed prefix. The Builder fills one private instance and build returns
 * that same object, so further Builder calls change an already built value. Writing emits a
 * length-prefixed block of version, device id, medium bitmask and the bundle; the reading
 * constructor expects to start just after the length int. toString walks the bitmask one set bit
 * at a time and prints each medium's bundle.
 */
package com.xiaomi.continuity.netbus;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import creators.ParcelableCreator;
import log.Logger2;

import com.xiaomi.continuity.netbus.utils.Log;

import java.util.Set;

public final class DeviceQosInfo implements Parcelable {
    /**
     * Written into each parcel; the reading constructor reads it but does not branch on it.
     */
    private static final int VERSION = 0;

    /**
     * addQosInfo and getQosInfo both build keys from this prefix, so they must stay in step.
     */
    private static final String KYE_HDR = "medium-";
    private String mDeviceId = "";
    private int mConnMediumTypes = 0;
    private Bundle mQosInfoList = null;

    public DeviceQosInfo(int ignored) {
        this();
    }

    public DeviceQosInfo(Parcel parcel, int ignored) {
        this(parcel);
    }

    private DeviceQosInfo() {
        mQosInfoList = new Bundle();
    }

    /**
     * Reads version, id, types and bundle in writeToParcel's order; the version value is
     * discarded.
     */
    private DeviceQosInfo(Parcel parcel) {
        int version = parcel.readInt();
        mDeviceId = parcel.readString();
        mConnMediumTypes = parcel.readInt();
        mQosInfoList = parcel.readBundle();
    }

    /**
     * Stores the value on the given instance without any check.
     */
    public static void setConnectMediumTypes2(DeviceQosInfo info, int connectMediumTypes) {
        info.mConnMediumTypes = connectMediumTypes;
    }

    public static void setDeviceId2(DeviceQosInfo info, String deviceId) {
        info.mDeviceId = deviceId;
    }

    /**
     * Returns an empty string for a medium with no bundle, otherwise "{ k=v k=v }" in the bundle's
     * key order.
     */
    private String getQosInfoStr(int medium) {
        Bundle qosInfo = getQosInfo(medium);
        if (qosInfo == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(64);
        sb.append("{");
        for (String key : qosInfo.keySet()) {
            sb.append(" ");
            sb.append(key);
            sb.append("=");
            sb.append(qosInfo.get(key));
        }

        sb.append(" }");
        return sb.toString();
    }

    /**
     * Replaces any earlier bundle stored for the same medium type.
     */
    public void addQosInfo(int mediumType, Bundle qosInfo) {
        String key = Logger2.concat(mediumType, KYE_HDR);
        mQosInfoList.remove(key);
        mQosInfoList.putBundle(key, qosInfo);
    }

    public int describeContents() {
        return 0;
    }

    public int getConnectMediumTypes() {
        return mConnMediumTypes;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    /**
     * Returns null when no bundle was added for this medium.
     */
    public Bundle getQosInfo(int mediumType) {
        String key = Logger2.concat(mediumType, KYE_HDR);
        Bundle data = mQosInfoList.getBundle(key);
        return data;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("DeviceInfo@");
        sb.append(hashCode());
        sb.append("{");
        sb.append("mDeviceId=" + mDeviceId);

        sb.append(" mConnMediumTypes=" + mConnMediumTypes);

        // The int is sign-extended, so a mask with bit 31 set is negative and no medium is
        // printed; zero also prints none.
        long mediumTypes = mConnMediumTypes;
        if (mediumTypes > 0) {
            do {
                // split off the lowest set bit as one medium type
                long rest = mediumTypes & (mediumTypes - 1);
                // Yields the bit's value, not its index: for mask 10 (binary 1010) the first pass
                // prints medium[2], the second medium[8], then rest is 0 and the loop stops.
                int mediumType = Long.valueOf(mediumTypes & ~rest).intValue();
                sb.append(" medium[" + mediumType + "]=" + getQosInfoStr(mediumType));
                if (rest == 0) {
                    break;
                }
                mediumTypes = rest;
            } while (true);
        }

        return sb.toString();
    }

    public void writeToParcel(Parcel parcel, int i) {
        int tlvParcelPtr = parcel.dataPosition();
        parcel.writeInt(0);
        int partialInfoParcelPtr = parcel.dataPosition();
        parcel.writeInt(VERSION);       //version

        parcel.writeString(mDeviceId);
        parcel.writeInt(mConnMediumTypes);
        parcel.writeBundle(mQosInfoList);

        int end = parcel.dataPosition();
        parcel.setDataPosition(tlvParcelPtr);
        parcel.writeInt(end - partialInfoParcelPtr);    //length
        parcel.setDataPosition(end);
    }


    /**
     * Every setter works on the single instance build returns; the builder is not reset
     * afterwards.
     */
    public static class Builder {
        private final DeviceQosInfo mQosInfo = new DeviceQosInfo();

        public Builder setDeviceId(String deviceId) {
            DeviceQosInfo.setDeviceId2(mQosInfo, deviceId);
            return this;
        }

        public Builder setConnectMediumTypes(int connectMediumTypes) {
            DeviceQosInfo.setConnectMediumTypes2(mQosInfo, connectMediumTypes);
            return this;
        }

        public Builder setMediumQosInfo(int mediumType, Bundle qosInfo) {
            mQosInfo.addQosInfo(mediumType, qosInfo);

            // On this debug path qosInfo.keySet is called, so a null bundle throws here after it
            // has been stored.
            if (Log.isDebug()) {
                Set<String> keys = qosInfo.keySet();
                StringBuilder sb = new StringBuilder("setMediumQosInfo medium:");
                sb.append(mediumType);
                sb.append(" {");
                for (String key : keys) {
                    sb.append(key);
                    sb.append("=");
                    sb.append(qosInfo.get(key));
                    sb.append("; ");
                }
                sb.append("}");
                Log.w("DeviceQosInfo", sb.toString());
            }

            return this;
        }

        public DeviceQosInfo build() {
            return mQosInfo;
        }
    }

    public static final Creator<DeviceQosInfo> CREATOR = new ParcelableCreator(28);
    public static final String KEY_QOS_TRANS_RTT_MIN = "transferRttMin";
    public static final String KEY_QOS_TRANS_RTT_AVG = "transferRttAvg";
    public static final String KEY_QOS_TRANS_RTT_MAX = "transferRttMax";
    public static final String KEY_QOS_TRANS_RTT_JITTER = "transferJitter";
    public static final String KEY_QOS_TRANS_RTT_WEIGHT_RTT = "transferRttWeight";
}
