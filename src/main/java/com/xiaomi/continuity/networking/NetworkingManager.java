/*
 * Client-side singleton that forwards networking queries and service registrations to a remote
 * service over binder. Each public call hands a lambda to ServiceExecutor, which runs it against
 * the INetworkingManager proxy. A RemoteException is caught inside the lambda and mapped to null,
 * 0 or ERR_CODE_SERVICE_EXCEPTION. Listener registrations are tracked in listenerMap so the same
 * binder stub can later be removed. When the binder dies, the map is cleared and the registered
 * death runnables are posted to the main thread.
 */
package com.xiaomi.continuity.networking;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.errorcode.NetworkingErrorCode;
import com.xiaomi.continuity.netbus.utils.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Connect service networking manager class.
 * Can acquire info of local device;
 * Can setListener to monitor the service status of remote devices;
 * Support obtaining service information of all trusted devices, devices that support a certain service, and a certain device .
 *
 */

public class NetworkingManager {
    private static final String TAG = "TrustedDeviceManager";
    private static final String PACKAGE_NAME = "com.xiaomi.mi_connect_service";

    /**
     * Values for the userpolicy argument of updateNetworkingPolicy.
     */
    public static final int UPDATE_POLICY_USER_DEFAULT = 0;
    public static final int UPDATE_POLICY_ONDEMAND_NETWORKING = 1;

    /**
     * Source-only marker for policy arguments; it lists no allowed values and has no runtime
     * effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface NetworkingPolicyFlags {}


    private static final String SERVICE_CLASS_NAME =
            "com.xiaomi.continuity.networking.service.NetworkingService";
    private static final String ACTION_NAME =
            "com.xiaomi.continuity.networking.service.NetworkingService";

    private static NetworkingManager sInstance;
    /**
     * Binds to the remote service and runs each call against its proxy; created once in the
     * constructor.
     */
    private final ServiceExecutor<INetworkingManager> mExecutor;
    /**
     * Own package name, passed as an extra argument to addServiceInfo, removeServiceInfo and both
     * property getters.
     */
    private String mPkgName;
    /**
     * Maps each caller listener to the binder stub registered for it, because
     * removeServiceListener must pass that same stub to the service. Without an entry, removal
     * returns with no remote call. The add and remove methods guard it by synchronizing on the map
     * itself.
     */
    private Map<ServiceListener, ServiceListenerImpl> listenerMap = new HashMap<>();

    /**
     * Copy-on-write, so binderDied can iterate while callbacks are registered or unregistered on
     * other threads.
     */
    private final List<Runnable> mDeathList = new CopyOnWriteArrayList<>();

    /**
     * Gets the NetworkingManager instance.
     *
     * @param context ContextWrapper
     */
    public static synchronized NetworkingManager getInstance(Context context) {
        // Builds the instance from the application context, and a later call with a different
        // Context still returns this first instance. Synchronization keeps two threads from
        // creating two managers.
        Objects.requireNonNull(context);
        if (sInstance == null) {
            sInstance = new NetworkingManager(context.getApplicationContext());
        }
        return sInstance;
    }

    private NetworkingManager(Context context) {
        Intent intent = new Intent();
        intent.setPackage(PACKAGE_NAME);
        // The service is addressed explicitly by package and class; ACTION_NAME serves here as the
        // class name.
        intent.setClassName(PACKAGE_NAME, ACTION_NAME);
        mPkgName = context.getPackageName();
        mExecutor = new ServiceExecutor<>(
                context,
                intent,
                TAG,
                INetworkingManager.Stub::asInterface,
                this::binderDied
                );
        // Binding starts immediately at construction rather than on first use.
        mExecutor.postBindService();
    }

    /**
     * Handed to ServiceExecutor as the binder-death callback. Stubs registered with the dead
     * service are gone, so listenerMap is cleared, which lets the same listeners be added again
     * without ERR_CODE_LISTENER_EXIST. Each death runnable is posted to the main looper rather
     * than run on the calling thread.
     */
    private synchronized void binderDied() {
        Log.d(TAG, "binderDied need notify app.size=" + mDeathList.size());
        listenerMap.clear();
        Handler handler = new Handler(Looper.getMainLooper());
        for (Runnable runnable: mDeathList) {
            handler.post(runnable);
        }
    }

    /**
     * Find all trusted devices.
     *
     * @return List of {@link TrustedDeviceInfo}
     */
    public List<TrustedDeviceInfo> getTrustedDeviceList() {
        // Like the other query methods, a RemoteException is printed and turned into null.
        return mExecutor.execute(manager -> {
            try {
                return manager.getTrustedDeviceList();
            } catch (RemoteException e) {
                e.printStackTrace();
                return null;
            }
        });
    }

    /**
     * Find trusted device by deviceId.
     *
     * @param deviceId deviceId
     * @return {@link TrustedDeviceInfo}
     */
    public TrustedDeviceInfo getTrustedDeviceInfo(String deviceId) {
        return mExecutor.execute(manager -> {
            try {
                return manager.getTrustedDeviceInfo(deviceId);
            } catch (RemoteException e) {
                e.printStackTrace();
                return null;
            }
        });
    }

    /**
     * Register the listener.
     *
     * @param filter   Filter conditions, may be null.
     * @param listener listener
     * @return errorCode
     */
    public int addServiceListener(ServiceFilter filter, ServiceListener listener) {
        Log.i(TAG, "addServiceListener");
        // The map entry is stored before the remote call, so a second add of the same listener is
        // rejected with ERR_CODE_LISTENER_EXIST even while the first is still in flight. A
        // RemoteException removes the entry again so the listener can be retried, while an error
        // code returned by the service itself leaves the entry in place.
        return mExecutor.execute(manager -> {
            try {
                String filterJson = filter != null ?filter.toJsonString() : null;
                ServiceListenerImpl listenerImpl = null;
                synchronized(listenerMap) {
                    if(listenerMap.containsKey(listener)) {
                        Log.e(TAG, "listener has been registered");
                        return NetworkingErrorCode.ERR_CODE_LISTENER_EXIST;
                    }
                    listenerImpl = new ServiceListenerImpl(listener);
                    listenerMap.put(listener, listenerImpl);
                }
                return manager.addServiceListener(filterJson, listenerImpl);
            } catch (RemoteException e) {
                e.printStackTrace();
                synchronized(listenerMap) {
                    listenerMap.remove(listener);
                }
                return NetworkingErrorCode.ERR_CODE_SERVICE_EXCEPTION;
            }
        },
                () -> {

                    // Second lambda given to the executor; it logs and yields
                    // ERR_CODE_EXECUTOR_EXCEPTION, a code distinct from the RemoteException one.
                    Log.e(TAG, "executor exception");
                    return NetworkingErrorCode.ERR_CODE_EXECUTOR_EXCEPTION;
                });
    }

    /**
     * Unregister the listener.
     *
     * @param listener listener
     */
    public void removeServiceListener(ServiceListener listener) {
        Log.i(TAG, "removeServiceListener");
        // An unregistered listener is logged and skipped without a remote call. The entry is
        // dropped before the remote call, so even when that call throws, the listener is forgotten
        // locally and can be added again.
        mExecutor.execute(manager -> {
            try {
                ServiceListenerImpl listenerImpl = null;
                synchronized(listenerMap) {
                    if(!listenerMap.containsKey(listener)) {
                        Log.e(TAG, "listener is not registered");
                        return null;
                    }
                    listenerImpl= listenerMap.get(listener);
                    listenerMap.remove(listener);
                }
                manager.removeServiceListener(listenerImpl);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return null;
        }
        );
    }

    /**
     * Find service info by deviceId and service name.
     *
     * @param deviceId deviceId
     * @param name     service name
     * @return service info
     */
    public BusinessServiceInfo getServiceInfo(String deviceId, ServiceName name) {
        return mExecutor.execute(manager -> {
            try {
                return manager.getServiceInfo(deviceId, name);
            } catch (RemoteException e) {
                e.printStackTrace();
                return null;
            }
        });
    }

    /**
     * Find all services by deviceId.
     *
     * @param deviceId deviceId
     * @return BusinessServiceInfo list.
     */
    public List<BusinessServiceInfo> getServiceInfoList(String deviceId) {
        return mExecutor.execute(manager -> {
            try {
                return manager.getServiceInfoList(deviceId);
            } catch (RemoteException e) {
                e.printStackTrace();
                return null;
            }
        });
    }

    /**
     * Find local device info.
     *
     * @return local device info.
     */
    public TrustedDeviceInfo getLocalDeviceInfo() {
        return mExecutor.execute(manager -> {
            try {
                return manager.getLocalDeviceInfo();
            } catch (RemoteException e) {
                e.printStackTrace();
                return null;
            }
        });
    }

    /**
     * Add service which will be found by other devices.
     *
     * @param serviceInfo service info.
     * @return errorcode.
     */
    public int addServiceInfo(BusinessServiceInfo serviceInfo) {
        // The service's own error code is returned as is; only a RemoteException becomes
        // ERR_CODE_SERVICE_EXCEPTION.
        return mExecutor.execute(manager -> {
            try {
                return manager.addServiceInfo(serviceInfo, mPkgName);
            } catch (RemoteException e) {
                e.printStackTrace();
                return NetworkingErrorCode.ERR_CODE_SERVICE_EXCEPTION;
            }
        },
                () -> {
                    Log.e(TAG, "executor exception");
                    return NetworkingErrorCode.ERR_CODE_EXECUTOR_EXCEPTION;
                }
        );
    }

    /**
     * Remove service so that it can no longer be found by other devices.
     *
     * @param serviceInfo service info.
     * @return errorcode.
     */
    public int removeServiceInfo(BusinessServiceInfo serviceInfo) {
        // Mirrors addServiceInfo, with the same package name and the same error mapping.
        return mExecutor.execute(manager -> {
            try {
                return manager.removeServiceInfo(serviceInfo, mPkgName);
            } catch (RemoteException e) {
                e.printStackTrace();
                return NetworkingErrorCode.ERR_CODE_SERVICE_EXCEPTION;
            }
        },
                () -> {
                    Log.e(TAG, "executor exception");
                    return NetworkingErrorCode.ERR_CODE_EXECUTOR_EXCEPTION;
                }
        );
    }

    /**
     * add death receiver.
     * The runnable is posted to the main thread when the service binder dies.
     *
     * @param runnable deal death event
     */
    public synchronized void registerDeathCallback(Runnable runnable) {
        // The list accepts duplicates, so a runnable added twice is posted twice on binder death;
        // each unregister call removes only one occurrence.
        Objects.requireNonNull(runnable);
        mDeathList.add(runnable);
        Log.d(TAG, "registerDeathCallback" + ".size=" + mDeathList.size());
    }

    /**
     * Unregister a receiver.
     *
     * @param runnable unregister
     */
    public synchronized void unregisterDeathCallback(Runnable runnable) {
        Objects.requireNonNull(runnable);
        mDeathList.remove(runnable);
        Log.d(TAG, "unregisterDeathCallback" + ".size=" + mDeathList.size());
    }

    /**
     * 获取String类型配置项内容
     */
    public String getStringProperty(String propType, int uid) {
        // propType is sent as a string together with uid and mPkgName; a RemoteException gives
        // null.
        return mExecutor.execute(manager -> {
            try {
                return manager.getStringProperty(propType, uid, mPkgName);
            } catch (RemoteException e) {
                e.printStackTrace();
                return null;
            }
        });
    }

    /**
     * 获取int类型配置项内容
     */

    public int getIntProperty(String propType, int uid){
        // A RemoteException yields 0, which a caller cannot tell apart from a property whose real
        // value is 0.
        return mExecutor.execute(manager -> {
            try {
                return manager.getIntProperty(propType, uid, mPkgName);
            } catch (RemoteException e) {
                e.printStackTrace();
                return 0;
            }
        });
    }

    /**
     * userpolicy is meant to be UPDATE_POLICY_USER_DEFAULT or UPDATE_POLICY_ONDEMAND_NETWORKING;
     * it and budleid are passed to the service without any check here.
     */
    public int updateNetworkingPolicy(@NetworkingPolicyFlags int userpolicy, String budleid) {
        return mExecutor.execute(manager-> {
            try {
                return manager.updateNetworkingPolicy(userpolicy, budleid);
            } catch (RemoteException e) {
                e.printStackTrace();
                return NetworkingErrorCode.ERR_CODE_SERVICE_EXCEPTION;
            }
        },
                () -> {
                    Log.e(TAG, "executor exception");
                    return NetworkingErrorCode.ERR_CODE_EXECUTOR_EXCEPTION;
                }
        );
    }

    /**
     * Service Listener Implementation.
     */
    public static class ServiceListenerImpl extends IServiceListener.Stub {
        /**
         * Wrapped caller listener; each callback below logs the event and forwards it unchanged.
         * Incoming binder calls run on a binder thread, so the listener is invoked there, not on
         * the main thread.
         */
        private ServiceListener listener;

        public ServiceListenerImpl(ServiceListener listener) {
            this.listener = listener;
        }

        @Override
        public void onServiceOnline(BusinessServiceInfo info, TrustedDeviceInfo deviceInfo) {
            Log.i(TAG, "onServiceOnline, serviceName:" + info.getServiceName()
                    + ", deviceId:" + deviceInfo.getDeviceId());
            listener.onServiceOnline(info, deviceInfo);
        }

        @Override
        public void onServiceOffline(
                BusinessServiceInfo info, TrustedDeviceInfo deviceInfo, int reason) {
            // reason is passed through from the service without interpretation.
            Log.i(TAG, "onServiceOffline, serviceName:" + info.getServiceName()
                    + ", deviceId:" + deviceInfo.getDeviceId() + ", reason = " + reason);
            listener.onServiceOffline(info, deviceInfo, reason);
        }

        @Override
        public void onDeviceChanged(TrustedDeviceInfo deviceInfo) {
            Log.i(TAG, "onDeviceChanged, deviceId:" + deviceInfo.getDeviceId());
            listener.onDeviceChanged(deviceInfo);
        }

        @Override
        public void onServiceChanged(BusinessServiceInfo info, TrustedDeviceInfo deviceInfo) {
            Log.i(TAG, "onServiceChanged, serviceName:" + info.getServiceName()
                    + ", deviceId:" + deviceInfo.getDeviceId());
            listener.onServiceChanged(info, deviceInfo);
        }
    }
}
