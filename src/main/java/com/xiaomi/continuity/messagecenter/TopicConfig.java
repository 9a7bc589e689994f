/*
 * Wraps a topic name as the config passed to registerTopicConfig and writes it as one block
 * prefixed by its byte size.
 */
package com.xiaomi.continuity.messagecenter;

import android.os.Parcel;
import android.os.Parcelable;

import creators.ParcelableCreator;

public class TopicConfig implements Parcelable {
    public static final Creator<TopicConfig> CREATOR = new ParcelableCreator(0x13);
    public String topic;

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
        // Written after startPosition, so this zero int counts toward the size.
        parcel.writeInt(0);
        parcel.writeString(this.topic);
        int endPosition = parcel.dataPosition();
        parcel.setDataPosition(dataPosition);
        // The size excludes the slot itself, e.g. a string taking 16 bytes gives 4 for the zero
        // int plus 16, so 20.
        parcel.writeInt(endPosition - startPosition);
        // Restoring the end position lets later writes continue after the block.
        parcel.setDataPosition(endPosition);
    }
}
