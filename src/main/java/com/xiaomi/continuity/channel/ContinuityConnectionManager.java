/*
 * Client side of the "continuity_connection" remote service: creating, confirming and destroying
 * channels, sending data, and registering server listeners per ServiceName. One instance per
 * process is built from the application context. It holds the binder and fetches it again through
 * ContinuityServiceManager whenever it is null, dead or fails a ping. Most calls first get the
 * service, then pick an interface method version by the feature names in the cached string from
 * getApiFeature, and turn a missing service or a RemoteException into an error code. Listeners
 * handed to the service are also added to the service manager's shared listener set and taken out
 * again when the call fails. unbindService drops the binder and its bound-list entry, and the next
 * call binds again.
 */
package com.xiaomi.continuity.channel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.xiaomi.continuity.ContinuityServiceManager;
import com.xiaomi.continuity.IContinuityConnectionManager;
import com.xiaomi.continuity.ParcelUtils;
import com.xiaomi.continuity.ServiceCallbacks;
import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.errorcode.TransErrorCode;
import com.xiaomi.continuity.netbus.FlagHolder;
import com.xiaomi.continuity.netbus.LinkAddress;
import com.xiaomi.continuity.netbus.utils.Log;

import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

class ContinuityConnectionManager {
    private static final String TAG = "ContinuityConnection.Manager";
    @SuppressLint({"StaticFieldLeak"})
    private static ContinuityConnectionManager sInstance;
    /**
     * Feature string reported by the service, or null until a query succeeds. It is cleared by
     * resetApiFeature so that the next getApiFeature asks again.
     */
    private String mApiFeature;
    private final Context mContext;
    private final String mPackageName;
    /**
     * Binder proxy, or null. It is replaced by getService when dead and cleared by resetService
     * and unbindService, so that the next getService fetches a new one.
     */
    private IContinuityConnectionManager mService;
    /**
     * Server listeners per ServiceName, each also added as a service listener. register and
     * unregister read and change it only while holding the map's own lock, which also keeps a
     * check for a duplicate and its insert together.
     */
    private final HashMap<ServiceName, ChannelInnerListenerWrapper> mServerChannelListener;

    private RuntimeException getRuntimeException(RemoteException e) {
        return e.rethrowFromSystemServer();
    }

    /**
     * At construction the feature string is fetched once through getApiFeature, if the service is
     * reachable by then.
     */
    private ContinuityConnectionManager(IContinuityConnectionManager iContinuityConnectionManager, Context context) {
        this.mServerChannelListener = new HashMap<>();
        this.mApiFeature = null;
        this.mService = iContinuityConnectionManager;
        this.mContext = context;
        this.mPackageName = context.getPackageName();
        getApiFeature();
        // From construction on, the manager keeps a ConnectionManagerDeathListener in the shared service
        // listeners.
        addServiceListener(new ConnectionManagerDeathListener(this));
    }

    /**
     * Static accessor for the server listener map; callers that change it should hold the map's
     * lock as register and unregister do.
     */
    public static HashMap getServerChannelListeners(ContinuityConnectionManager manager) {
        return manager.mServerChannelListener;
    }

    public static void resetApiFeature(ContinuityConnectionManager manager) {
        manager.mApiFeature = null;
    }

    /**
     * Clearing the binder here makes the next getService call fetch it again from the service
     * manager.
     */
    public static void resetService(ContinuityConnectionManager manager) {
        manager.mService = null;
    }

    /**
     * The class lock is held twice here, by the synchronized modifier and the block, and both are
     * the same monitor. Only the first call builds the instance; later calls return it whatever
     * context they pass. The instance keeps the application context, not the caller's one.
     */
    public static synchronized ContinuityConnectionManager getInstance(Context context) {
        ContinuityConnectionManager continuityConnectionManager;
        synchronized (ContinuityConnectionManager.class) {
            if (sInstance == null) {
                IContinuityConnectionManager systemService = getSystemService(context);
                sInstance = new ContinuityConnectionManager(systemService, context.getApplicationContext());
            }
            continuityConnectionManager = sInstance;
        }
        return continuityConnectionManager;
    }

    /**
     * A cached binder is reused only if it is non-null, alive and answers a ping; otherwise a new
     * one is fetched, which may still be null. Holding the instance lock keeps this consistent
     * with unbindService, which clears mService under the same lock.
     */
    private synchronized IContinuityConnectionManager getService() {
        if (this.mService == null || !this.mService.asBinder().isBinderAlive() || !this.mService.asBinder().pingBinder()) {
            this.mService = getSystemService(this.mContext);
        }
        if (this.mService == null) {
            Log.e(TAG, "get Service binder fail");
        }
        return this.mService;
    }

    private static IContinuityConnectionManager getSystemService(Context context) {
        ContinuityServiceManager manager = ContinuityServiceManager.getServiceManager(context);
        // getClass() throws NullPointerException here if no service manager is returned, before
        // the connector is used.
        manager.getClass();
        IBinder iBinder = null;
        // At most three tries, each waiting at most one second for the connector's result, so the
        // whole lookup waits about three seconds in the worst case. A timeout or any other
        // exception is printed and the next try starts; a null binder after all tries gives null.
        for (int i = 0; iBinder == null && i < 3; i++) {
            try {
                iBinder = manager.mConnector.postForResult(serviceManager -> serviceManager.getService("continuity_connection")).get(1L, TimeUnit.SECONDS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (iBinder != null) {
            // Records "continuity_connection" once in the shared bound list, under the list's own
            // lock. unbindService relies on this entry to decide when the shared connection may be
            // released.
            synchronized (manager.boundServices) {
                if (!manager.boundServices.contains("continuity_connection")) {
                    manager.boundServices.add("continuity_connection");
                }
            }
            return IContinuityConnectionManager.Stub.asInterface(iBinder);
        }
        Log.e(TAG, "getSystemService fail");
        return null;
    }

    /**
     * Returns the service's result, -4 when the wifi aware medium is asked for but the runtime
     * does not report it, or ERR_CODE_CREATE_CHANNEL_SERVICE_DIED when there is no service or the
     * remote call throws.
     */
    public int createChannel(String deviceId, ServiceName serviceName, ClientChannelOptionsV2 clientChannelOptionsV2, ChannelInnerListener channelInnerListener, Executor executor) {
        int createChannelV2;
        Objects.requireNonNull(deviceId, "deviceId must not be null");
        Objects.requireNonNull(serviceName, "serviceName must not be null");
        Objects.requireNonNull(clientChannelOptionsV2, "options must not be null");
        Objects.requireNonNull(channelInnerListener, "listener must not be null");
        Objects.requireNonNull(executor, "executor must not be null");
        clientChannelOptionsV2.getTrustLevel();
        // The one-shot listener is added to the shared service listeners before the remote call
        // and is removed below only on a negative result; on zero or a positive result it stays
        // registered.
        OneShotChannelListener oneShotChannelListener = new OneShotChannelListener(this, channelInnerListener, 0);
        try {
            addServiceListener(oneShotChannelListener);
            IContinuityConnectionManager service = getService();
            if (service != null) {
                String packageName = this.mPackageName;
                if (clientChannelOptionsV2.getPackageName() != null && !clientChannelOptionsV2.getPackageName().isEmpty()) {
                    ApplicationInfo applicationInfo = this.mContext.getApplicationInfo();
                    // Only a system app, or an updated one, may open the channel under the package
                    // name given in the options. Any other caller keeps its own package name, even
                    // if the options carry a different one.
                    if (applicationInfo != null && (applicationInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0) {
                        packageName = clientChannelOptionsV2.getPackageName();
                        Log.i(TAG, "current packageName:" + this.mPackageName + ", use custom packageName:" + packageName);
                    }
                }
                // Medium type 4096 is the one gated on the SUPPORT_WIFI_AWARE_CONNECT feature;
                // every other type goes straight to the remote call.
                int connectMediumType = clientChannelOptionsV2.getConnectMediumType();
                if (connectMediumType == 4096 && !checkApiFeatureWifiAwareChannel()) {
                    Log.e(TAG, "createChannel: wifi aware channel not support");
                    createChannelV2 = -4;
                } else if (checkApiFeatureUserData()) {
                    createChannelV2 = service.createChannelV2(packageName, deviceId, serviceName, clientChannelOptionsV2, oneShotChannelListener);
                } else {
                    createChannelV2 = service.createChannel(packageName, deviceId, serviceName, clientChannelOptionsV2.toClientChannelOptions(), oneShotChannelListener);
                }
            } else {
                createChannelV2 = TransErrorCode.ERR_CODE_CREATE_CHANNEL_SERVICE_DIED;
            }
        } catch (RemoteException e) {
            Log.e(TAG, "createChannel:", e, new Object[0]);
            createChannelV2 = TransErrorCode.ERR_CODE_CREATE_CHANNEL_SERVICE_DIED;
        }
        // Any negative result, including -4 from the medium check, rolls back the listener that
        // was added above.
        if (createChannelV2 < 0) {
            removeServiceListener(oneShotChannelListener);
        }
        return createChannelV2;
    }

    /**
     * Same flow as the device id overload, but it addresses the peer by LinkAddress, builds the
     * one-shot listener with 1 instead of 0, and always uses this app's own package name, with no
     * override from the options.
     */
    public int createChannel(LinkAddress linkAddress, ServiceName serviceName, ClientChannelOptionsV2 clientChannelOptionsV2, ChannelInnerListener channelInnerListener, Executor executor) {
        int createChannelbyAddressV2;
        Objects.requireNonNull(linkAddress, "deviceId must not be null");
        Objects.requireNonNull(serviceName, "serviceName must not be null");
        Objects.requireNonNull(clientChannelOptionsV2, "options must not be null");
        Objects.requireNonNull(channelInnerListener, "listener must not be null");
        Objects.requireNonNull(executor, "executor must not be null");
        clientChannelOptionsV2.getTrustLevel();
        OneShotChannelListener oneShotChannelListener = new OneShotChannelListener(this, channelInnerListener, 1);
        try {
            addServiceListener(oneShotChannelListener);
            IContinuityConnectionManager service = getService();
            if (service != null) {
                int connectMediumType = clientChannelOptionsV2.getConnectMediumType();
                if (connectMediumType == 4096 && !checkApiFeatureWifiAwareChannel()) {
                    Log.e(TAG, "createChannel: wifi aware channel not support");
                    createChannelbyAddressV2 = -4;
                } else if (checkApiFeatureUserData()) {
                    createChannelbyAddressV2 = service.createChannelbyAddressV2(this.mPackageName, linkAddress, serviceName, clientChannelOptionsV2, oneShotChannelListener);
                } else {
                    createChannelbyAddressV2 = service.createChannelbyAddress(this.mPackageName, linkAddress, serviceName, clientChannelOptionsV2.toClientChannelOptions(), oneShotChannelListener);
                }
            } else {
                createChannelbyAddressV2 = TransErrorCode.ERR_CODE_CREATE_CHANNEL_SERVICE_DIED;
            }
        } catch (RemoteException e) {
            Log.e(TAG, "createChannel:", e, new Object[0]);
            createChannelbyAddressV2 = TransErrorCode.ERR_CODE_CREATE_CHANNEL_SERVICE_DIED;
        }
        if (createChannelbyAddressV2 < 0) {
            removeServiceListener(oneShotChannelListener);
        }
        return createChannelbyAddressV2;
    }

    /**
     * Returns 0 once the remote call is made, whatever the service does with the id. It returns
     * ERR_CODE_NOT_BIND_SERVICE when there is no service or the call throws.
     */
    public int destroyChannel(int i) {
        IContinuityConnectionManager service = getService();
        try {
            if (service != null) {
                service.destroyChannel(i);
                return 0;
            }
            Log.e(TAG, "Cannot destroy channel because service not bind.");
            return TransErrorCode.ERR_CODE_NOT_BIND_SERVICE;
        } catch (RemoteException e) {
            Log.e(TAG, "destroyChannel:", e, new Object[0]);
            return TransErrorCode.ERR_CODE_NOT_BIND_SERVICE;
        }
    }

    /**
     * Accepts only ports 1 to 65535. For example, port 0 or 70000 is logged and reported through
     * notifyChannelServerCreateFailed instead.
     */
    public void notifyChannelServerCreated(int i, int i2) {
        if (i2 <= 0 || i2 > 65535) {
            Log.e(TAG, "invalid port = " + i2);
            notifyChannelServerCreateFailed(i);
            return;
        }
        IContinuityConnectionManager service = getService();
        try {
            if (service != null) {
                service.notifyChannelServerCreated(i, i2);
            } else {
                Log.e(TAG, "Cannot notify channel created success because service not bind.");
            }
        } catch (RemoteException e) {
            Log.e(TAG, "notifyChannelServerCreated:", e, new Object[0]);
        }
    }

    /**
     * Failure is reported through the same remote method as success, with port 0, which the valid
     * range in notifyChannelServerCreated never produces.
     */
    public void notifyChannelServerCreateFailed(int i) {
        IContinuityConnectionManager service = getService();
        try {
            if (service != null) {
                service.notifyChannelServerCreated(i, 0);
            } else {
                Log.e(TAG, "Cannot notify channel created failed because service not bind.");
            }
        } catch (RemoteException e) {
            Log.e(TAG, "notifyChannelServerCreateFailed:", e, new Object[0]);
        }
    }

    /**
     * When the service lacks the NOTIFY_SERVER_CONNECTED feature, nothing is sent and nothing is
     * logged. Only a missing service or a RemoteException is logged.
     */
    public void notifyChannelServerConnected(ServiceName serviceName, int i) {
        IContinuityConnectionManager service = getService();
        try {
            if (service != null) {
                if (ParcelUtils.hasFeature(getApiFeature(), "channel.NOTIFY_SERVER_CONNECTED")) {
                    service.notifyChannelServerConnected(serviceName, i);
                }
            } else {
                Log.e(TAG, "Cannot notify channel connected success because service not bind.");
            }
        } catch (RemoteException e) {
            Log.e(TAG, "notifyChannelServerConnected:", e, new Object[0]);
        }
    }

    /**
     * The feature is checked after the service lookup. -4 means the runtime lacks
     * CHANNEL_SET_CHANNEL_OPTIONS; otherwise the service's own result or ERR_CODE_NOT_BIND_SERVICE
     * is returned.
     */
    public int SetChannelOptions(int i, Bundle bundle) {
        Objects.requireNonNull(bundle, "extras must not be null");
        IContinuityConnectionManager service = getService();
        if (!checkApiFeatureChannelOptions()) {
            Log.e(TAG, "Runtime not supported, setchanneloptions feature is not available");
            return -4;
        }
        try {
            if (service != null) {
                return service.SetChannelOptions(i, bundle);
            }
            Log.e(TAG, "service not bind.");
            return TransErrorCode.ERR_CODE_NOT_BIND_SERVICE;
        } catch (RemoteException e) {
            Log.e(TAG, "SetConnectionOptions:", e, new Object[0]);
            return TransErrorCode.ERR_CODE_NOT_BIND_SERVICE;
        }
    }

    /**
     * Both bundles are passed through to the service unchecked. The feature gate is the same
     * CHANNEL_SET_CHANNEL_OPTIONS as for setting options, and -4 again means it is missing.
     */
    public int GetChannelOptions(int i, Bundle bundle, Bundle bundle2) {
        IContinuityConnectionManager service = getService();
        if (!checkApiFeatureChannelOptions()) {
            Log.e(TAG, "Runtime not supported, setchanneloptions feature is not available");
            return -4;
        }
        try {
            if (service != null) {
                return service.GetChannelOptions(i, bundle, bundle2);
            }
            Log.e(TAG, "service not bind.");
            return TransErrorCode.ERR_CODE_NOT_BIND_SERVICE;
        } catch (RemoteException e) {
            Log.e(TAG, "GetConnectionOptions:", e, new Object[0]);
            return TransErrorCode.ERR_CODE_NOT_BIND_SERVICE;
        }
    }

    /**
     * Picks the newest call the service supports: with SDK_SUPPORT_NEGOTIATION the whole options
     * go to confirmChannelV3; with CONFIRM_WITH_USER_DATA only its user data goes to
     * confirmChannelV2; otherwise plain confirmChannel gets neither. The options object is read
     * only on the first two paths. Returns 0 once a call is made.
     */
    public int confirmChannel(int i, int i2, ChannelConfirmOptions channelConfirmOptions) {
        IContinuityConnectionManager service = getService();
        try {
            if (service != null) {
                if (checkApiFeatureSupportSdkNegotiation()) {
                    service.confirmChannelV3(i, i2, channelConfirmOptions);
                } else if (checkApiFeatureUserData()) {
                    service.confirmChannelV2(i, i2, channelConfirmOptions.getUserData());
                } else {
                    service.confirmChannel(i, i2);
                }
                return 0;
            }
            Log.e(TAG, "Cannot confirm channel because service not bind.");
            return TransErrorCode.ERR_CODE_NOT_BIND_SERVICE;
        } catch (RemoteException e) {
            Log.e(TAG, "confirmChannel:", e, new Object[0]);
            return TransErrorCode.ERR_CODE_NOT_BIND_SERVICE;
        }
    }

    /**
     * Data, callback and executor must be non-null, while the bundle is passed on as given. The
     * callback is wrapped with the executor into a SendResultCallbackTransport for the service.
     * Returns the service's result, or 3 when there is no service or the call throws.
     */
    public int send(int i, byte[] bArr, Bundle bundle, SendResultCallback sendResultCallback, Executor executor) {
        Objects.requireNonNull(bArr, "data must not be null");
        Objects.requireNonNull(sendResultCallback);
        Objects.requireNonNull(executor);
        IContinuityConnectionManager service = getService();
        try {
            if (service != null) {
                return service.send(i, bArr, bundle, new SendResultCallbackTransport(sendResultCallback, executor));
            }
            Log.e(TAG, "Cannot send data because service not bind.");
            return 3;
        } catch (RemoteException e) {
            Log.e(TAG, "send:", e, new Object[0]);
            return 3;
        }
    }

    /**
     * Same contract as send, but the payload is a file descriptor for shared memory and goes to
     * sendSharedMemory.
     */
    public int sendSharedMemory(int i, ParcelFileDescriptor parcelFileDescriptor, Bundle bundle, SendResultCallback sendResultCallback, Executor executor) {
        Objects.requireNonNull(parcelFileDescriptor, "data must not be null");
        Objects.requireNonNull(sendResultCallback);
        Objects.requireNonNull(executor);
        IContinuityConnectionManager service = getService();
        try {
            if (service != null) {
                return service.sendSharedMemory(i, parcelFileDescriptor, bundle, new SendResultCallbackTransport(sendResultCallback, executor));
            }
            Log.e(TAG, "Cannot sendSharedMemory data because service not bind.");
            return 3;
        } catch (RemoteException e) {
            Log.e(TAG, "send:", e, new Object[0]);
            return 3;
        }
    }

    /**
     * The map lock is held across the lookup, the duplicate check and the remote call, so two
     * registrations for one ServiceName cannot overlap. A second registration throws
     * RuntimeException, which is not caught here. Any non-zero service result, positive or
     * negative, rolls back both the map entry and the service listener; createChannel rolls back
     * only on a negative result.
     */
    public int registerChannelListener(ServiceName serviceName, ServerChannelOptionsV2 serverChannelOptionsV2, ChannelInnerListener channelInnerListener, Executor executor) {
        int registerChannelListener;
        int registerChannelListenerV2;
        Objects.requireNonNull(serviceName, "serviceName must not be null");
        Objects.requireNonNull(serverChannelOptionsV2, "options must not be null");
        Objects.requireNonNull(channelInnerListener, "listener must not be null");
        Objects.requireNonNull(executor, "executor must not be null");
        try {
            HashMap<ServiceName, ChannelInnerListenerWrapper> hashMap = this.mServerChannelListener;
            synchronized (hashMap) {
                IContinuityConnectionManager service = getService();
                if (service != null) {
                    if (hashMap.get(serviceName) != null) {
                        throw new RuntimeException("already register");
                    }
                    serverChannelOptionsV2.getTrustLevel();
                    ChannelInnerListenerWrapper channelInnerListenerWrapper = new ChannelInnerListenerWrapper(channelInnerListener);
                    // The wrapper is stored and added as a service listener before the remote
                    // call, so it is already in place when the service gets it.
                    addServiceListener(channelInnerListenerWrapper);
                    hashMap.put(serviceName, channelInnerListenerWrapper);
                    // With SUPPORT_SERVER_OPTIONS the V2 options go to registerChannelListenerV2;
                    // without it they are converted to the older server options type.
                    if (checkApiFeatureSupportServerOptions()) {
                        registerChannelListenerV2 = service.registerChannelListenerV2(this.mPackageName, serviceName, serverChannelOptionsV2, channelInnerListenerWrapper);
                    } else {
                        registerChannelListenerV2 = service.registerChannelListener(this.mPackageName, serviceName, serverChannelOptionsV2.toServerChannelOptions(), channelInnerListenerWrapper);
                    }
                    if (registerChannelListenerV2 != 0) {
                        hashMap.remove(serviceName);
                        removeServiceListener(channelInnerListenerWrapper);
                    }
                    return registerChannelListenerV2;
                }
                registerChannelListener = TransErrorCode.ERR_CODE_NOT_BIND_SERVICE;
            }
            return registerChannelListener;
        } catch (RemoteException e) {
            Log.e(TAG, "RemoteException registerChannelListener:", e, new Object[0]);
            return TransErrorCode.ERR_CODE_NOT_BIND_SERVICE;
        }
    }

    /**
     * The local map entry and service listener are dropped before the service is asked. Even when
     * there is no service, or the remote call throws, this ServiceName can be registered again
     * right away. An unknown name gives ERR_CODE_NEVER_REGISTERED.
     */
    public int unregisterChannelListener(ServiceName serviceName) {
        int unregisterChannelListener;
        Objects.requireNonNull(serviceName, "serviceName must not be null");
        try {
            HashMap<ServiceName, ChannelInnerListenerWrapper> hashMap = this.mServerChannelListener;
            synchronized (hashMap) {
                ChannelInnerListenerWrapper remove = hashMap.remove(serviceName);
                if (remove == null) {
                    Log.e(TAG, "Cannot unregister channel listener because it is never registered.");
                    return TransErrorCode.ERR_CODE_NEVER_REGISTERED;
                }
                removeServiceListener(remove);
                IContinuityConnectionManager service = getService();
                if (service != null) {
                    unregisterChannelListener = service.unregisterChannelListener(serviceName);
                } else {
                    Log.e(TAG, "Cannot unregister channel listener because service not bind.");
                    return TransErrorCode.ERR_CODE_NOT_BIND_SERVICE;
                }
            }
            return unregisterChannelListener;
        } catch (RemoteException e) {
            Log.e(TAG, "unregisterChannelListener:", e, new Object[0]);
            return TransErrorCode.ERR_CODE_NOT_BIND_SERVICE;
        }
    }

    /**
     * Returns the FlagHolder at once and does the work on the given executor, which sets the
     * holder's enabled flag when it cannot go on.
     */
    public FlagHolder chooseBizBestMedium(String str, ParcelCreator parcelCreator, Executor executor) {
        Objects.requireNonNull(str, "deviceId must not be null");
        FlagHolder flagHolder = new FlagHolder();
        executor.execute(() -> chooseBizBestMediumInBackground(flagHolder, parcelCreator, str));
        return flagHolder;
    }

    /**
     * Both early exits set enabled under the holder's own lock and only if it is still false, so a
     * flag that is already set is left alone: first when there is no service, then when
     * RT_SUPPORT_QOS_DECISION is missing.
     */
    private void chooseBizBestMediumInBackground(FlagHolder flagHolder, ParcelCreator parcelCreator, String str) {
        if (getService() == null) {
            Log.e(TAG, "service not bind.");
            synchronized (flagHolder) {
                if (!flagHolder.enabled) {
                    flagHolder.enabled = true;
                }
            }
            return;
        }
        if (!checkApiFeatureQosDecision()) {
            Log.e(TAG, "not support qos decision");
            synchronized (flagHolder) {
                if (!flagHolder.enabled) {
                    flagHolder.enabled = true;
                }
            }
            return;
        }
        new Bundle();
        // ParcelCreator declares nothing to build the result with, so this path still ends here.
        throw new NullPointerException();
    }

    /**
     * Returns the service's bundle. When there is no service or the call throws, it returns a new
     * bundle whose "result" int is ERR_CODE_NOT_BIND_SERVICE.
     */
    public Bundle getChannelInfoExt(int i, int i2) {
        IContinuityConnectionManager service = getService();
        if (service != null) {
            try {
                return service.getChannelInfoExt(i, i2);
            } catch (RemoteException e) {
                Log.e(TAG, "getChannelInfoExt:", e, new Object[0]);
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("result", TransErrorCode.ERR_CODE_NOT_BIND_SERVICE);
        return bundle;
    }

    /**
     * Each of these checks looks for one feature name in the string from getApiFeature through
     * ParcelUtils.hasFeature. A null string, when the service could not be reached, is passed
     * along as it is.
     */
    private boolean checkApiFeatureChannelOptions() {
        return ParcelUtils.hasFeature(getApiFeature(), "channel.CHANNEL_SET_CHANNEL_OPTIONS");
    }

    private boolean checkApiFeatureUserData() {
        return ParcelUtils.hasFeature(getApiFeature(), "channel.CONFIRM_WITH_USER_DATA");
    }

    private boolean checkApiFeatureSupportSdkNegotiation() {
        return ParcelUtils.hasFeature(getApiFeature(), "channel.SDK_SUPPORT_NEGOTIATION");
    }

    private boolean checkApiFeatureSupportServerOptions() {
        return ParcelUtils.hasFeature(getApiFeature(), "channel.SUPPORT_SERVER_OPTIONS");
    }

    private boolean checkApiFeatureSharedMemoryChannel() {
        return ParcelUtils.hasFeature(getApiFeature(), "channel.SUPPORT_SHARE_MEMORY");
    }

    private boolean checkApiFeatureQosDecision() {
        return ParcelUtils.hasFeature(getApiFeature(), "channel.RT_SUPPORT_QOS_DECISION");
    }

    private boolean checkApiFeatureWifiAwareChannel() {
        return ParcelUtils.hasFeature(getApiFeature(), "channel.SUPPORT_WIFI_AWARE_CONNECT");
    }

    private boolean checkApiFeatureStatusChanged() {
        return ParcelUtils.hasFeature(getApiFeature(), "channel.NOTIFY_QOS_STATUS_CHANGED");
    }

    /**
     * The first non-null answer is cached and returned from then on. While the service is missing
     * or the query throws, null is returned and the next call tries again. No lock is held, so
     * concurrent first calls may each query the service.
     */
    public String getApiFeature() {
        IContinuityConnectionManager service;
        if (this.mApiFeature == null && (service = getService()) != null) {
            try {
                this.mApiFeature = service.getApiFeature();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return this.mApiFeature;
    }

    /**
     * Adds to the listener set shared through ContinuityServiceManager, not to state of this
     * class. A null callback is rejected before the add.
     */
    public void addServiceListener(ServiceCallbacks serviceCallbacks) {
        ContinuityServiceManager manager = ContinuityServiceManager.getServiceManager(this.mContext);
        manager.getClass();
        Objects.requireNonNull(serviceCallbacks);
        manager.addServiceListener(serviceCallbacks);
    }

    public void removeServiceListener(ServiceCallbacks serviceCallbacks) {
        ContinuityServiceManager manager = ContinuityServiceManager.getServiceManager(this.mContext);
        manager.removeServiceListener(serviceCallbacks);
    }

    /**
     * Does nothing while no binder is held. Clearing mService under the instance lock makes the
     * next getService fetch a binder again, and getSystemService then adds the bound-list entry
     * back.
     */
    public void unbindService() {
        if (this.mService != null) {
            Log.i(TAG, "unbind Connection Service");
            ContinuityServiceManager manager = ContinuityServiceManager.getServiceManager(this.mContext);
            synchronized (manager.boundServices) {
                if (manager.boundServices.contains("continuity_connection")) {
                    manager.boundServices.remove("continuity_connection");
                }
                // The shared connection is unbound only when no other service is still bound, or
                // when "universal_feature_manager_service" is the only one left. The list is
                // cleared before the unbind.
                if (manager.boundServices.isEmpty() || (manager.boundServices.size() == 1 && manager.boundServices.contains("universal_feature_manager_service"))) {
                    manager.boundServices.clear();
                    manager.mConnector.unbind();
                }
            }
            synchronized (this) {
                this.mService = null;
            }
        }
    }
}
