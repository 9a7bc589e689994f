/*
 * Parcelable filter carrying a list of device id strings, written as a length-prefixed block.
 */
package com.xiaomi.continuity.networking;

import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.continuity.netbus.ParcelCreator;

import java.util.ArrayList;

public class DeviceFilter implements Parcelable {
    public static final Parcelable.Creator<DeviceFilter> CREATOR = new ParcelCreator(15);
    public ArrayList deviceIdList;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        return "DeviceFilter{mDeviceIdList='" + this.deviceIdList + "'}";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Writes a placeholder int, then a 0 int and the string list, then seeks back and patches
        // the placeholder with the byte count measured from after the placeholder. For example, if
        // the list takes 20 bytes the prefix becomes 24, because it also covers the 4-byte 0 int.
        // The final seek restores the position after the block.
        int dataPosition = parcel.dataPosition();
        parcel.writeInt(0);
        int dataPosition2 = parcel.dataPosition();
        parcel.writeInt(0);
        parcel.writeStringList(this.deviceIdList);
        int dataPosition3 = parcel.dataPosition();
        parcel.setDataPosition(dataPosition);
        parcel.writeInt(dataPosition3 - dataPosition2);
        parcel.setDataPosition(dataPosition3);
    }
}
