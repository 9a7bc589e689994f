/*
 * Builds P2pLinkAddress.P2p instances from a Parcel and allocates typed arrays of them, acting as
 * the Parcelable creator for that type.
 */
package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

public final class P2pCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new P2pLinkAddress.P2p(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return new P2pLinkAddress.P2p[i];
    }
}
