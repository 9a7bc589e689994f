/*
 * Abstract parcelable base holding the medium-type int that each subclass here writes first and
 * uses to decide whether its payload follows.
 */
package com.xiaomi.continuity.netbus;

import android.os.Parcelable;

public abstract class LinkAddress implements Parcelable {
    public static final Creator<LinkAddress> CREATOR = new LinkAddressCreator();
    public int mMediumType;

    public int getMediumType() {
        return this.mMediumType;
    }
}
