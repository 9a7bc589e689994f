/*
 * Holds a status int and a byte payload as the result of each IMiSharedAuth call, written to a
 * parcel as a size-prefixed record.
 */
package vendor.xiaomi.hardware.misauth;

import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.continuity.netbus.ParcelCreator;

public class SharedAuthResponse implements Parcelable {
    public static final Parcelable.Creator<SharedAuthResponse> CREATOR = new ParcelCreator(23);
    public byte[] payload;
    public int status = 0;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The leading int is a placeholder, later overwritten with the record size including
        // itself. With a null payload the record is 4 + 4 (null array marker) + 4 (status) = 12
        // bytes; a 3-byte payload takes 4 + 8 (length plus padded bytes) + 4 = 16.
        int dataPosition = parcel.dataPosition();
        parcel.writeInt(0);
        parcel.writeByteArray(this.payload);
        parcel.writeInt(this.status);
        int dataPosition2 = parcel.dataPosition();
        parcel.setDataPosition(dataPosition);
        parcel.writeInt(dataPosition2 - dataPosition);
        // Restores the write position to the end so that later writes follow the record.
        parcel.setDataPosition(dataPosition2);
    }
}
