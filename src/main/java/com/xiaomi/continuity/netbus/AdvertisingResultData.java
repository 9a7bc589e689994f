/*
 * Carries per-medium advertising results as a map from an integer key to an integer result code,
 * filled through Builder and passed between processes as a Parcelable. The parcel holds only this
 * map, written with writeMap and read back with readHashMap.
 */
package com.xiaomi.continuity.netbus;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public final class AdvertisingResultData implements Parcelable {
    public static final Parcelable.Creator<AdvertisingResultData> CREATOR;

    static {
        CREATOR = new Parcelable.Creator<AdvertisingResultData>() {
            @Override
            public AdvertisingResultData createFromParcel(Parcel in) {
                return new AdvertisingResultData(in);
            }

            @Override
            public AdvertisingResultData[] newArray(int size) {
                return new AdvertisingResultData[size];
            }
        };
    }

    /**
     * A repeated key passed to setMediumResult keeps only the last result.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, Integer> mAdvResult = new HashMap<>();

    private AdvertisingResultData() {
    }

    @SuppressLint("UncheckedCompileTimeConstant")
    private AdvertisingResultData(@NonNull Parcel in) {
        this.mAdvResult = in.readHashMap(
                this.getClass().getClassLoader());
    }

    /**
     * Builder for advertising result data.
     */
    public static class Builder {
        private final AdvertisingResultData advResultData;

        public Builder() {
            advResultData = new AdvertisingResultData();
        }

        /**
         * Returns the same object the builder keeps filling, so calling setMediumResult after
         * build still changes the built result.
         */
        public AdvertisingResultData build() {
            return advResultData;
        }

        public Builder setMediumResult(int range, int result) {
            this.advResultData.mAdvResult.put(range, result);
            return this;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the live map itself, so changes by the caller show up in toString and writeToParcel.
     */
    public Map<Integer, Integer> getAdvResult() {
        return mAdvResult;
    }

    @Override
    @NonNull
    public String toString() {
        return "AdvertisingResultData{"
                + "mAdvResult="
                + mAdvResult
                + '}';
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor, which reads exactly this one map back.
        dest.writeMap(mAdvResult);
    }

}
