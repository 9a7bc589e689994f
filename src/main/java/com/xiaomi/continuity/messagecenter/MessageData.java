/*
 * Holds a message's content and attachment bytes and writes them to a Parcel for the Binder calls
 * in this package; reading goes through a shared ParcelableCreator.
 */
package com.xiaomi.continuity.messagecenter;

import android.os.Parcel;
import android.os.Parcelable;

import creators.ParcelableCreator;

public class MessageData implements Parcelable {
    public static final Creator<MessageData> CREATOR = new ParcelableCreator(14);
    public byte[] content;
    public byte[] attachment;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // missing or oversized arrays are sent as empty ones
        byte[] contentBytes = this.content;
        // 1048576 is 2^20, so an array of 1 MiB or more is dropped, e.g. 2,000,000 bytes goes out
        // as length 0; the field itself is replaced, so writing changes this object.
        if (contentBytes == null || contentBytes.length >= 1048576) {
            this.content = new byte[0];
        }
        parcel.writeInt(this.content.length);
        // writeByteArray adds its own length prefix, so each array's length appears twice in the
        // parcel.
        parcel.writeByteArray(this.content);
        byte[] attachmentBytes = this.attachment;
        if (attachmentBytes == null || attachmentBytes.length >= 1048576) {
            this.attachment = new byte[0];
        }
        parcel.writeInt(this.attachment.length);
        parcel.writeByteArray(this.attachment);
    }
}
