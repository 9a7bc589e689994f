/*
 * Carries one service ID string as a Parcelable result of registering a service. Builder fills a
 * private instance and build hands that same instance out. The parcel constructor and
 * writeToParcel move that single string in matching order.
 */
package com.xiaomi.continuity.netbus;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 该类用于标识注册服务的结果
 */
public class RegisterServiceResultData implements Parcelable {
    /**
     * Used by Parcel to recreate instances; the parcel is read through the private parcel
     * constructor.
     */
    public static final Creator<RegisterServiceResultData> CREATOR = new Creator<RegisterServiceResultData>() {
        @Override
        public RegisterServiceResultData createFromParcel(Parcel source) {
            return new RegisterServiceResultData(source);
        }

        @Override
        public RegisterServiceResultData[] newArray(int size) {
            return new RegisterServiceResultData[size];
        }
    };
    /**
     * Stays null when the builder never sets it.
     */
    private String mServiceId;

    private RegisterServiceResultData() {
    }

    /**
     * Must read fields in the same order writeToParcel writes them; any added field needs matching
     * changes in both.
     */
    private RegisterServiceResultData(Parcel source) {
        mServiceId = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 获取服务唯一标识
     */
    public String getServiceId() {
        return mServiceId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mServiceId);
    }

    @Override
    public String toString() {
        return "RegisterServiceResultData{" +
                "mServiceId=" + mServiceId +
                '}';
    }

    public static class Builder {
        /**
         * One instance per builder, created eagerly.
         */
        private final RegisterServiceResultData mRegisterServiceResultData = new RegisterServiceResultData();

        /**
         * 配置服务唯一标识
         */
        public Builder setServiceId(String serviceId) {
            mRegisterServiceResultData.mServiceId = serviceId;
            return this;
        }

        /**
         * 构建 {@link RegisterServiceResultData} 实例
         *
         * @return registerServiceResultData
         */
        public RegisterServiceResultData build() {
            // Returns the same object on every call, so setServiceId after build() also changes
            // objects already returned.
            return mRegisterServiceResultData;
        }
    }
}
