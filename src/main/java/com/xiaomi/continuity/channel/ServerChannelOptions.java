/*
 * Parcelable holding one int trust level for a server channel. writeToParcel and CREATOR move
 * exactly that int, so the two must change together if fields are added.
 */
package com.xiaomi.continuity.channel;

import android.os.Parcel;
import android.os.Parcelable;

public class ServerChannelOptions implements Parcelable {
    public static final Creator<ServerChannelOptions> CREATOR = new Creator<ServerChannelOptions>() {
        @Override
        public ServerChannelOptions createFromParcel(Parcel in) {
            // Reads the one int written by writeToParcel and rebuilds the options from it.
            return new ServerChannelOptions(in.readInt());
        }

        @Override
        public ServerChannelOptions[] newArray(int size) {
            return new ServerChannelOptions[size];
        }
    };

    private final int mTrustLevel;

    public ServerChannelOptions(int serverTrustLevel) {
        mTrustLevel = serverTrustLevel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getTrustLevel() {
        return mTrustLevel;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mTrustLevel);
    }
}
