/*
 * Carries one connection ID string as the Parcelable result of a connection request. Builder fills
 * a private instance and build hands that same instance out. The parcel constructor and
 * writeToParcel move that single string in matching order.
 */
package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 该类用于标识 requestConnection 的结果
 */
public class RequestConnectionResultData implements Parcelable {
    /**
     * Used by Parcel to recreate instances; the parcel is read through the private parcel
     * constructor.
     */
    public static final Creator<RequestConnectionResultData> CREATOR = new Creator<RequestConnectionResultData>() {
        @Override
        public RequestConnectionResultData createFromParcel(Parcel source) {
            return new RequestConnectionResultData(source);
        }

        @Override
        public RequestConnectionResultData[] newArray(int size) {
            return new RequestConnectionResultData[size];
        }
    };
    /**
     * Stays null when the builder never sets it.
     */
    private String mConnectionId;

    private RequestConnectionResultData() {
    }

    /**
     * Must read fields in the same order writeToParcel writes them; any added field needs matching
     * changes in both.
     */
    private RequestConnectionResultData(Parcel source) {
        mConnectionId = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 获取连接唯一标识
     */
    public String getConnectionId() {
        return mConnectionId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mConnectionId);
    }

    @Override
    public String toString() {
        return "RequestConnectionResultData{" +
                "mConnectionId=" + mConnectionId +
                '}';
    }

    public static class Builder {
        /**
         * One instance per builder, created eagerly.
         */
        private final RequestConnectionResultData mRequestConnectionResultData = new RequestConnectionResultData();

        /**
         * 配置连接唯一标识
         */
        public Builder setConnectionId(String connectionId) {
            mRequestConnectionResultData.mConnectionId = connectionId;
            return this;
        }

        /**
         * 构建 {@link RequestConnectionResultData} 实例
         *
         * @return RequestConnectionResultData
         */
        public RequestConnectionResultData build() {
            // Returns the same object on every call, so setConnectionId after build() also changes
            // objects already returned.
            return mRequestConnectionResultData;
        }
    }
}
