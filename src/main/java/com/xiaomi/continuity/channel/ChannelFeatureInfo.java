/*
 * Holds an immutable status report for one medium type: a features string plus a Bundle of values.
 * The CHANNEL_STATUS_* constants are string keys for those features and values. The parcel form
 * puts a size-prefixed, versioned header ahead of the medium type, features and Bundle. The Parcel
 * constructor reads the fields back in that order after skipping one int.
 */
package com.xiaomi.continuity.channel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import creators.ParcelableCreator;

public class ChannelFeatureInfo implements Parcelable {

    /**
     * Top-level feature group names. The WIRELESS_ and TRANSFER_ constants below follow these two
     * groups by prefix.
     */
    public static final String CHANNEL_STATUS_FEATURE_WIRELESS = "wireless";
    public static final String CHANNEL_STATUS_FEATURE_TRANSFER = "transfer";

    public static final String CHANNEL_STATUS_WIRELESS_LocalMcc = "wirelessLocalMcc";
    public static final String CHANNEL_STATUS_WIRELESS_RemoteMcc = "wirelessRemoteMcc";

    public static final String CHANNEL_STATUS_TRANSFER_THROUGHPUT = "transferThroughputKbps";
    public static final String CHANNEL_STATUS_TRANSFER_AVG_RTT = "transferRttAvg";
    public static final String CHANNEL_STATUS_TRANSFER_MIN_RTT = "transferRttMin";
    public static final String CHANNEL_STATUS_TRANSFER_MAX_RTT = "transferRttMax";
    public static final String CHANNEL_STATUS_TRANSFER_SMOOTH_RTT = "transferRttSmooth";
    public static final String CHANNEL_STATUS_TRANSFER_CACHE_PACKET_CNT = "transferCachePacketCount";
    public static final String CHANNEL_STATUS_TRANSFER_CACHE_DATA_SIZE = "transferCacheDataSize";
    public static final String CHANNEL_STATUS_TRANSFER_WINDOWS_SEND = "transferWindowSend";
    public static final String CHANNEL_STATUS_TRANSFER_WINDOWS_WAIT = "transferRttWindowsWait";
    public static final String CHANNEL_STATUS_TRANSFER_BLOCK_TIME = "transferBlockTime";

    public static final Parcelable.Creator<ChannelFeatureInfo> CREATOR =
            new ParcelableCreator(4);

    private final int mMediumType;

    private final String mFeatures;

    /**
     * Stored by reference as given. getFeaturesValues returns this same Bundle, so changes made
     * through either reference are visible to both.
     */
    private final Bundle mFeaturesValues;

    public ChannelFeatureInfo(int medium, String features, Bundle values) {
        mMediumType = medium;
        mFeatures = features;
        mFeaturesValues = values;
    }

    /**
     * Public, unlike most Parcel constructors in this package. It discards one leading int and
     * then reads the medium type, features and Bundle in writeToParcel's body order.
     */
    public ChannelFeatureInfo(Parcel in) {
        in.readInt();

        mMediumType = in.readInt();
        mFeatures = in.readString();
        mFeaturesValues = in.readBundle();
    }

    public String getFeatures() {
        return mFeatures;
    }

    public Bundle getFeaturesValues() {
        return mFeaturesValues;
    }

    public int getMediumType() {
        return mMediumType;
    }

    @Override
    public String toString() {
        return "ChannelFeatureInfo{" +
                "mMediumType=" + mMediumType +
                ", mFeatures=" + mFeatures +
                ", mFeaturesValues=" + mFeaturesValues +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes a placeholder int and then the version and body. It back-patches the placeholder
        // with the body length measured from the version int. With a null features string and a
        // null Bundle, each written as a -1 int, the length is 4 + 4 + 4 + 4 = 16. The final seek
        // restores the write position past the record.
        int childOffset = parcel.dataPosition();
        int bodyOffset;
        parcel.writeInt(0);
        bodyOffset = parcel.dataPosition();
        parcel.writeInt(localVer);

        parcel.writeInt(mMediumType);
        parcel.writeString(mFeatures);
        parcel.writeBundle(mFeaturesValues);
        int curOffset = parcel.dataPosition();
        parcel.setDataPosition(childOffset);
        parcel.writeInt(curOffset - bodyOffset);
        parcel.setDataPosition(curOffset);
    }

    private static final int localVer = 0;
}
