/*
 * Parcelable creator that rebuilds BtLinkAddress.Bt objects from a Parcel and allocates arrays of
 * them during unparceling.
 */
package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

public final class BtLinkAddressCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new BtLinkAddress.Bt(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new BtLinkAddress.Bt[size];
    }
}
