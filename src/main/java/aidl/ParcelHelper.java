/*
 * Static wrappers over Parcel's typed-object read and write, so the proxies share one encoding;
 * writes always pass flags 0.
 */
package aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Typed-object parcel helpers for the HAL proxies: a leading int flags a null object.
 */
public final class ParcelHelper {
    private ParcelHelper() {
    }

    public static <T> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
        return parcel.readTypedObject(creator);
    }

    public static void writeTypedObject(Parcel parcel, Parcelable value) {
        parcel.writeTypedObject(value, 0);
    }
}
