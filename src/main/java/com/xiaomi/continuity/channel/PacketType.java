/*
 * Source-only int constants for the kind of data a channel carries, with 0 meaning unknown.
 */
package com.xiaomi.continuity.channel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 通道上传输的数据格式
 *
 */
@Retention(RetentionPolicy.SOURCE)
public @interface PacketType {
    int UNKNOWN = 0; //!< 未知类型
    int BYTES = 1;   //!< 字节数组
    int FILE = 2;    //!< 发送文件句柄
}
