/*
 * Turns a parcel back into the matching LinkAddress subclass. The leading int picks the medium,
 * and the nested type for that medium reads the remaining fields. Medium values not listed here
 * yield null instead of an object.
 */
package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

public final class LinkAddressCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public Object createFromParcel(Parcel parcel) {
        LinkAddress build;
        // This is read first, so the parcel must start with this int, and every later read depends
        // on it.
        int mediumType = parcel.readInt();
        switch (mediumType) {
            case 1:
                BtLinkAddress btAddress = new BtLinkAddress(0);
                btAddress.mMediumType = mediumType;
                BtLinkAddress.setBt(btAddress, new BtLinkAddress.Bt(parcel));
                build = btAddress;
                break;
            case 32:
                P2pLinkAddress p2pAddress = new P2pLinkAddress(0);
                p2pAddress.mMediumType = mediumType;
                P2pLinkAddress.setP2p(p2pAddress, new P2pLinkAddress.P2p(parcel));
                build = p2pAddress;
                break;
            // Seven medium values share the IpLinkAddress layout. For example, 128 builds an
            // IpLinkAddress with medium type 128 through the builder.
            case 64:
            case 128:
            case 256:
            case 512:
            case 8192:
            case 16384:
            case 1048576:
                build = new IpLinkAddress.Builder().setMediumType(mediumType).setIp(new IpLinkAddress.Ip(parcel)).build();
                break;
            case 4096:
                WifiAwareLinkAddress wifiAwareAddress = new WifiAwareLinkAddress();
                wifiAwareAddress.mMediumType = mediumType;
                wifiAwareAddress.wifiAware = new WifiAwareLinkAddress.WifiAware(parcel);
                return wifiAwareAddress;
            // For an unknown medium nothing past the leading int is read, and the caller gets
            // null.
            default:
                build = null;
                break;
        }
        return build;
    }

    @Override // android.os.Parcelable.Creator
    public Object[] newArray(int i) {
        return new LinkAddress[i];
    }
}
