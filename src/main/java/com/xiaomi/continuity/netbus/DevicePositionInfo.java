/*
 * Holds one range measurement as three public ints and writes them as a length-prefixed block: a
 * back-patched length, a version of 0, then rangeType, rangeGear and distance.
 */
package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

import creators.ParcelableCreator;

public final class DevicePositionInfo implements Parcelable {
    public int rangeType;
    public int rangeGear;
    public int distance;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int tlvParcelPtr = dest.dataPosition();
        dest.writeInt(0);
        int partialInfoParcelPtr = dest.dataPosition();
        // Version slot, fixed at 0 for this layout.
        dest.writeInt(0);

        dest.writeInt(rangeType);
        dest.writeInt(rangeGear);
        dest.writeInt(distance);

        // Each int is 4 bytes, so the patched length is 16: the version plus the three fields.
        int end = dest.dataPosition();
        dest.setDataPosition(tlvParcelPtr);
        dest.writeInt(end - partialInfoParcelPtr);    //length
        dest.setDataPosition(end);
    }

    public static final Creator<DevicePositionInfo> CREATOR = new ParcelableCreator(27);

    @Override
    public String toString() {
        return "DevicePositionInfo{" +
                "mRangeType=" + rangeType +
                ", mRangeGear='" + rangeGear + '\'' +
                ", mDistance='" + distance + '\'' +
                '}';
    }
}
