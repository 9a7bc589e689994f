/*
 * Parcelable description of one trusted device: its id, its name, and int fields for device type,
 * medium types and trusted types. Equality covers all five fields, and hashCode hashes the same
 * five, so equal objects hash alike. writeToParcel writes the fields in a fixed order, which
 * CREATOR must read back in that same order.
 */
package com.xiaomi.continuity.networking;

import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.continuity.netbus.ParcelCreator;

import java.util.Objects;

import log.Logger2;

public class TrustedDeviceInfo implements Parcelable
{
    public static final Creator<TrustedDeviceInfo> CREATOR = new ParcelCreator(17);
    public String deviceId;
    public int deviceType;
    public String deviceName;
    public int mediumTypes;
    public int trustedTypes;

    @Override
    public final int describeContents()
    {
        return 0;
    }

    @Override
    public final boolean equals(Object object) {
        boolean same = true;
        if (this == object) {
            return true;
        }
        // The getClass comparison, unlike instanceof, means a subclass instance never equals a
        // plain TrustedDeviceInfo. Objects.equals treats two null strings as equal.
        if (object != null && getClass() == object.getClass()) {
            TrustedDeviceInfo deviceInfo = (TrustedDeviceInfo) object;
            return deviceType != deviceInfo.deviceType
                    || mediumTypes != deviceInfo.mediumTypes
                    || trustedTypes != deviceInfo.trustedTypes
                    || !Objects.equals(deviceId, deviceInfo.deviceId)
                    || !Objects.equals(deviceName, deviceInfo.deviceName) ? false : same;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(deviceId, Integer.valueOf(deviceType), deviceName, Integer.valueOf(mediumTypes), Integer.valueOf(trustedTypes));
    }

    @Override
    public final String toString() {
        String str = "', mDeviceType=";
        StringBuilder sb = new StringBuilder("TrustedDeviceInfo{mDeviceId='");
        sb.append(deviceId);
        sb.append(str);
        sb.append(deviceType);
        sb.append(", mDeviceName='");
        sb.append(deviceName);
        sb.append("', mMediumTypes=");
        sb.append(mediumTypes);
        sb.append(", mTrustedTypes=");
        return Logger2.appendAndBuild(sb, trustedTypes, '}');
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags)
    {
        // Either string may be null, because writeString encodes null and it reads back as null.
        parcel.writeString(deviceId);
        parcel.writeInt(deviceType);
        parcel.writeString(deviceName);
        parcel.writeInt(mediumTypes);
        parcel.writeInt(trustedTypes);
    }
}
