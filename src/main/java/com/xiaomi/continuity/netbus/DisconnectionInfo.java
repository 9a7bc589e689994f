/*
 * Describes one dropped connection: the device, the medium, the connection id and an error code.
 * It writes these fields straight into the parcel with no length or version header, unlike the
 * length-prefixed classes beside it, so a reader must take them in exactly this order.
 */
package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

import creators.ParcelableCreator;

public final class DisconnectionInfo implements Parcelable {
    public int errCode;
    public DeviceInfo deviceInfo;
    public String connectionId;
    public int mediumType;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "DisconnectionInfo{" +
                "mDeviceInfo=" + deviceInfo +
                ", mMediumType=" + mediumType +
                ", mConnectionId=" + connectionId +
                ", mErrCode=" + errCode +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the object's class before its data and also accepts a null
        // deviceInfo.
        dest.writeParcelable(deviceInfo, flags);
        dest.writeInt(mediumType);
        dest.writeString(connectionId);
        dest.writeInt(errCode);
    }

    public static final Creator<DisconnectionInfo> CREATOR = new ParcelableCreator(29);
}
