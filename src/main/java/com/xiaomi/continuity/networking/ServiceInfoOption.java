/*
 * Parcelable options written into addServiceInfoV2 requests, holding a single syncCloud flag.
 */
package com.xiaomi.continuity.networking;

import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.continuity.netbus.ParcelCreator;

public class ServiceInfoOption implements Parcelable
{
    public static final Creator<ServiceInfoOption> CREATOR = new ParcelCreator(16);
    public boolean syncCloud;

    @Override
    public final int describeContents()
    {
        return 0;
    }

    @Override
    public final String toString()
    {
        StringBuilder sb = new StringBuilder("ServiceInfoOption{syncCloud=");
        sb.append(syncCloud);
        sb.append("}");
        return sb.toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags)
    {
        // Reserve a size header, write the payload, then patch in the payload size.
        int sizePosition = parcel.dataPosition();
        parcel.writeInt(0);
        int dataStart = parcel.dataPosition();
        parcel.writeInt(0);
        parcel.writeByte(syncCloud ? (byte) 1 : (byte) 0);
        int dataEnd = parcel.dataPosition();
        parcel.setDataPosition(sizePosition);
        // Example: starting at position 0, the header takes bytes 0 to 3 and dataStart is 4. The
        // zero int and the byte, which Parcel stores in a 4-byte slot, end at 12, so 8 is written
        // into the header.
        parcel.writeInt(dataEnd - dataStart);
        // Moving back to the end makes later writes land after this block instead of over it.
        parcel.setDataPosition(dataEnd);
    }
}
