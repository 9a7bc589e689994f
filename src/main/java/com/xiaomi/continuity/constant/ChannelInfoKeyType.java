/*
 * Source-only int keys that select which channel detail getChannelInfoExt puts into its returned
 * Bundle; 0 is the unknown key.
 */
package com.xiaomi.continuity.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Channel info信息读取接口
 *
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ChannelInfoKeyType {
    int CHANNEL_INFO_UNKNOWN = 0;
    int CHANNEL_INFO_CONNECTION_MEDIUM_TYPE = 1;    // 建链、传输的通道
    int CHANNEL_INFO_P2P_CONFIG = 2;                // p2p group创建成功后的p2p配置信息
    int CHANNEL_INFO_FREQUENCY_CHANNEL = 3;         // 信道
}
