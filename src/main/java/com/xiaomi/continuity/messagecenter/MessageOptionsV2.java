/*
 * Carries priority, ttl, tags and flags as the options of publishV2 and writes them as one block
 * prefixed by its byte size.
 */
package com.xiaomi.continuity.messagecenter;

import android.os.Parcel;
import android.os.Parcelable;

import creators.ParcelableCreator;

import java.io.Serializable;
import java.util.List;

public class MessageOptionsV2 implements Parcelable {
    public static final Creator<MessageOptionsV2> CREATOR = new ParcelableCreator(17);
    public int priority;
    public int ttl;
    public List tags;
    public int flags;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // reserve a size slot, write the fields, then patch the size in
        int dataPosition = parcel.dataPosition();
        parcel.writeInt(0);
        int startPosition = parcel.dataPosition();
        // This zero int comes after startPosition, so it is counted in the size.
        parcel.writeInt(0);
        parcel.writeInt(this.priority);
        parcel.writeInt(this.ttl);
        // A non-null tags list has to be Serializable at runtime or this cast throws
        // ClassCastException.
        parcel.writeSerializable((Serializable) this.tags);
        parcel.writeInt(this.flags);
        int endPosition = parcel.dataPosition();
        parcel.setDataPosition(dataPosition);
        // The size runs from after the slot to the end, e.g. 4 bytes of zero int, 16 for the four
        // ints and 20 for tags gives 40.
        parcel.writeInt(endPosition - startPosition);
        // The cursor goes back to the end so later writes follow the block instead of overwriting
        // it.
        parcel.setDataPosition(endPosition);
    }
}
