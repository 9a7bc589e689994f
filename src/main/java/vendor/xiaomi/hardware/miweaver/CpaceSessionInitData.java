/*
 * Carries the data for starting a session across a parcel: a token, a device id, a hash, a label,
 * a nonce and an array of suite pairs, stored as a record prefixed with its size. writeToParcel
 * puts the total byte length in front of the fields. readFromParcel uses that length to stop
 * reading once it is used up and then to skip to the end of the record. As a result, a record with
 * fewer or more fields than this class knows still leaves the parcel positioned right after it.
 */
package vendor.xiaomi.hardware.miweaver;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.continuity.netbus.ParcelCreator;

public class CpaceSessionInitData implements Parcelable {
    public static final Parcelable.Creator<CpaceSessionInitData> CREATOR = new ParcelCreator(25);
    public String deviceId;
    public byte[] hashA;
    public String label;
    public byte[] nonce;
    public CpaceCipherSuiteYbPair[] pairs;
    public byte[] token;

    /**
     * Combines with OR the content flags of a value, walking arrays recursively; null and
     * non-parcelable values add 0.
     */
    public static int describeContentsOf(Object _aidl_object) {
        if (_aidl_object == null) {
            return 0;
        }
        if (!(_aidl_object instanceof Object[])) {
            return _aidl_object instanceof Parcelable ? ((Parcelable) _aidl_object).describeContents() : 0;
        }
        int _mask = 0;
        for (Object o : (Object[]) _aidl_object) {
            _mask |= describeContentsOf(o);
        }
        return _mask;
    }

    public final void readFromParcel(Parcel _aidl_parcel) {
        int _aidl_start_pos = _aidl_parcel.dataPosition();
        int _aidl_parcelable_size = _aidl_parcel.readInt();
        try {
            // The size includes its own 4-byte field, so a value below 4 cannot describe a valid
            // record.
            if (_aidl_parcelable_size < 4) {
                throw new BadParcelableException("Parcelable too small");
            }
            // Each field is read only while the position is still inside the record; any fields
            // past its end stay unchanged.
            if (_aidl_parcel.dataPosition() - _aidl_start_pos < _aidl_parcelable_size) {
                this.token = _aidl_parcel.createByteArray();
                if (_aidl_parcel.dataPosition() - _aidl_start_pos < _aidl_parcelable_size) {
                    this.deviceId = _aidl_parcel.readString();
                    if (_aidl_parcel.dataPosition() - _aidl_start_pos < _aidl_parcelable_size) {
                        this.hashA = _aidl_parcel.createByteArray();
                        if (_aidl_parcel.dataPosition() - _aidl_start_pos < _aidl_parcelable_size) {
                            this.label = _aidl_parcel.readString();
                            if (_aidl_parcel.dataPosition() - _aidl_start_pos < _aidl_parcelable_size) {
                                this.nonce = _aidl_parcel.createByteArray();
                                if (_aidl_parcel.dataPosition() - _aidl_start_pos < _aidl_parcelable_size) {
                                    this.pairs = _aidl_parcel.createTypedArray(CpaceCipherSuiteYbPair.CREATOR);
                                    return;
                                }
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            }
        } finally {
            // This runs even after an exception, so the parcel always ends up after the record.
            // For a start of 100 and a size of 40 the position becomes 140, and a sum beyond
            // Integer.MAX_VALUE is rejected.
            if (_aidl_start_pos <= Integer.MAX_VALUE - _aidl_parcelable_size) {
                _aidl_parcel.setDataPosition(_aidl_start_pos + _aidl_parcelable_size);
            } else {
                throw new BadParcelableException("Overflow in the size of parcelable");
            }
        }
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return describeContentsOf(this.pairs);
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel _aidl_parcel, int _aidl_flag) {
        int _aidl_start_pos = _aidl_parcel.dataPosition();
        _aidl_parcel.writeInt(0);
        _aidl_parcel.writeByteArray(this.token);
        _aidl_parcel.writeString(this.deviceId);
        _aidl_parcel.writeByteArray(this.hashA);
        _aidl_parcel.writeString(this.label);
        _aidl_parcel.writeByteArray(this.nonce);
        // Pairs are written last to match the read order, and the flag is passed on to each
        // element.
        _aidl_parcel.writeTypedArray(this.pairs, _aidl_flag);
        int _aidl_end_pos = _aidl_parcel.dataPosition();
        _aidl_parcel.setDataPosition(_aidl_start_pos);
        _aidl_parcel.writeInt(_aidl_end_pos - _aidl_start_pos);
        _aidl_parcel.setDataPosition(_aidl_end_pos);
    }
}
