/*
 * Builds WifiAwareLinkAddress.WifiAware instances from a Parcel and allocates typed arrays of
 * them, acting as the Parcelable creator for that type.
 */
package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

public final class WifiAwareCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new WifiAwareLinkAddress.WifiAware(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return new WifiAwareLinkAddress.WifiAware[i];
    }
}
