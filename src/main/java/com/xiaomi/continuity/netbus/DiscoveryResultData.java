/*
 * Carries per-medium discovery results as a map from an integer key to an integer result code,
 * filled through Builder and sent between processes as a Parcelable. The parcel contains just this
 * map, written by writeMap and read by readHashMap.
 */
package com.xiaomi.continuity.netbus;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public final class DiscoveryResultData implements Parcelable {
    public static final Parcelable.Creator<DiscoveryResultData> CREATOR;

    static {
        CREATOR = new Parcelable.Creator<DiscoveryResultData>() {
            @Override
            public DiscoveryResultData createFromParcel(Parcel source) {
                return new DiscoveryResultData(source);
            }

            @Override
            public DiscoveryResultData[] newArray(int size) {
                return new DiscoveryResultData[size];
            }
        };
    }

    /**
     * Each setMediumResult call overwrites any earlier result stored under the same key.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, Integer> mDiscResult = new HashMap<>();

    private DiscoveryResultData() {
    }

    @SuppressLint("UncheckedCompileTimeConstant")
    private DiscoveryResultData(@NonNull Parcel in) {
        this.mDiscResult = in.readHashMap(
                this.getClass().getClassLoader());
    }

    /**
     * Builder for discovery result data.
     */
    public static class Builder {
        private final DiscoveryResultData discResultData;

        public Builder() {
            discResultData = new DiscoveryResultData();
        }

        /**
         * Hands out the builder's own object rather than a snapshot, so later setMediumResult
         * calls still alter it.
         */
        public DiscoveryResultData build() {
            return discResultData;
        }

        public Builder setMediumResult(int range, int result) {
            this.discResultData.mDiscResult.put(range, result);
            return this;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The live map is returned, not a copy, so edits by the caller reach toString and
     * writeToParcel.
     */
    public Map<Integer, Integer> getDiscResult() {
        return mDiscResult;
    }

    @Override
    @NonNull
    public String toString() {
        return "DiscoveryResultData{"
                + "mDiscResult="
                + mDiscResult
                + '}';
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // Must match the Parcel constructor, which reads back exactly this one map.
        dest.writeMap(mDiscResult);
    }

}
