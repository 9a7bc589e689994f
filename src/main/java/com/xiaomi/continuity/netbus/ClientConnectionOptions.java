/*
 * Mutable connection settings written to a Parcel in a fixed field order: medium type, timeout,
 * confirm flag, trust level, link address and private bytes. The class has no Parcel constructor,
 * and its CREATOR comes from ParcelableCreator.
 */
package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import creators.ParcelableCreator;

public final class ClientConnectionOptions implements Parcelable {
    public static final Parcelable.Creator<ClientConnectionOptions> CREATOR = new ParcelableCreator(21);
    public int mediumType;
    public long connectionTimeout;
    public boolean confirm;
    public int trustLevel;
    public LinkAddress linkAddress;
    public byte[] privateData;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mediumType);
        dest.writeLong(connectionTimeout);
        // The boolean is stored as one byte, 1 for true and 0 for false.
        dest.writeByte(confirm ? (byte) 1 : 0);
        dest.writeInt(trustLevel);
        // writeParcelable records the concrete class name, so a BtLinkAddress is rebuilt as a
        // BtLinkAddress; flags 0 is passed here instead of the caller's flags.
        dest.writeParcelable(linkAddress, 0);
        dest.writeByteArray(privateData);
    }

    @Override
    public String toString() {
        return "ClientConnectionOptions{" +
                "mMediumType=" + mediumType +
                ", mConnectionTimeout=" + connectionTimeout +
                ", mConfirm=" + confirm +
                ", mTrustLevel=" + trustLevel +
                ", mLinkAddress=" + linkAddress +
                ", mPrivateData=" + Arrays.toString(privateData) + '}';
    }
}
