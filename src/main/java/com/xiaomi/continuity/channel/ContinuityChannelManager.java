/*
 * Lazily created singleton that apps use to create, confirm, destroy and listen on data channels;
 * those calls are checked for null and handed to an NChannelManager. getChannelInfoExt goes to the
 * connection manager directly instead. The manager also keeps a list of app death callbacks. When
 * the connection manager reports a binder death, the manager waits 100 ms on the main looper and
 * then posts every registered callback to the main thread.
 */
package com.xiaomi.continuity.channel;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.continuity.ContinuityServiceListener;
import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.netbus.LinkAddress;
import com.xiaomi.continuity.netbus.utils.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/**
 * 下半链路（channel包）对外管理接口
 */
public class ContinuityChannelManager {

    private static final String TAG = "ContinuityChannel.Manager";
    private static ContinuityChannelManager mInstance;
    /**
     * Static but assigned in the constructor, so it holds the connection manager of the single
     * instance; getChannelInfoExt reads it.
     */
    private static ContinuityConnectionManager mConnManager;
    /**
     * Bound to the main looper, so the death debounce and every app death callback run on the main
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept as one instance so removeCallbacks can find and cancel a pending run before a new one
     * is posted.
     */
    private final Runnable mBinderRunnable = this::binderDied;
    /**
     * Copy-on-write lets binderDied iterate while callbacks are being added or removed without a
     * ConcurrentModificationException.
     */
    private final List<Runnable> mDeathList = new CopyOnWriteArrayList<>();
    private final NChannelManager mNChMgr;

    // 在主线程通知所有已注册的死亡回调
    private synchronized void binderDied() {
        Log.d(TAG, "binderDied need notify app.size=" + mDeathList.size());
        // Each callback is posted as its own message instead of being run here, so a slow or
        // throwing callback does not block the loop over the rest.
        for (Runnable runnable : mDeathList) {
            mHandler.post(runnable);
        }
    }

    private ContinuityChannelManager(Context context, ContinuityConnectionManager connManager) {
        Objects.requireNonNull(context);
        Objects.requireNonNull(connManager);

        mConnManager = connManager;
        // Only the application context is passed on, so the singleton does not keep the caller's
        // context alive.
        mNChMgr = new NChannelManager(context.getApplicationContext(), connManager);
        connManager.addServiceListener(new ContinuityServiceListener() {
            @Override
            public void onBinderDied() {
                // Debounces death notices: a notice cancels any pending run and schedules a new
                // one 100 ms later. For example, notices at 0, 40 and 80 ms give a single
                // binderDied at 180 ms.
                mHandler.removeCallbacks(mBinderRunnable);
                mHandler.postDelayed(mBinderRunnable, 100);
            }
        });
    }

    /**
     * @param context 业务进程的应用Context
     */
    public synchronized static ContinuityChannelManager getInstance(Context context) {
        // Only the context from the first call is used; later calls return the existing instance
        // and ignore their argument.
        if (mInstance == null) {
            ContinuityConnectionManager connManager
                    = ContinuityConnectionManager.getInstance(context);
            mInstance = new ContinuityChannelManager(context, connManager);
        }

        return mInstance;
    }

    /**
     * 确认建立数据通道
     *
     * @param channelId 数据通道ID
     * @param accept    确认建立结果
     */
    public int confirmChannel(int channelId, int accept) {
        // The result from NChannelManager is returned unchanged.
        return mNChMgr.confirmChannel(channelId, accept);
    }

    /**
     * 创建一个业务的传输通道
     *
     * @param peerApp 对端应用信息
     * @param options 通道选项
     * @param listener    监听
     * @param executor    监听在线程池回调
     * @return 返回通道ID
     */
    public int createChannel(LinkAddress peer, ServiceName peerApp, ClientChannelOptions options,
            ChannelListener listener, Executor executor) {
        // Null arguments throw a NullPointerException here, before anything reaches
        // NChannelManager.
        Objects.requireNonNull(peer);
        Objects.requireNonNull(peerApp);
        Objects.requireNonNull(options);
        Objects.requireNonNull(listener);
        Objects.requireNonNull(executor);
        // This LinkAddress overload goes to createChannel2, while the String overload below goes
        // to createChannel.
        return mNChMgr.createChannel2(peer, peerApp, options, listener, executor);
    }

    /**
     * 创建一个业务的传输通道
     *
     * @param peerApp 对端应用信息
     * @param options 通道选项
     * @param listener    监听
     * @param executor    监听在线程池回调
     * @return 返回通道ID
     */
    public int createChannel(String peer, ServiceName peerApp, ClientChannelOptions options,
            ChannelListener listener, Executor executor) {
        Objects.requireNonNull(peer);
        Objects.requireNonNull(peerApp);
        Objects.requireNonNull(options);
        Objects.requireNonNull(listener);
        Objects.requireNonNull(executor);
        return mNChMgr.createChannel(peer, peerApp, options, listener, executor);
    }

    /**
     * service业务断开数据传输通道
     *
     * @param channelId 数据通道ID
     * @return 断开结果
     */
    public int destroyChannel(int channelId) {
        return mNChMgr.destroyChannel(channelId);
    }

    /**
     * @param channelId 通道ID
     * @param infoType  信息类型
     * @return bundle 返回具体的值, 具体类型参见 constant/ChannelInfoKeyType
     */
    public Bundle getChannelInfoExt(int channelId, int infoType) {
        // This goes to the connection manager, not NChannelManager; the infoType values are listed
        // in ChannelInfoKeyType.
        return mConnManager.getChannelInfoExt(channelId, infoType);
    }

    /**
     * 注册监听
     *
     * @param options 通道选项
     * @param listener    监听
     * @param executor    监听在线程池回调
     * @return 返回值
     */
    public int registerChannelListener(ServiceName service, ServerChannelOptions options,
            ChannelListener listener, Executor executor) {
        Objects.requireNonNull(service);
        Objects.requireNonNull(options);
        Objects.requireNonNull(listener);
        Objects.requireNonNull(executor);
        Log.e(TAG, "API接口层调用注册registerChannelListener, serviceName: "
                + service.toMergeString() + ", trustLevel:" + options.getTrustLevel());
        return mNChMgr.registerChannelListener(service, options, listener,executor);
    }

    /**
     * 注册死亡回调
     */
    public synchronized void registerDeathCallback(Runnable run) {
        Objects.requireNonNull(run);
        // Duplicates are kept, so a Runnable added twice is posted twice for each death.
        mDeathList.add(run);
        Log.d(TAG, "registerDeathCallback.size=" + mDeathList.size());
    }

    /**
     * 注销监听
     *
     * @return 返回值
     */
    public int unregisterChannelListener(ServiceName service) {
        Objects.requireNonNull(service);
        Log.e(TAG, "API接口层调用注销unregisterChannelListener, serviceName: "
                + service);
        return mNChMgr.unregisterChannelListener(service);
    }

    /**
     * 反注册死亡回调
     */
    public synchronized void unregisterDeathCallback(Runnable run) {
        Objects.requireNonNull(run);
        // List.remove drops only the first matching occurrence, so a callback added twice needs
        // two unregister calls.
        mDeathList.remove(run);
        Log.d(TAG, "unregisterDeathCallback.size=" + mDeathList.size());
    }

    /**
     * These three annotations have source retention only; they mark code and have no runtime
     * effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LyraBluetoothPermission {
        String value() default "";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface LyraWifiP2PPermission {
        String value() default "";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface LyraWifiPermission {
        String value() default "";
    }
}
