/*
 * Source-only int codes for link media; every nonzero value is a distinct single bit (1, 2, 32,
 * 128).
 */
package com.xiaomi.continuity.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 建链链路、传输链路类型
 *
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ConnectMediumType {
    int NONE = 0;
    int BLUETOOTH = 1;
    int BLE = 2;
    int P2P = 32;
    int WLAN = 128;
}
