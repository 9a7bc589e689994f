/*
 * Holds two payload options as public fields and writes them to a parcel as a one-byte flag
 * followed by an int.
 */
package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

public class PayloadOptions implements Parcelable {
    public static final Parcelable.Creator<PayloadOptions> CREATOR = new ParcelCreator(4);
    public boolean enableOnRestrict;
    public int rfcommClassType;

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override // java.lang.Object
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PayloadOptions{");
        sb.append("mEnableOnRestrict=");
        sb.append(this.enableOnRestrict);
        sb.append("mRfcommClassType=");
        sb.append(this.rfcommClassType);
        sb.append('}');
        return sb.toString();
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcelOut, int flags) {
        // true becomes byte 1 and false becomes byte 0. Any reader must take a byte here, then the
        // int rfcommClassType, with no length or version before them.
        parcelOut.writeByte(this.enableOnRestrict ? (byte) 1 : (byte) 0);
        parcelOut.writeInt(this.rfcommClassType);
    }
}
