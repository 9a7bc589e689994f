/*
 * Holds one static ClientConfig, created when the class loads and shared by all code reading this
 * field.
 */
package xms.bridge;

import com.xiaomi.continuity.ClientConfig;

/**
 * 小米服务框架管理器
 */
public abstract class CoreServiceManagerHolder {
    public static final ClientConfig SHARED_MANAGER = new ClientConfig(1);
}
