package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds discovery settings as public fields: medium, data type, frequency and four boolean flags.
 * writeToParcel emits them as three ints followed by four one-byte flags, with no length or
 * version.
 */
public final class StartDiscoveryOptions implements Parcelable {
    public static final Creator<StartDiscoveryOptions> CREATOR = new ParcelCreator(8);
    public int dataType;
    public int frequency;
    public int mediumType;
    public boolean extraFlag;
    public boolean auxFlag;
    public boolean sameAccount;
    public boolean realtime;

    @Override
    public final int describeContents() {
        return 0;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("StartDiscoveryOptions{");
        sb.append("mMediumType=");
        sb.append(this.mediumType);
        sb.append(", mFrequency=");
        sb.append(this.frequency);
        sb.append(", mDataType=");
        sb.append(this.dataType);
        sb.append(", mSameAccount=");
        sb.append(this.sameAccount);
        sb.append(", mRealtime=");
        sb.append(this.realtime);
        sb.append('}');
        return sb.toString();
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcelOut, int flags) {
        // The three ints are medium, data type, frequency, followed by the flags in the order
        // sameAccount, extraFlag, auxFlag, realtime. This differs from toString, which prints
        // frequency before data type and leaves out extraFlag and auxFlag.
        parcelOut.writeInt(this.mediumType);
        parcelOut.writeInt(this.dataType);
        parcelOut.writeInt(this.frequency);
        // Each flag is one byte, 1 for true and 0 for false.
        parcelOut.writeByte(this.sameAccount ? (byte) 1 : (byte) 0);
        parcelOut.writeByte(this.extraFlag ? (byte) 1 : (byte) 0);
        parcelOut.writeByte(this.auxFlag ? (byte) 1 : (byte) 0);
        parcelOut.writeByte(this.realtime ? (byte) 1 : (byte) 0);
    }
}
