/*
 * Source-only int codes for platform types, numbered 0 to 3, with 0 meaning unknown.
 */
package com.xiaomi.continuity.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 平台类型定义
 *
 */
@Retention(RetentionPolicy.SOURCE)
public @interface PlatformType {
    int UNKNOWN = 0;
    int ANDROID = 1;
    int WINDOWS = 2;
    int LINUX = 3;
}
