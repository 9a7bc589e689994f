package com.xiaomi.continuity.netbus;

import android.os.Parcel;

/**
 * Parcel写入接口
 */
public interface ParcelWritable {
    /**
     * 写入 Parcel
     *
     * @param dest 目标 Parcel
     */
    void writeToParcel(Parcel dest);
}
