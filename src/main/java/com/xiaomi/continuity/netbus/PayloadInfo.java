/*
 * Carries a message id, written as a length-prefixed block with a version so the reading side can
 * tell how many bytes belong to it. The Builder fills an instance, and writeToParcel emits the
 * length, version 0 and the id.
 */
package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

public class PayloadInfo implements Parcelable {
    private static final int localVer = 0;
    private int mMsgId;

    public static class Builder {
        /**
         * build returns this one instance every time, so later setMsgId calls alter objects
         * already built.
         */
        private final PayloadInfo mInfo;

        public Builder() {
            this.mInfo = new PayloadInfo();
        }

        public PayloadInfo build() {
            return this.mInfo;
        }

        public Builder setMsgId(int msgId) {
            this.mInfo.mMsgId = msgId;
            return this;
        }
    }

    public static final Parcelable.Creator<PayloadInfo> CREATOR = new ParcelCreator(3);

    @Override
    public int describeContents() {
        return 0;
    }

    public int getMsgId() {
        return this.mMsgId;
    }

    public String toString() {
        return "PayloadInfo{" + "mMsgId=" + this.mMsgId + '}';
    }

    public PayloadInfo() {
        this.mMsgId = 0;
    }

    /**
     * Reads only the message id, so the length and version ints must already have been consumed
     * from source.
     */
    public PayloadInfo(Parcel source, int ver) {
        this.mMsgId = source.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Size-prefixed block: placeholder length, version and fields, then the real length is patched in.
        int pos = dest.dataPosition();
        dest.writeInt(0);
        int start = dest.dataPosition();
        dest.writeInt(0);
        dest.writeInt(this.mMsgId);
        int end = dest.dataPosition();
        dest.setDataPosition(pos);
        // end - start covers the version and the id, which is 8 bytes for two ints. For example,
        // msgId 7 produces the ints 8, 0, 7.
        dest.writeInt(end - start);
        dest.setDataPosition(end);
    }
}
