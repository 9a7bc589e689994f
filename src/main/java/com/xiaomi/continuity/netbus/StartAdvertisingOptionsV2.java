package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.continuity.messagecenter.ParcelRecord;

import app.util.ToolUtils;

/**
 * Holds medium type, data type, frequency, the wait and screen-off switches and an extension flag
 * as public fields. writeToParcel writes none of them itself and passes serialization to
 * ToolUtils.writeOptionsToParcel instead.
 */
public final class StartAdvertisingOptionsV2 implements Parcelable {
    public static final Parcelable.Creator<StartAdvertisingOptionsV2> CREATOR = new ParcelCreator(7);
    public int advExtFlag;
    public int dataType;
    public int frequency;
    public int mediumType;
    public boolean waitForEnvSatisfied;
    public boolean workWhenScreenOff;

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override // java.lang.Object
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("StartAdvertisingOptionsV2{");
        sb.append("mMediumType=");
        sb.append(this.mediumType);
        sb.append(", mDataType=");
        sb.append(this.dataType);
        sb.append(", mFrequency=");
        sb.append(this.frequency);
        sb.append(", mWaitForEnvSatisfied=");
        sb.append(this.waitForEnvSatisfied);
        // mIsStatic is printed as a fixed false, and no field backs it.
        sb.append(", mIsStatic=false, mWorkWhenScreenOff=");
        sb.append(this.workWhenScreenOff);
        sb.append(", mAdvExtFlag=");
        sb.append(this.advExtFlag);
        sb.append('}');
        return sb.toString();
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcelOut, int flags) {
        // A ParcelRecord is built from 2, the parcel and this object, then passed with the flags
        // to the utility. The bytes these fields occupy are whatever that call writes.
        ToolUtils.writeOptionsToParcel(parcelOut, flags, new ParcelRecord(2, parcelOut, this));
    }
}
