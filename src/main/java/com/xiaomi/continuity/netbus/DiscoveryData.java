/*
 * Holds discovery payload for one medium: the medium type, a data type and two byte arrays,
 * written in that order. Each array is preceded by its own length int, and a null or empty array
 * becomes a single 0, so a reader cannot tell null from empty.
 */
package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class DiscoveryData implements Parcelable {
    public int mediumType;
    public int dataType;
    public byte[] data;

    public byte[] extendData;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "DiscoveryData{" +
                "mMediumType=" + mediumType +
                ", mDataType=" + dataType +
                ", mData=" + Arrays.toString(data) +
                ", mExtendData=" + Arrays.toString(extendData) +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mediumType);
        dest.writeInt(dataType);
        // writeByteArray adds its own length before the bytes, so a non-empty array carries its
        // length twice.
        if (data != null && data.length != 0) {
            dest.writeInt(data.length);
            dest.writeByteArray(data);
        } else {
            dest.writeInt(0);
        }

        if (extendData != null && extendData.length != 0) {
            dest.writeInt(extendData.length);
            dest.writeByteArray(extendData);
        } else {
            dest.writeInt(0);
        }
    }

    public static final Creator<DiscoveryData> CREATOR = new ParcelCreator(0);
}
