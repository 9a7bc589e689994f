/*
 * Holds a medium type, a confirm flag and a trust level as public fields, written to a parcel in
 * the fixed order int, byte, int.
 */
package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

public final class ServerConnectionOptions implements Parcelable {
    public static final Parcelable.Creator<ServerConnectionOptions> CREATOR = new ParcelCreator(5);
    public boolean confirm;
    public int mediumType;
    public int trustLevel;

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override // java.lang.Object
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ServerConnectionOptions{");
        sb.append("mMediumType=");
        sb.append(this.mediumType);
        sb.append(", mConfirm=");
        sb.append(this.confirm);
        sb.append(", mTrustLevel=");
        sb.append(this.trustLevel);
        sb.append('}');
        return sb.toString();
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcelOut, int flags) {
        parcelOut.writeInt(this.mediumType);
        // The flag is a single byte, 1 for true and 0 otherwise, placed between the two ints. A
        // reader must take the same three values in this order, since no length or version is
        // written.
        parcelOut.writeByte(this.confirm ? (byte) 1 : (byte) 0);
        parcelOut.writeInt(this.trustLevel);
    }
}
