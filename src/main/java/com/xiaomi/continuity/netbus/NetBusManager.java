/*
 * Gives an app one shared entry point to a separate NetBus service process, reached over Binder
 * through a ServiceExecutor bound to an explicit service Intent. Each public request validates its
 * arguments and creates an AsyncResult. It wraps that result in a ResultReceiver and queues the
 * service call on the executor, then returns the pending result at once. The service later answers
 * through the receiver, and executor failures also complete the result. Listener arguments are
 * wrapped in the nested Stub classes, which log each callback and hand it back through the
 * listener's own execute method. Error-message text, the service version and death recipients are
 * shared state guarded by the instance lock.
 */
package com.xiaomi.continuity.netbus;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;

import com.xiaomi.continuity.netbus.utils.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Netbus Manager class
 *
 */
public final class NetBusManager {
    private static final String TAG = "NetBusManager";
    private static final String NETBUS_SERVICE_CLASS_NAME =
       "com.xiaomi.continuity.netbus.service.NetBusService";
    private final Context mContext;
    private final IBinder mToken;
    private final String mPackageName;
    /**
     * Runs each call against the bound service. Its second argument to execute receives any
     * exception the executor reports for that call.
     */
    private final ServiceExecutor<INetBusService> mExecutor;
    /**
     * Set once by getInstance under the class lock; every later caller gets this same object
     * whatever context it passes.
     */
    private static NetBusManager sInstance;
    /**
     * Filled on the first reply to printVersion and then reused, so the service is asked for its
     * version at most until one reply arrives; guarded by this.
     */
    private Version mServiceVersion;
    /**
     * Maps service error codes to their text; null until the first successful getErrMsgMaps reply,
     * guarded by this.
     */
    private Map<Integer, String> mErrMsgMaps;
    /**
     * True while a getErrMsgMaps request is in flight, so checkErrMsgMaps never starts a second
     * one; reset on any reply.
     */
    private boolean mIsUpdateErrMsgMaps = false;

    /**
     * Weak references, so registering a recipient does not keep it alive; cleared entries stay in
     * the list until their recipient object is passed to register or unregister again.
     */
    private final List<WeakReference<DeathRecipient>> mWeakReferenceList = new ArrayList<>();

    private NetBusManager(Context context) {
        // Keeps only the application context, so the singleton does not hold an Activity.
        mContext = context.getApplicationContext();
        Intent intent = new Intent();
        // Explicit component: package from NetBusUtils plus the fixed service class name, so the
        // executor binds to exactly that service.
        intent.setClassName(NetBusUtils.getServicePackageName(), NETBUS_SERVICE_CLASS_NAME);
        // Passes the Stub conversion that turns the bound IBinder into INetBusService, and
        // this::binderDied, which the executor uses as its death callback.
        mExecutor = new ServiceExecutor<>(context, intent, TAG,
                INetBusService.Stub::asInterface, this::binderDied);
        // One Binder per manager, sent as the first argument of the token-taking service calls so
        // they all carry the same client token.
        mToken = new Binder();
        mPackageName = mContext.getPackageName();
        Log.i(TAG, String.format("sdk versionCode:%s, versionName:%s, isTestEnv:%s",
                NetBusUtils.getVersionCode(mContext), NetBusUtils.getVersionName(mContext),
                NetBusUtils.isTestEnv(context)));
        // Starts fetching the error-message table right away; it must run after mExecutor is
        // assigned, since getErrMsgMaps queues on it.
        checkErrMsgMaps();
    }

    /**
     * Runs under the same lock as registerDeathRecipient and unregisterDeathRecipient, and walks a
     * copy of the list, so a recipient may change it from its own callback. Recipients that were
     * garbage collected are skipped, not removed. Each recipient's binderDied runs while this lock
     * is held.
     */
    private synchronized void binderDied() {
        for (WeakReference<DeathRecipient> ref : new ArrayList<>(mWeakReferenceList)) {
            if (ref != null) {
                DeathRecipient listener = ref.get();
                if (listener != null) {
                    listener.binderDied();
                }
            }
        }
    }

    private void checkErrMsgMaps() {
        // Both checks and the flag update sit in one lock, so two threads arriving together start
        // at most one fetch. Example: getErrMsg races with the constructor; the first sets the
        // flag, the second sees it and returns.
        synchronized (this) {
            if (mErrMsgMaps != null) {
                return;
            }
            if (mIsUpdateErrMsgMaps) {
                return;
            }
            mIsUpdateErrMsgMaps = true;
            // Only queues the request; the table arrives later in the receiver, which clears the
            // flag whether or not the fetch succeeded.
            getErrMsgMaps();
        }
    }

    /**
     * 注册服务
     *
     * @param serviceId service ID
     * @return 注册结果
     */
    public AsyncResult<RegisterServiceResultData> registerService(String serviceId) {
        Objects.requireNonNull(serviceId);
        AsyncResult<RegisterServiceResultData> asyncResult =
                AsyncResults.create(TAG, "registerService %s", serviceId);
        // The receiver records "registerService" from the stack as the name used in its log line.
        ResultReceiver resultReceiver = createResultReceiver(asyncResult);
        // The service replies through resultReceiver; an exception from the executor instead
        // completes asyncResult with code -1.
        mExecutor.execute(service -> service.RegisterService(
                mToken, serviceId, mPackageName, resultReceiver),
                e -> handleException(e, asyncResult));
        return asyncResult;
    }

    /**
     * registerListener
     *
     * @param listener listener from callback method
     * @return registerListener
     */
    public AsyncResult<Void> registerPayloadListener(String serviceId, PayloadListener listener) {
        Objects.requireNonNull(serviceId);
        Objects.requireNonNull(listener);
        AsyncResult<Void> asyncResult =
                AsyncResults.create(TAG, "registerPayloadListener serviceId:%s", serviceId);
        ResultReceiver resultReceiver = createResultReceiver(asyncResult);
        // Each call wraps the listener in a new PayloadListenerImpl, which is the Binder object
        // the service calls back on.
        mExecutor.execute(service -> service.registerPayloadListener(
                mToken, serviceId, new PayloadListenerImpl(listener), resultReceiver),
                e -> handleException(e, asyncResult));
        return asyncResult;
    }


    /**
     * 注册连接监听
     *
     * @param serviceId service ID
     * @param options   server connection options
     * @param listener  connection listener
     * @return registerConnectionListener
     */
    public AsyncResult<Void> registerConnectionListener(String serviceId,
                                                        ServerConnectionOptions options,
                                                        ServerConnectionListener listener) {
        Objects.requireNonNull(serviceId);
        Objects.requireNonNull(options);
        Objects.requireNonNull(listener);
        AsyncResult<Void> asyncResult =
                AsyncResults.create(TAG, "registerConnectionListener serviceId:%s, options:%s",
                        serviceId, options);
        ResultReceiver resultReceiver = createResultReceiver(asyncResult);
        // Sends the package name and token with the server options, and the service calls the
        // wrapped listener for connection events.
        mExecutor.execute(service -> service.registerConnectionListener(mToken,
                        serviceId, mPackageName, options, new ServerConnectionListenerImpl(listener),
                        resultReceiver),
                e -> handleException(e, asyncResult));
        return asyncResult;
    }

    /**
     * 取消注册连接监听
     *
     * @param serviceId           service ID
     * @param serverConnectionListener listener
     * @return unregisterConnectionListener
     */
    public AsyncResult<Void> unregisterConnectionListener(String serviceId,
                                                          ServerConnectionListener serverConnectionListener) {
        Objects.requireNonNull(serviceId);
        Objects.requireNonNull(serverConnectionListener);
        AsyncResult<Void> asyncResult =
                AsyncResults.create(TAG, "unregisterConnectionListener serviceId:%s", serviceId);
        ResultReceiver resultReceiver = createResultReceiver(asyncResult);
        // Builds a fresh ServerConnectionListenerImpl around the same listener rather than reusing
        // the one from registration.
        mExecutor.execute(service -> service.unregisterConnectionListener(mToken,
                        serviceId, new ServerConnectionListenerImpl(serverConnectionListener),
                        resultReceiver),
                e -> handleException(e, asyncResult));
        return asyncResult;
    }

    /**
     * startAdvertising
     *
     * @param serviceId   service ID
     * @param broData     broData
     * @param extendData  extendData
     * @param option      option
     * @return result
     */
    public AsyncResult<AdvertisingResultData> startAdvertising(String serviceId,
                                           StartAdvertisingOptions option,
                                           byte[] broData,
                                           byte[] extendData) {
        Objects.requireNonNull(serviceId);
        Objects.requireNonNull(option);
        // Only the lengths of the two byte arrays are logged, never their contents; a null array
        // logs as length 0 and is still passed on to the service as null.
        AsyncResult<AdvertisingResultData> asyncResult =
                AsyncResults.create(TAG, "startAdvertising serviceId:%s, options:%s, data.len:%s, "
                                + "extend.len:%s", serviceId, option, broData != null ? broData.length : 0,
                        extendData != null ? extendData.length : 0);
        ResultReceiver resultReceiver = createResultReceiver(asyncResult);
        mExecutor.execute(service -> service.startAdvertising(mToken,
                        serviceId, mPackageName, option, broData, extendData, resultReceiver),
                e -> handleException(e, asyncResult));
        return asyncResult;
    }

    /**
     * stopAdvertising
     *
     * @param serviceId service ID
     * @return 是否广播成功
     */
    public AsyncResult<AdvertisingResultData> stopAdvertising(String serviceId,
                                                              StopAdvertisingOptions options) {
        Objects.requireNonNull(serviceId);
        Objects.requireNonNull(options);
        AsyncResult<AdvertisingResultData> asyncResult =
                AsyncResults.create(TAG, "stopAdvertising serviceId:%s, options:%s",
                        serviceId, options);
        ResultReceiver resultReceiver = createResultReceiver(asyncResult);
        // Carries the token and package name so the service can relate this stop to the caller's
        // advertising.
        mExecutor.execute(service -> service.stopAdvertising(mToken, serviceId,
                        mPackageName, options, resultReceiver),
                e -> handleException(e, asyncResult));
        return asyncResult;
    }

    /**
     * startDiscovery
     *
     * @param serviceId service id
     * @param option    options
     * @return AsyncResult
     */
    public AsyncResult<DiscoveryResultData>
    startDiscovery(String serviceId, StartDiscoveryOptions option) {
        Objects.requireNonNull(serviceId);
        Objects.requireNonNull(option);
        AsyncResult<DiscoveryResultData> asyncResult = AsyncResults.create(TAG,
                "startDiscovery serviceId:%s, options:%s", serviceId, option);
        ResultReceiver resultReceiver = createResultReceiver(asyncResult);
        // Results come back as DiscoveryResultData; found devices are reported through
        // registerDiscoveryListener, not through this result.
        mExecutor.execute(service -> service.startDiscovery(mToken, serviceId, mPackageName,
                option, resultReceiver), e -> handleException(e, asyncResult));
        return asyncResult;
    }

    /**
     * stopDiscovery
     *
     * @param serviceId service ID
     * @return 是否扫描成功
     */
    public AsyncResult<DiscoveryResultData>
    stopDiscovery(String serviceId, StopDiscoveryOptions options) {
        Objects.requireNonNull(serviceId);
        Objects.requireNonNull(options);
        AsyncResult<DiscoveryResultData> asyncResult =
                AsyncResults.create(TAG, "stopDiscovery serviceId:%s, options:%s",
                        serviceId, options);
        ResultReceiver resultReceiver = createResultReceiver(asyncResult);
        // Unlike startDiscovery, this call sends no package name, only the token, service ID and
        // options.
        mExecutor.execute(service -> service.stopDiscovery(mToken,
                        serviceId, options, resultReceiver),
                e -> handleException(e, asyncResult));
        return asyncResult;
    }

    /**
     * 注册发现监听
     *
     * @param serviceId service ID
     * @param listener  discovery listener
     * @return AsyncResult
     */
    public AsyncResult<Void> registerDiscoveryListener(String serviceId,
                                                       DiscoveryListener listener) {
        Objects.requireNonNull(serviceId);
        Objects.requireNonNull(listener);
        AsyncResult<Void> asyncResult =
                AsyncResults.create(TAG, "registerDiscoveryListener serviceId:%s, listener:%s",
                        serviceId, listener);
        ResultReceiver resultReceiver = createResultReceiver(asyncResult);
        // Wraps the listener in a new DiscoveryListenerImpl for this registration.
        mExecutor.execute(service -> service.registerDiscoveryListener(mToken, serviceId,
                        new DiscoveryListenerImpl(listener), resultReceiver),
                e -> handleException(e, asyncResult));
        return asyncResult;
    }

    /**
     * 反注册发现监听
     *
     * @param serviceId service ID
     * @param listener  discovery listener
     * @return AsyncResult
     */
    public AsyncResult<Void> unregisterDiscoveryListener(String serviceId,
                                                         DiscoveryListener listener) {
        Objects.requireNonNull(serviceId);
        Objects.requireNonNull(listener);
        AsyncResult<Void> asyncResult =
                AsyncResults.create(TAG, "unregisterDiscoveryListener serviceId:%s, listener:%s",
                        serviceId, listener);
        ResultReceiver resultReceiver = createResultReceiver(asyncResult);
        // Again a new wrapper around the listener, the same way as in registerDiscoveryListener.
        mExecutor.execute(service -> service.unregisterDiscoveryListener(mToken, serviceId,
                        new DiscoveryListenerImpl(listener), resultReceiver),
                e -> handleException(e, asyncResult));
        return asyncResult;
    }

    /**
     * requestConnection
     *
     * @param serviceId   service ID
     * @param address     IP address
     * @param options     ClientConnectionOption
     * @param listener    ClientConnectionListener
     * @return AsyncResult
     */
    public AsyncResult<RequestConnectionResultData>
    requestConnection(LinkAddress address, String serviceId,
                      ClientConnectionOptions options,
                      ClientConnectionListener listener) {
        Objects.requireNonNull(address);
        Objects.requireNonNull(serviceId);
        Objects.requireNonNull(options);
        Objects.requireNonNull(listener);
        AsyncResult<RequestConnectionResultData> asyncResult =
                AsyncResults.create(TAG,
                        "requestConnection address:%s, serviceId:%s, options:%s",
                        address.toString(), serviceId, options);
        ResultReceiver resultReceiver = createResultReceiver(asyncResult);
        // This overload targets a LinkAddress and sends neither the token nor the package name;
        // the client listener receives the later connection events.
        mExecutor.execute(service -> service.requestConnectionbyAddress(address,
                        serviceId, options, new ClientConnectionListenerImpl(
                                listener), resultReceiver),
                e -> handleException(e, asyncResult));
        return asyncResult;
    }


    /**
     * requestConnection
     *
     * @param deviceId    device ID
     * @param serviceId   service ID
     * @param options     ClientConnectionOptions
     * @param listener    ClientConnectionListener
     * @return AsyncResult
     */
    public AsyncResult<RequestConnectionResultData>
        requestConnection(String deviceId, String serviceId, ClientConnectionOptions options,
                          ClientConnectionListener listener) {
        Objects.requireNonNull(deviceId);
        Objects.requireNonNull(serviceId);
        Objects.requireNonNull(options);
        Objects.requireNonNull(listener);
        AsyncResult<RequestConnectionResultData> asyncResult =
                AsyncResults.create(TAG,
                        "requestConnection deviceId:%s, serviceId:%s, options:%s",
                        deviceId, serviceId, options);
        ResultReceiver resultReceiver = createResultReceiver(asyncResult);
        // This overload targets a device ID and sends the package name but no token.
        mExecutor.execute(service -> service.requestConnection(deviceId, serviceId,
                        mPackageName, options, new ClientConnectionListenerImpl(listener),
                        resultReceiver),
                e -> handleException(e, asyncResult));
        return asyncResult;
    }


    /**
     * disconnect
     *
     * @param connectionId connectionId
     */
    public AsyncResult<Void> disconnect(String connectionId) {
        Objects.requireNonNull(connectionId);
        AsyncResult<Void> asyncResult =
                AsyncResults.create(TAG, "disconnect connectionId:%s", connectionId);
        ResultReceiver resultReceiver = createResultReceiver(asyncResult);
        // Identified only by the connection ID returned from an earlier connection; no token is
        // sent.
        mExecutor.execute(service -> service.disconnect(connectionId, resultReceiver),
                e -> handleException(e, asyncResult));
        return asyncResult;
    }

    public AsyncResult<Void> sendPayload(String connectionId, byte[] data, PayloadOptions options) {
        Objects.requireNonNull(connectionId);
        // Only connectionId and data are null-checked; options may be null and is passed through
        // to the service as given.
        Objects.requireNonNull(data);
        AsyncResult<Void> asyncResult =
                AsyncResults.create(TAG, "sendPayload connectionId:%s, data.len:%s",
                        connectionId, data.length);
        ResultReceiver resultReceiver = createResultReceiver(asyncResult);
        // The byte array goes to the service as given; the log line records only its length.
        mExecutor.execute(service -> service.sendPayload(connectionId, data, options, resultReceiver),
                e -> handleException(e, asyncResult));
        return asyncResult;
    }

    /**
     * startConnectionServer
     *
     * @param serviceId service ID
     * @param mediumType type
     * @return AsyncResult
     */
    public AsyncResult<Void> startConnectionServer(String serviceId, int mediumType) {
        Objects.requireNonNull(serviceId);
        AsyncResult<Void> asyncResult =
                AsyncResults.create(TAG, "startConnectionServer serviceId:%s, mediumType:%s",
                        serviceId, mediumType);
        ResultReceiver resultReceiver = createResultReceiver(asyncResult);
        // mediumType is passed through as a raw int and only logged here.
        mExecutor.execute(service -> service.startConnectionServer(mToken,
                        serviceId, mediumType, resultReceiver),
                e -> handleException(e, asyncResult));
        return asyncResult;
    }

    /**
     * stopConnectionServer
     *
     * @param serviceId service id
     * @param mediumType type
     * @return AsyncResult
     */
    public AsyncResult<Void> stopConnectionServer(String serviceId, int mediumType) {
        Objects.requireNonNull(serviceId);
        AsyncResult<Void> asyncResult =
                AsyncResults.create(TAG, "stopConnectionServer serviceId:%s, mediumType:%s",
                        serviceId, mediumType);
        ResultReceiver resultReceiver = createResultReceiver(asyncResult);
        // Must match the serviceId and mediumType used for startConnectionServer for the service
        // to find the server it refers to.
        mExecutor.execute(service -> service.stopConnectionServer(mToken,
                        serviceId, mediumType, resultReceiver),
                e -> handleException(e, asyncResult));
        return asyncResult;
    }

    /**
     * confirmConnection
     *
     * @param connectionId connection ID
     * @param accept       accept or not
     * @param authData     auth data
     * @return AsyncResult
     */
    public AsyncResult<Void> confirmConnection(String connectionId,
                                               int accept, byte[] authData) {
        // authData is not null-checked and is left out of the log; accept is a raw int forwarded
        // as given.
        Objects.requireNonNull(connectionId);
        AsyncResult<Void> asyncResult =
                AsyncResults.create(TAG, "confirmConnection connectionId:%s, accept:%s",
                        connectionId, accept);
        ResultReceiver resultReceiver = createResultReceiver(asyncResult);
        mExecutor.execute(service -> service.confirmConnection(connectionId, accept, authData,
                        resultReceiver),
                e -> handleException(e, asyncResult));
        return asyncResult;
    }

    /**
     * setHeartbeatMode
     *
     * @param connectionId connectionId
     * @param mode heartbeat mode
     * @return AsyncResult
     */
    public AsyncResult<Void> setHeartbeatMode(String connectionId, HeartbeatMode mode) {
        Objects.requireNonNull(connectionId);
        Objects.requireNonNull(mode);
        AsyncResult<Void> asyncResult =
                AsyncResults.create(TAG, "setHeartbeatMode connectionId:%s, heartbeatMode:%s",
                        connectionId, mode.getType());
        ResultReceiver resultReceiver = createResultReceiver(asyncResult);
        // Only the mode's int type crosses the Binder boundary, and that same value is what gets
        // logged.
        mExecutor.execute(service -> service.setHeartbeatMode(connectionId, mode.getType(),
                        resultReceiver),
                e -> handleException(e, asyncResult));
        return asyncResult;
    }

    /**
     * refreshHeartbeat
     *
     * @param connectionId connectionId
     * @return AsyncResult
     */
    public AsyncResult<Void> refreshHeartbeat(String connectionId) {
        Objects.requireNonNull(connectionId);
        AsyncResult<Void> asyncResult =
                AsyncResults.create(TAG, "refreshHeartbeat connectionId:%s",
                        connectionId);
        ResultReceiver resultReceiver = createResultReceiver(asyncResult);
        mExecutor.execute(service -> service.refreshHeartbeat(connectionId, resultReceiver),
                e -> handleException(e, asyncResult));
        return asyncResult;
    }

    private <T> ResultReceiver createResultReceiver(AsyncResult<T> asyncResult) {
        // Index 0 is this method and index 1 its caller, so method holds a name such as
        // "startDiscovery". It is read now because the receiver runs later on an unrelated stack.
        StackTraceElement[] stackTrace = (new Throwable()).getStackTrace();
        String method = stackTrace[1].getMethodName();
        // With a null Handler, onReceiveResult runs on whichever thread delivers the result rather
        // than on a specific Looper.
        return new ResultReceiver(null) {
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                // Sets the class loader so getParcelable can unmarshal the SDK's Parcelable result
                // types. The bundle is used without a null check, so the service must always send
                // one.
                resultData.setClassLoader(getClass().getClassLoader());
                Log.i(TAG, "%s result code:%s, message:%s, data:%s", method, resultCode,
                        resultData.getString("message"),
                        resultData.getParcelable("data"));
                // Code 0 means success and the "data" parcelable becomes the result value. Any
                // other code fails the result with the service's "message" text and logs version
                // details when debug logging is on.
                if (resultCode == 0) {
                    asyncResult.success(resultData.getParcelable("data"));
                } else {
                    asyncResult.error(resultCode, resultData.getString("message"));
                    printVersion();
                }
            }
        };
    }

    private void getErrMsgMaps() {
        ResultReceiver resultReceiver = new ResultReceiver(null) {
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                // On failure the flag is cleared so the next getErrMsg call can start another
                // fetch; the table stays null.
                if (resultCode != 0) {
                    synchronized (NetBusManager.this) {
                        mIsUpdateErrMsgMaps = false;
                    }
                    return;
                }
                synchronized (NetBusManager.this) {
                    mIsUpdateErrMsgMaps = false;
                    // Replaces the whole table in one step under the lock. Every bundle key must
                    // parse as a decimal integer, and its string value becomes the message, e.g.
                    // key "1001" maps code 1001.
                    mErrMsgMaps = new HashMap<>(resultData.size());
                    for (String key : resultData.keySet()) {
                        mErrMsgMaps.put(Integer.valueOf(key), resultData.getString(key));
                    }
                }
            }
        };
        // Executor errors are ignored here, so mIsUpdateErrMsgMaps stays true and later
        // checkErrMsgMaps calls will not start a new fetch.
        mExecutor.execute(service -> service.getErrMsgMaps(resultReceiver),
                e -> {
                });
    }

    /**
     * Synchronized on the class, not on the instance, so creating the instance does not contend
     * with the instance-lock methods.
     */
    public synchronized static NetBusManager getInstance(Context context) {
        Objects.requireNonNull(context);
        if (sInstance == null) {
            sInstance = new NetBusManager(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Every executor failure maps to code -1. The exception's message, which may be null, becomes
     * the error text.
     */
    private <T> void handleException(Exception e, AsyncResult<T> asyncResult) {
        Log.e(TAG, e.getMessage(), e);
        asyncResult.error(-1, e.getMessage());
    }

    private void printVersion() {
        // Runs only when debug logging is on, so failed requests in release builds cost no extra
        // service call.
        if (!Log.isDebug()) {
            return;
        }
        Log.i(TAG, "sdk versionCode:%s, versionName:%s", NetBusUtils.getVersionCode(mContext),
                NetBusUtils.getVersionName(mContext));
        Version version;
        // Copies the cached version under the lock and then logs without holding it.
        synchronized (this) {
            version = mServiceVersion;
        }
        if (version != null) {
            Log.i(TAG, String.format("service versionCode:%s, versionName:%s",
                    version.mVersionCode, version.mVersionName));
            return;
        }
        // First call with no cached version: asks the service once, logs the reply and caches it,
        // so later failures log from the cache.
        ResultReceiver resultReceiver = new ResultReceiver(null) {
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                // The reply's result code is not examined; whatever versionCode and versionName
                // the bundle holds are logged and cached.
                int versionCode = resultData.getInt("versionCode");
                String versionName = resultData.getString("versionName");
                Log.i(TAG, String.format("service versionCode:%s, versionName:%s",
                        versionCode, versionName));
                synchronized (NetBusManager.this) {
                    mServiceVersion = new Version(versionCode, versionName);
                }
            }
        };
        // Executor errors are swallowed; the next failed request will simply try again because
        // mServiceVersion is still null.
        mExecutor.execute(service -> service.getVersion(resultReceiver),
                e -> {
                });
    }

    /**
     * debugEnabled
     *
     * @param enabled 是否打开log
     */
    public void debugEnabled(boolean enabled) {
        // Switches the shared Log helper on or off; this also decides whether printVersion does
        // anything.
        Log.debugEnabled(enabled);
    }


    /**
     * getErrMsg
     *
     * @param code 错误码
     * @return 错误码描述信息
     */
    public String getErrMsg(int code) {
        String msg;
        // Reading the table and triggering a fetch happen under the same lock; checkErrMsgMaps
        // takes that lock again, which Java's reentrant monitors allow.
        synchronized (this) {
            if (mErrMsgMaps != null) {
                msg = mErrMsgMaps.get(code);
            } else {
                msg = null;
                // Does not wait for the fetch. This call falls through to the generic text, and a
                // later call may see the loaded table.
                checkErrMsgMaps();
            }
        }

        if (msg != null) {
            return msg;
        }
        // Fallback when the table is missing or lacks the code. For example, code 0 gives
        // "success", and code 7 with no entry gives "failed".
        return code == 0 ? "success" : "failed";
    }


    /**
     * registerDeathRecipient
     *
     * @param deathRecipient monitor
     */
    public synchronized void registerDeathRecipient(DeathRecipient deathRecipient) {
        Objects.requireNonNull(deathRecipient);
        WeakReference<DeathRecipient> ref = new WeakReference<>(deathRecipient);
        // Drops any earlier reference to this same object, compared by identity, so one recipient
        // is never called twice; re-registering moves it to the end of the call order.
        mWeakReferenceList.removeIf(reference -> reference.get() == deathRecipient);
        mWeakReferenceList.add(ref);
    }

    /**
     * unregisterDeathRecipient
     *
     * @param deathRecipient monitor
     */
    synchronized public void unregisterDeathRecipient(DeathRecipient deathRecipient) {
        Objects.requireNonNull(deathRecipient);
        // Matches by identity. A recipient that was never registered leaves the list unchanged.
        mWeakReferenceList.removeIf(ref -> ref.get() == deathRecipient);
    }

    /**
     * setDiscoveryConfig
     *
     * @param conf conf name
     * @param value conf value
     * @return AsyncResult
     */
    public AsyncResult<Void> setDiscoveryConfig(int conf, long value) {
        // Built directly with new rather than through AsyncResults.create, so it takes no log tag
        // or description; the receiver still reports "setDiscoveryConfig" from the stack.
        AsyncResult<Void> asyncResult = new AsyncResult<Void>();
        ResultReceiver resultReceiver = createResultReceiver(asyncResult);
        // conf and value are raw numbers forwarded with the token; their meaning is defined by the
        // service.
        mExecutor.execute(service -> service.setDiscoveryConfig(
                        mToken, conf, value, resultReceiver),
                e -> handleException(e, asyncResult));
        return asyncResult;
    }

    /**
     * setAdvertisingConfig
     *
     * @param conf conf name
     * @param value conf value
     */
    public AsyncResult<Void> setAdvertisingConfig(int conf, long value) {
        // Same pattern as setDiscoveryConfig, but for advertising settings.
        AsyncResult<Void> asyncResult = new AsyncResult<>();
        ResultReceiver resultReceiver = createResultReceiver(asyncResult);
        mExecutor.execute(service -> service.setAdvertisingConfig(
                        mToken, conf, value, resultReceiver),
                e -> handleException(e, asyncResult));
        return asyncResult;
    }

    /**
     * PayloadListenerImpl
     */
    public static class PayloadListenerImpl extends IPayloadListener.Stub {
        public final PayloadListener mListener;

        public PayloadListenerImpl(PayloadListener listener) {
            mListener = listener;
        }

        @Override
        public void onReceivePayload(String connectionId, byte[] data) {
            // Reads data.length for the log before forwarding, so the service must not deliver a
            // null array.
            Log.i(TAG, "IPayloadListener.onReceivePayload connectionId:%s, data.len:%s",
                    connectionId, data.length);
            // Passes the call as a Runnable to the listener's own execute method, so the
            // listener's implementation decides how the callback is run.
            mListener.execute(() -> mListener.onReceivePayload(connectionId, data));
        }
    }

    /**
     * ServerConnectionListenerImpl
     */
    public static class ServerConnectionListenerImpl extends IServerConnectionListener.Stub {
        public final ServerConnectionListener mListener;

        public ServerConnectionListenerImpl(ServerConnectionListener listener) {
            mListener = listener;
        }

        @Override
        public void onConfirmRequired(String devId, String serviceId, ConnectionInfo info) {
            Log.i(TAG,
                    "IServerConnectionListener.onConfirmRequired deviceId:%s, serviceId:%s, info:%s",
                    devId, serviceId, info);
            mListener.execute(() -> mListener.onConfirmRequired(devId, serviceId, info));
        }

        @Override
        public void onConnectFailed(String devId, String serviceId, String connectionId,
                                    int errorCode, ConnectionUserInfo userInfo) {
            // The log text carries the client-side prefix although this is the server stub; the
            // user info is logged and forwarded unchanged.
            Log.i(TAG,
                    "IClientConnectionListener.onConnectFailed deviceId:%s, serviceId:%s, connectionId:%s"
                            +", errorCode:%s, userInfo:%s",
                    devId, serviceId, connectionId, errorCode, userInfo);
            mListener.execute(() -> mListener.onConnectFailed(devId, serviceId,
                                                              connectionId, errorCode, userInfo));
        }

        @Override
        public void onConnected(String devId, String serviceId, ConnectionInfo info) {
            Log.i(TAG, "IServerConnectionListener.onConnected deviceId:%s, serviceId:%s, info:%s",
                    devId, serviceId, info);
            mListener
                    .execute(() -> mListener.onConnected(devId, serviceId, info));
        }

        @Override
        public void onDisconnected(String devId, String serviceId, DisconnectionInfo info) {
            Log.i(TAG,
                    "IServerConnectionListener.onDisconnected deviceId:%s, serviceId:%s, info:%s",
                    devId, serviceId, info);
            mListener
                    .execute(() -> mListener.onDisconnected(devId, serviceId, info));
        }

        @Override
        public void onServerStatusChanged(String serviceId, int mediumType, int status) {
            Log.i(TAG,
                    "IServerConnectionListener.onServerStatusChanged serviceId:%s, mediumType:%s, status:%s",
                    serviceId, mediumType, status);
            mListener
                    .execute(() -> mListener.onServerStatusChanged(serviceId, mediumType, status));
        }
    }

    /**
     * ClientConnectionListenerImpl
     */
    public static class ClientConnectionListenerImpl extends IClientConnectionListener.Stub {
        public final ClientConnectionListener mListener;

        public ClientConnectionListenerImpl(ClientConnectionListener listener) {
            mListener = listener;
        }

        @Override
        public void onConfirmRequired(String devId, String serviceId, ConnectionInfo info) {
            Log.i(TAG,
                    "IClientConnectionListener.onConfirmRequired deviceId:%s, serviceId:%s, info:%s",
                    devId, serviceId, info);
            mListener.execute(() -> mListener.onConfirmRequired(devId, serviceId, info));
        }

        @Override
        public void onConnectFailed(String devId, String serviceId, String connectionId,
                                    int errorCode, ConnectionUserInfo errorMessage) {
            Log.i(TAG,
                    "IClientConnectionListener.onConnectFailed deviceId:%s, serviceId:%s, connectionId:%s"
                            +", errorCode:%s, errorMessage:%s",
                    devId, serviceId, connectionId, errorCode, errorMessage);
            mListener.execute(() -> mListener.onConnectFailed(devId, serviceId,
                                                              connectionId, errorCode, errorMessage));
        }

        @Override
        public void onConnected(String devId, String serviceId, ConnectionInfo info) {
            Log.i(TAG, "IClientConnectionListener.onConnected deviceId:%s, serviceId:%s, info:%s",
                    devId, serviceId, info);
            mListener
                    .execute(() -> mListener.onConnected(devId, serviceId, info));
        }

        @Override
        public void onDisconnected(String devId, String serviceId, DisconnectionInfo info) {
            Log.i(TAG,
                    "IClientConnectionListener.onDisconnected deviceId:%s, serviceId:%s, info:%s",
                    devId, serviceId, info);
            mListener
                    .execute(() -> mListener.onDisconnected(devId, serviceId, info));
        }
    }

    /**
     * DiscoveryListenerImpl
     */
    public static class DiscoveryListenerImpl extends IDiscoveryListener.Stub {
        public final DiscoveryListener mListener;

        public DiscoveryListenerImpl(DiscoveryListener listener) {
            mListener = listener;
        }

        @Override
        public void onDeviceFound(String serviceId, DeviceInfo info) {
            Log.i(TAG, "IDiscoveryListener.onDeviceFound serviceId:%s, info:%s",
                    serviceId, info);
            mListener.execute(() -> mListener.onDeviceFound(serviceId, info));
        }

        @Override
        public void onDeviceLost(String serviceId, DeviceInfo info) {
            Log.i(TAG, "IDiscoveryListener.onDeviceLost serviceId:%s, info:%s",
                    serviceId, info);
            mListener.execute(() -> mListener.onDeviceLost(serviceId, info));
        }

        @Override
        public void onDeviceInfoChanged(String serviceId, int changeType, DeviceInfo info) {
            // changeType is forwarded to the listener but left out of the log line.
            Log.i(TAG, "IDiscoveryListener.onDeviceInfoChanged serviceId:%s, info:%s",
                    serviceId, info);
            mListener.execute(() -> mListener.onDeviceInfoChanged(serviceId, changeType, info));
        }

        @Override
        public void onReceiveData(String serviceId, String devId, DiscoveryData discoveryData) {
            // A null data or extendData array logs its length as -1, which keeps it apart from an
            // empty array logging 0.
            Log.i(TAG, "IDiscoveryListener.onReceiveData serviceId:%s, deviceId:%s, mediumType:%s,"
                            + " data.len:%s, extendData.len:%s", serviceId, devId,
                    discoveryData.getMediumType(),
                    discoveryData.getData() != null ? discoveryData.getData().length : -1,
                    discoveryData.getExtendData() != null ? discoveryData.getExtendData().length : -1);
            mListener.execute(() -> mListener.onReceiveData(serviceId, devId, discoveryData));
        }
    }

    /**
     * Immutable pair cached by printVersion; the name must be non-null.
     */
    public static final class Version {
        public final String mVersionName;
        public final int mVersionCode;

        public Version(int versionCode, String versionName) {
            Objects.requireNonNull(versionName);
            mVersionCode = versionCode;
            mVersionName = versionName;
        }
    }

    /**
     * Weak reference whose equality follows the referent's identity. Two references to the same
     * object are equal, and two cleared ones compare null to null and are also equal.
     */
    public static final class MyWeakReference<T> extends WeakReference<T> {
        /**
         * Creates a new weak reference that refers to the given object.  The new
         * reference is not registered with any queue.
         *
         * @param referent object the new weak reference will refer to
         */
        public MyWeakReference(T referent) {
            super(referent);
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof MyWeakReference)) {
                return false;
            }

            // Compares by ==, not by the referent's equals, which is what hashCode's
            // identityHashCode matches.
            return ((MyWeakReference<?>) obj).get() == get();
        }

        @Override
        public int hashCode() {
            // Consistent with equals, which compares referents by identity
            return System.identityHashCode(get());
        }
    }
}
