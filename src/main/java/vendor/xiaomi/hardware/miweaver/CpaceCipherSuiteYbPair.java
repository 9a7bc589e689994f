/*
 * Holds a suite name and a byte array and writes them to a parcel as a record prefixed with its
 * size.
 */
package vendor.xiaomi.hardware.miweaver;

import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.continuity.netbus.ParcelCreator;

public class CpaceCipherSuiteYbPair implements Parcelable {
    public static final Parcelable.Creator<CpaceCipherSuiteYbPair> CREATOR = new ParcelCreator(24);
    public String suite;
    public byte[] yb;

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel _aidl_parcel, int _aidl_flag) {
        int _aidl_start_pos = _aidl_parcel.dataPosition();
        // This placeholder is overwritten with the total size once the fields are written. The
        // size counts this int too, so fields taking 36 bytes give a size of 40.
        _aidl_parcel.writeInt(0);
        _aidl_parcel.writeString(this.suite);
        _aidl_parcel.writeByteArray(this.yb);
        int _aidl_end_pos = _aidl_parcel.dataPosition();
        _aidl_parcel.setDataPosition(_aidl_start_pos);
        _aidl_parcel.writeInt(_aidl_end_pos - _aidl_start_pos);
        _aidl_parcel.setDataPosition(_aidl_end_pos);
    }
}
