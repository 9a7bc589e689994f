/*
 * Carries priority, ttl, targets, tags and flags as the options of publishV3, handing the write to
 * ToolUtils.writeOptionsToParcel through a ParcelRecord, so the wire layout is decided there.
 */
package com.xiaomi.continuity.messagecenter;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.ToolUtils;
import creators.ParcelableCreator;

import java.util.List;

public class MessageOptionsV3 implements Parcelable {
    /**
     * Reading goes through the shared ParcelableCreator chosen by this argument.
     */
    public static final Creator<MessageOptionsV3> CREATOR = new ParcelableCreator(18);
    public int priority;
    public int ttl;
    public List targets;
    public List tags;
    public int flags;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Written by the same helper MessageDataV2 uses, but with selector 1. Field order lives in
        // ToolUtils.writeOptionsToParcel.
        ToolUtils.writeOptionsToParcel(parcel, i, new ParcelRecord(1, parcel, this));
    }
}
