/*
 * Carries a result code, zero by default, and a signature string across Binder, writing them as
 * one block whose leading int gives the block's byte length.
 */
package com.xiaomi.trustservice.signature;

import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.continuity.netbus.ParcelCreator;

public class IMiTrueDeviceSignResult implements Parcelable {
    public int resultCode = 0;
    public String signature;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Reserve space for the payload size, then fill it in after writing the fields
        int size = dest.dataPosition();
        dest.writeInt(0);
        dest.writeInt(resultCode);
        dest.writeString(signature);
        int size1 = dest.dataPosition();
        dest.setDataPosition(size);
        // The stored length includes the 4-byte prefix itself: a start of 100 and an end of 120
        // store 20 at offset 100.
        dest.writeInt(size1 - size);
        dest.setDataPosition(size1);
    }

    public static final Creator<IMiTrueDeviceSignResult> CREATOR = new ParcelCreator(18);
}
