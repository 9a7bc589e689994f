/*
 * Carries a status int and a byte array through a Parcel as a size-framed record: a leading int
 * giving the record's byte length, then the status, then the array.
 */
package vendor.xiaomi.hardware.aidl.mtdservice;

import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.continuity.netbus.ParcelCreator;

/** Result of persist_read: a status code and the bytes read. */
public class MTServiceResult implements Parcelable {
    public int resultCode = 0;
    public byte[] data;

    public static final Parcelable.Creator<MTServiceResult> CREATOR = new ParcelCreator(22);

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int posB = dest.dataPosition();
        // placeholder for the total size, filled in once all fields are written
        dest.writeInt(0);
        dest.writeInt(resultCode);
        dest.writeByteArray(data);
        int posE = dest.dataPosition();
        dest.setDataPosition(posB);
        // The length counts from the placeholder itself, so with null data it is 4 + 4 + 4 = 12,
        // the array being written as length -1.
        dest.writeInt(posE - posB);
        dest.setDataPosition(posE);
    }
}
