/*
 * Carries a user string and a system byte array for confirming a channel, and moves them across a
 * Parcel. writeToParcel writes a size-prefixed, versioned record. The Parcel constructor skips one
 * leading int and then reads the two fields back in the same order.
 */
package com.xiaomi.continuity.channel;

import android.os.Parcel;
import android.os.Parcelable;

import creators.ParcelableCreator;

public class ChannelConfirmOptions implements Parcelable {

    public static final Creator<ChannelConfirmOptions> CREATOR =
            new ParcelableCreator(3);

    private String mUserData;
    private byte[] mSystemData;

    public ChannelConfirmOptions(Parcel parcel, int i) {
        this(parcel);
    }

    public ChannelConfirmOptions() {
    }

    public ChannelConfirmOptions(String userData, byte[] sysData) {
        mUserData = userData;
        mSystemData = sysData;
    }

    /**
     * Reads the user string first and then the byte array, the same order writeToParcel uses after
     * its header. If either side is reordered, the other must change too.
     */
    private ChannelConfirmOptions(Parcel in) {
        in.readInt();

        mUserData = in.readString();
        mSystemData = in.createByteArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Reserves an int for the size and writes the version and fields. It then back-patches the
        // reserved slot with the byte count from the version int to the end. For example, null
        // userData and a null array give 4 (version) + 4 + 4 = 12. The position is restored to the
        // end so that later writes append after this record.
        int childOffset = dest.dataPosition();
        int bodyOffset;
        dest.writeInt(0);
        bodyOffset = dest.dataPosition();
        dest.writeInt(localVer);

        dest.writeString(mUserData);
        dest.writeByteArray(mSystemData);
        int curOffset = dest.dataPosition();
        dest.setDataPosition(childOffset);
        dest.writeInt(curOffset - bodyOffset);
        dest.setDataPosition(curOffset);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public byte[] getSystemData() {
        return mSystemData;
    }

    public String getUserData() {
        return mUserData;
    }

    @Override
    public String toString() {
        return "ChannelConfirmOptions{" +
                "mUserData=" + mUserData +
                '}';
    }

    private static final int localVer = 0;
}
