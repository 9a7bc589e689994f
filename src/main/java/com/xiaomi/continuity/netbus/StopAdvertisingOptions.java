/*
 * Holds a medium type and a data type and writes them to a parcel as two ints, medium first.
 */
package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

public class StopAdvertisingOptions implements Parcelable {
    public static final Parcelable.Creator<StopAdvertisingOptions> CREATOR = new ParcelCreator(10);
    public int dataType;
    public int mediumType;

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override // java.lang.Object
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("StopAdvertisingOptions{");
        sb.append("mMediumType=");
        sb.append(this.mediumType);
        sb.append(", mDataType=");
        sb.append(this.dataType);
        sb.append('}');
        return sb.toString();
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcelOut, int flags) {
        // No length or version precedes the two ints, so a reader must take exactly two, in this
        // order.
        parcelOut.writeInt(this.mediumType);
        parcelOut.writeInt(this.dataType);
    }
}
