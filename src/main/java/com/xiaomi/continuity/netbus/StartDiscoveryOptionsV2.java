package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

import com.xiaomi.continuity.messagecenter.ParcelRecord;

import app.util.ToolUtils;

/**
 * Holds discovery settings as public fields: medium, data type and frequency; four boolean flags;
 * wait and screen-off switches; ranging strategy and gear type; a privacy value; an extension
 * flag; and an auto-scan period. writeToParcel writes no field itself. It hands the parcel, the
 * flags and a ParcelRecord built with 3 to ToolUtils.writeOptionsToParcel, so the byte layout
 * depends on that call.
 */
public final class StartDiscoveryOptionsV2 implements Parcelable {
    public static final Parcelable.Creator<StartDiscoveryOptionsV2> CREATOR = new ParcelCreator(9);
    public int dataType;
    public int discAutoScanPeriod;
    public int discExtFlag;
    public int frequency;
    public int mediumType;
    public boolean waitForEnvSatisfied;
    public boolean workWhenScreenOff;
    public boolean extraFlag;
    public boolean auxFlag;
    public boolean sameAccount;
    public boolean realtime;
    public int privacySecurity;
    public int rangeStrategy;
    public int rangeGearType;

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override // java.lang.Object
    public final String toString() {
        // Leaves out extraFlag and auxFlag, so log output does not show them.
        StringBuilder sb = new StringBuilder();
        sb.append("StartDiscoveryOptionsV2{");
        sb.append("mMediumType=");
        sb.append(this.mediumType);
        sb.append(", mFrequency=");
        sb.append(this.frequency);
        sb.append(", mDataType=");
        sb.append(this.dataType);
        sb.append(", mSameAccount=");
        sb.append(this.sameAccount);
        sb.append(", mRealtime=");
        sb.append(this.realtime);
        sb.append(", mWaitForEnvSatisfied=");
        sb.append(this.waitForEnvSatisfied);
        // mIsStatic is fixed text in the output, and no field backs it.
        sb.append(", mIsStatic=false, mWorkWhenScreenOff=");
        sb.append(this.workWhenScreenOff);
        sb.append(", mRangeStrategy=");
        sb.append(this.rangeStrategy);
        sb.append(", mRangeGearType=");
        sb.append(this.rangeGearType);
        sb.append(", mPrivacySecurity=");
        sb.append(this.privacySecurity);
        sb.append(", mDiscExtFlag=");
        sb.append(this.discExtFlag);
        sb.append(", mDiscAutoScanPeriod=");
        sb.append(this.discAutoScanPeriod);
        sb.append('}');
        return sb.toString();
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcelOut, int flags) {
        // Passes 3 where StartAdvertisingOptionsV2 passes 2 to the same utility, along with this
        // object and the parcel.
        ToolUtils.writeOptionsToParcel(parcelOut, flags, new ParcelRecord(3, parcelOut, this));
    }
}
