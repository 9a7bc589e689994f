/*
 * Carries one int, the sync-send support value, written as a length-prefixed block with version 2
 * so a reader can size it and check its version.
 */
package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

public class SystemDataRtm implements Parcelable {
    public static final Parcelable.Creator<SystemDataRtm> CREATOR = new ParcelCreator(12);
    private static final int localVer = 2;
    private static final int verAddSystemDataRtm = 2;
    private final int mRtmSupportSyncSend;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public int getRtmSupportSyncSend() {
        return this.mRtmSupportSyncSend;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        // Size-prefixed block: placeholder length, version and fields, then the real length is patched in.
        int pos = dest.dataPosition();
        dest.writeInt(0);
        int start = dest.dataPosition();
        // Version 2 is written literally, matching both version constants. For a value of 1, the
        // block is the ints 8, 2, 1.
        dest.writeInt(2);
        dest.writeInt(this.mRtmSupportSyncSend);
        int end = dest.dataPosition();
        dest.setDataPosition(pos);
        dest.writeInt(end - start);
        dest.setDataPosition(end);
    }

    /**
     * Private, so the public Parcel constructor is the only way in from outside. It reads the
     * value alone, so the length and version must be consumed before it is called.
     */
    private SystemDataRtm(int rtmSupportSyncSend) {
        this.mRtmSupportSyncSend = rtmSupportSyncSend;
    }

    public SystemDataRtm(Parcel source, int ver) {
        this.mRtmSupportSyncSend = source.readInt();
    }
}
