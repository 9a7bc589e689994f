/*
 * Connects or disconnects one remote XMS service for a MultiStore key on a shared ClientConfig.
 * Disconnect (taskType 0) looks up the key's ConnectionInfo, unbinds its service under the
 * manager's lock and releases it to the core when one is bound, then always cleans up. Connect
 * first makes sure the core service is bound. If a bind is needed and succeeds, the work passes to
 * manager.connectXmsService(key). Otherwise it stores or reuses a ConnectionInfo and, under the
 * same lock, fetches the remote service with a time limit and binds it. Failures go to
 * onConnectError with a numeric code.
 */
package xms.bridge;

import auth.MultiStore;
import com.xiaomi.continuity.ClientConfig;
import com.xiaomi.continuity.ParcelUtils;
import com.xiaomi.xms.core.IXmsService;

import java.util.HashMap;

/**
 * 小米服务连接任务
 */
public final class ConnectTask implements Runnable {
    public final int taskType;
    public final ClientConfig manager;
    public final MultiStore key;

    /**
     * taskType 为 0 时断开连接，否则建立连接
     */
    public ConnectTask(ClientConfig manager, MultiStore key, int taskType) {
        this.taskType = taskType;
        this.manager = manager;
        this.key = key;
    }

    @Override
    public final void run() {
        ConnectionInfo info;
        switch (taskType) {
            case 0: {
                ClientConfig manager = this.manager;
                MultiStore key = this.key;
                info = (ConnectionInfo) manager.connections.get(key);
                if (info != null) {
                    // Same monitor as the connect branch, so the locked sections of a disconnect
                    // and a connect on this manager never overlap.
                    synchronized (manager) {
                        try {
                            IXmsService xmsService = info.xmsService;
                            if (xmsService != null) {
                                xmsService.unbind();
                                CoreServiceHelper helper = manager.coreServiceHelper;
                                if (helper.xmsCore != null) {
                                    helper.xmsCore.releaseXmsService(xmsService);
                                }
                            } else {
                                ParcelUtils.info("CoreServiceManager", "innerDisconnectXmsService xmsService is null.");
                            }
                        } catch (Exception e) {
                            ParcelUtils.error("CoreServiceManager", "innerDisconnectXmsService error", e);
                        } finally {
                            // Runs in finally, so the map removal and info.disconnect happen even
                            // when unbind or releaseXmsService throws.
                            manager.connections.remove(info.connection);
                            info.disconnect();
                        }
                    }
                }
                return;
            }
            default: {
                ClientConfig manager = this.manager;
                MultiStore key = this.key;
                // Created up front; in the bind branch below it only carries the -102 report and
                // is never put into the map.
                info = new ConnectionInfo(key);
                boolean coreConnected = manager.coreServiceHelper.isConnected();
                if (!coreConnected) {
                    // 绑定服务
                    coreConnected = manager.coreServiceHelper.bind();
                    // A successful bind does not connect here; the key is handed to
                    // manager.connectXmsService instead.
                    if (coreConnected) {
                        manager.connectXmsService(key);
                    } else {
                        info.onConnectError(-102, "Core service binding is failed.", null);
                    }
                } else {
                    // 保存相关连接信息
                    ConnectionInfo existing = (ConnectionInfo) manager.connections.putIfAbsent(key, info);
                    if (existing != null) {
                        info = existing;
                    }
                    // A new ConnectionInfo is stored only when none exists for this key; an earlier
                    // one is reused.
                    synchronized (manager) {
                        // Checked under the lock, so two connect tasks for the same key don't both
                        // fetch and bind the service.
                        if (info.isConnected()) {
                            ParcelUtils.info("CoreServiceManager", "innerConnectXmsService info is already available.");
                        } else {
                            //用于统计
                            info.startConnectTime = System.currentTimeMillis();
                            HashMap<String, String> map = new HashMap<>();
                            map.put("task_type", "xms_service_connect");
                            map.put("task_result", "start");
                            info.trackEvent(map);

                            boolean available = false;
                            // Both serviceName and asInterfaceMethod must be set; otherwise -101
                            // is reported and no remote call is made.
                            if (info.serviceName != null && info.asInterfaceMethod != null) {
                                available = true;
                            }
                            if (!available) {
                                info.onConnectError(-101, "XMS service interface is not available.", null);
                            } else {
                                try {
                                    // 从核心服务获取远程服务
                                    IXmsService xmsService = (IXmsService) TimeoutCaller.callWithTimeout(new ServiceInterfaceCallable(manager, 1, info), null);
                                    if (xmsService == null) {
                                        ParcelUtils.info("CoreServiceManager", "innerConnectXmsService xmsService is null");
                                        info.onConnectError(-104, "XMS service is null on xms service connecting.", null);
                                    } else {
                                        info.xmsService = xmsService;
                                        xmsService.bind();
                                    }
                                } catch (Exception e) {
                                    // Reached by a failed cast of the returned object or an
                                    // exception from bind(); it is reported as -100 with the
                                    // exception message appended.
                                    ParcelUtils.error("CoreServiceManager", "innerConnectXmsService error", e);
                                    info.onConnectError(-100, "A exception on xms service connecting.\n" + e.getMessage(), null);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
