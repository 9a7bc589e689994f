package com.xiaomi.continuity.messagecenter;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.ToolUtils;
import creators.ParcelableCreator;

public class MessageDataV2 implements Parcelable {
    public static final Creator<MessageDataV2> CREATOR = new ParcelableCreator(15);
    public int type;
    public byte[] content;
    public byte[] attachment;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // All fields are written by ToolUtils.writeOptionsToParcel through a ParcelRecord with
        // selector 0 and this object.
        ToolUtils.writeOptionsToParcel(parcel, i, new ParcelRecord(0, parcel, this));
    }
}
