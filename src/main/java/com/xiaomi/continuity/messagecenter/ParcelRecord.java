/*
 * Immutable holder that pairs an int id with a Parcel and a Parcelable; all three fields are final
 * and are set only by the constructor.
 */
package com.xiaomi.continuity.messagecenter;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelRecord {
    public final int id;
    public final Parcelable parcelable;
    public final Parcel parcel;

    public ParcelRecord(int id, Parcel parcel, Parcelable parcelable) {
        this.id = id;
        this.parcelable = parcelable;
        this.parcel = parcel;
    }
}
