/*
 * Holds a remote address string, either built directly as kind 1 or read back from a Parcel as
 * kind 0. The kind changes only how toString formats the address. writeToParcel writes the class
 * name followed by the address.
 */
package com.xiaomi.continuity.netbus;

import android.os.Parcel;

/**
 * 远程地址
 */
public final class RemoteAddress implements ParcelWritable {
    public final int kind;
    public final String remote;

    /**
     * constructor
     *
     * @param remote 远程地址
     */
    public RemoteAddress(String remote) {
        this.kind = 1;
        this.remote = remote;
    }

    /**
     * 从Parcel对象中解码接口参数
     *
     * @param source Parcel数据包
     */
    public RemoteAddress(Parcel source) {
        this.kind = 0;
        // Reads a single string, so the class name written first must have been consumed already.
        String remotectAddress = source.readString();
        this.remote = remotectAddress;
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 0:
                return "RemoteAddress{mRemote='" + remote + "'}";
            default:
                break;
        }
        // Kind 1 wraps the address in angle brackets, so "peer" prints as <peer>.
        return "<" + this.remote + ">";
    }

    /**
     * 编码接口参数，记录到Parcel数据包中
     *
     * @param dest Parcel数据包
     */
    @Override
    public void writeToParcel(Parcel dest) {
        dest.writeString(RemoteAddress.class.getName());
        dest.writeString(this.remote);
    }
}
