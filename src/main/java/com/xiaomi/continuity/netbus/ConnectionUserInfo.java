/*
 * Parcelable pair of an accept code and private bytes, written in that order; toString prints the
 * bytes with Arrays.toString, which shows "null" for a null array.
 */
package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import creators.ParcelableCreator;

public final class ConnectionUserInfo implements Parcelable {
    public static final Parcelable.Creator<ConnectionUserInfo> CREATOR = new ParcelableCreator(23);

    public int acceptCode;

    public byte[] privateData;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(acceptCode);
        dest.writeByteArray(privateData);
    }

    @Override
    public String toString() {
        return "ConnectionUserInfo{" + "mAcceptCode=" + acceptCode + ", mPrivateData=" + Arrays.toString(privateData) + '}';
    }
}
