/*
 * Carries a single Bundle across a Parcel inside a frame that starts with its size.
 */
package com.xiaomi.continuity.channel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ReturnValueWrapper implements Parcelable {
    public static final Creator<ReturnValueWrapper> CREATOR = new Creator<ReturnValueWrapper>() {
        @Override
        public ReturnValueWrapper createFromParcel(Parcel parcel) {
            return new ReturnValueWrapper(parcel);
        }

        @Override
        public ReturnValueWrapper[] newArray(int i) {
            return new ReturnValueWrapper[i];
        }
    };

    public final Bundle bundle;

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Reads the size and the int 0 written before the bundle, then the bundle.
     */
    public ReturnValueWrapper(Parcel parcel) {
        // The size and the zero are read and discarded; only the bundle is kept.
        parcel.readInt();
        parcel.readInt();
        this.bundle = parcel.readBundle();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int saveDataPos = parcel.dataPosition();
        // mark place to save size of parcelable
        parcel.writeInt(0);
        int objectPos = parcel.dataPosition();
        // write parcelable
        parcel.writeInt(0);
        parcel.writeBundle(this.bundle);
        // The size counts from just after the size field itself, so it covers the zero int plus
        // the bundle: a 40-byte bundle gives 4 + 40 = 44.
        int contentSize = parcel.dataPosition() - objectPos;
        // The placeholder is overwritten with the real size, and the position is then moved past
        // the content so later writes follow the bundle.
        parcel.setDataPosition(saveDataPos);
        parcel.writeInt(contentSize);
        parcel.setDataPosition(objectPos + contentSize);
    }
}
