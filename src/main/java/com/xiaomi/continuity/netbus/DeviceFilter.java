/*
 * Parcelable filter criteria made of three boolean flags, each written as a single byte of 1 or 0,
 * followed by the mediumTypes int. The methods are final, so subclasses cannot change the wire
 * layout.
 */
package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

import creators.ParcelableCreator;

public class DeviceFilter implements Parcelable {
    public static final Parcelable.Creator<DeviceFilter> CREATOR = new ParcelableCreator(24);
    public boolean sameAccount;
    public boolean sameGroup;
    public boolean sameNoGroup;
    public int mediumTypes;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The order is sameAccount, sameGroup, sameNoGroup, so a reader must consume three bytes
        // before the int.
        dest.writeByte(sameAccount ? (byte) 1 : 0);
        dest.writeByte(sameGroup ? (byte) 1 : 0);
        dest.writeByte(sameNoGroup ? (byte) 1 : 0);
        dest.writeInt(mediumTypes);
    }

    @Override
    public final String toString() {
        return "DeviceFilter {" + "mMediumTypes=" + mediumTypes + ", mSameAccount=" + sameAccount + ", mSameGroup=" + sameGroup + ", mSameNoGroup=" + sameNoGroup + '}';
    }
}
