/*
 * Holds server-side channel options: a trust level plus an optional Bundle of extra values,
 * convertible to and from ServerChannelOptions. writeToParcel emits a record made of a length, a
 * version, the trust level and the bundle. The Parcel constructor starts reading at the trust
 * level, so whatever calls it must already have consumed the length and version ints.
 */
package com.xiaomi.continuity.channel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import creators.ParcelableCreator;

public class ServerChannelOptionsV2 implements Parcelable {
    private static final int localVer = 0;
    private final int trustLevel;
    /**
     * Null means no extras were set. getOptionalValues replaces it with an empty Bundle on first
     * access.
     */
    private Bundle optionalValues;

    public static final Parcelable.Creator<ServerChannelOptionsV2> CREATOR = new ParcelableCreator(13);

    public ServerChannelOptionsV2(Parcel in, int remoteVer) {
        this.trustLevel = in.readInt();
        optionalValues = in.readBundle(getClass().getClassLoader());
    }

    public ServerChannelOptionsV2(int trustLevel) {
        this.trustLevel = trustLevel;
        this.optionalValues = null;
    }

    public ServerChannelOptionsV2(ServerChannelOptions options) {
        // A null options object falls back to trust level 16.
        this(options == null ? 16 : options.getTrustLevel());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Bundle getOptionalValues() {
        // The created Bundle is kept, so values put into the returned object are included when the
        // options are written.
        if (optionalValues == null) {
            optionalValues = new Bundle();
        }
        return optionalValues;
    }

    public int getTrustLevel() {
        return trustLevel;
    }

    public ServerChannelOptionsV2 setOptionalValues(Bundle optionalValues) {
        this.optionalValues = optionalValues;
        return this;
    }

    public ServerChannelOptions toServerChannelOptions() {
        // The conversion keeps only trustLevel and drops the optional values.
        return new ServerChannelOptions(trustLevel);
    }

    @Override
    public String toString() {
        return "ChannelOptions{"
                + "trustLevel=" + trustLevel
                + (optionalValues != null ? ", optionalValues=" + optionalValues.size() : "")
                + '}';
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Reserve room for the payload length and patch it in once the payload is written.
        int oldPos = out.dataPosition();
        out.writeInt(0);
        // The length counts from after the placeholder to the end of the bundle. For example, with
        // no bundle the record is version, trust level and the null-bundle marker, three 4-byte
        // ints, so 12 is patched in.
        int pos1 = out.dataPosition();
        out.writeInt(localVer);
        out.writeInt(trustLevel);
        out.writeBundle(optionalValues);
        int pos2 = out.dataPosition();
        out.setDataPosition(oldPos);
        out.writeInt(pos2 - pos1);
        // Moving back to the end means later writes follow this record instead of overwriting it.
        out.setDataPosition(pos2);
    }
}
