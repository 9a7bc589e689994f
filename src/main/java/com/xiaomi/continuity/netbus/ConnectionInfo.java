/*
 * Parcelable description of a connection, written field by field in a fixed order and ending with
 * publishResult's own serialization.
 */
package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import creators.ParcelableCreator;

public final class ConnectionInfo implements Parcelable {
    public static final Parcelable.Creator<ConnectionInfo> CREATOR = new ParcelableCreator(22);

    public DeviceInfo deviceInfo;

    public int mediumType;

    public String connectionId;

    public int trustLevel;

    public String comparisonNumber;

    public byte[] privateData;

    public ParcelWritable publishResult;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // deviceInfo is written as a nullable Parcelable together with its class name, so it may
        // be null at this point.
        dest.writeParcelable(deviceInfo, flags);
        dest.writeInt(mediumType);
        dest.writeString(connectionId);
        dest.writeInt(trustLevel);
        dest.writeString(comparisonNumber);
        // writeByteArray writes a null array as length -1 and an empty array as length 0, so
        // readers can tell the two apart.
        dest.writeByteArray(privateData);
        // publishResult must be set before writing, because it writes itself last into the same
        // Parcel.
        publishResult.writeToParcel(dest);
    }

    @Override
    public String toString() {
        return "ConnectionInfo{" + "mDeviceInfo=" + deviceInfo + ", mMediumType=" + mediumType + ", mConnectionId='" + connectionId +
                '\'' + ", mTrustLevel=" + trustLevel + ", mComparisonNumber=" + comparisonNumber + ", mPrivateData=" + Arrays.toString(privateData) + '}';
    }
}
