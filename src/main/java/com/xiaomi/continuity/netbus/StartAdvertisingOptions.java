/*
 * Holds medium type, data type and frequency as public ints and writes them to a parcel as three
 * ints in that order.
 */
package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

public final class StartAdvertisingOptions implements Parcelable {
    public static final Parcelable.Creator<StartAdvertisingOptions> CREATOR = new ParcelCreator(6);
    public int dataType;
    public int frequency;
    public int mediumType;

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override // java.lang.Object
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("StartAdvertisingOptions{");
        sb.append("mMediumType=");
        sb.append(this.mediumType);
        sb.append(", mDataType=");
        sb.append(this.dataType);
        sb.append(", mFrequency=");
        sb.append(this.frequency);
        sb.append('}');
        return sb.toString();
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcelOut, int flags) {
        // This order, medium then data type then frequency, is the whole wire layout. No length or
        // version is written, so a reader must consume exactly these three ints.
        parcelOut.writeInt(this.mediumType);
        parcelOut.writeInt(this.dataType);
        parcelOut.writeInt(this.frequency);
    }
}
