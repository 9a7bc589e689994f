/*
 * Rebuilds IpLinkAddress.Ip objects by handing the parcel to that type's constructor, and
 * allocates arrays of that type.
 */
package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

public final class IpLinkAddressCreator implements Parcelable.Creator {
    public IpLinkAddressCreator() {
    }

    @Override // android.os.Parcelable.Creator
    public Object createFromParcel(Parcel parcel) {
        return new IpLinkAddress.Ip(parcel);
    }

    @Override // android.os.Parcelable.Creator
    public Object[] newArray(int i) {
        // Slots start as null until filled.
        return new IpLinkAddress.Ip[i];
    }
}
