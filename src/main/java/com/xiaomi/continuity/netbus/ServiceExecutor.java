/*
 * Runs caller tasks against a bound AIDL service on one shared background thread, binding lazily
 * when a task finds no service. execute queues a Runnable that reads mService; if it is null,
 * binderService calls bindService and waits on the condition until setService, called from
 * onServiceConnected, signals or 20 seconds pass. mService and the binding flag are guarded by the
 * lock in mBindState. binderDied, reached from binder death, disconnection or the default
 * exception handler, unlinks the death link, clears mService and forwards to the caller's
 * DeathRecipient, so the next task binds again.
 */
package com.xiaomi.continuity.netbus;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.xiaomi.continuity.netbus.utils.Log;

import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 代理指定Service的一系列操作。该类提供将未知的异常通过DeathRecipient.binderDied()回调传递给服务的持有者，
 * 并在1线程的ThreadPoolExecutor中执行服务端方法调用
 *
 * @param <T> 服务端aidl对应的 interface类
 */
public final class ServiceExecutor<T extends IInterface> {
    /**
     * Static, so every instance shares one worker thread and tasks run one at a time in submission
     * order; a bind wait blocks the tasks queued behind it. Once 256 tasks are pending, the oldest
     * is dropped silently and neither runs nor reaches its handler.
     */
    private static final Executor sExecutor = new ThreadPoolExecutor(1, 1, 10L,
            TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(256, true),
            new ThreadPoolExecutor.DiscardOldestPolicy());
    /**
     * In seconds; the upper bound binderService waits for onServiceConnected.
     */
    private static final Long SERVICE_BIND_TIME_OUT = 20L;
    private final AsInterface<T> mAsInterface;
    private final Context mContext;
    private final Intent mIntent;
    private final BindState mBindState;
    private final String mTag;
    private final IBinder.DeathRecipient mRecipient;
    /**
     * Kept as one object so unlinkToDeath receives the same recipient linkToDeath registered; a
     * fresh method reference would be a different object.
     */
    private final IBinder.DeathRecipient mDeath = this::binderDied;

    /**
     * Guarded by mBindState.mLock; null means not bound or already treated as dead.
     */
    private T mService = null;

    /**
     * 构造，合并了bindService和getService过程
     *
     * @param context           context
     * @param intent            要绑定的service的intent
     * @param tag               标签
     * @param aidlAsInterface   asInterface方法
     * @param deathRecipient    死亡监听
     */
    public ServiceExecutor(Context context, Intent intent, String tag, AsInterface<T> aidlAsInterface,
            IBinder.DeathRecipient deathRecipient) {
        Objects.requireNonNull(context);
        Objects.requireNonNull(intent);
        Objects.requireNonNull(tag);
        Objects.requireNonNull(aidlAsInterface);
        Objects.requireNonNull(deathRecipient);
        // Only the application context is kept, and bindService is called on it.
        mContext = context.getApplicationContext();
        mIntent = intent;
        mTag = tag;
        mAsInterface = aidlAsInterface;
        mRecipient = deathRecipient;
        mBindState = new BindState();
    }

    /**
     * Acts only while a service is held; a call after the service was cleared does nothing and
     * does not reach mRecipient.
     */
    private void binderDied() {
        Log.i(mTag, "binderDied()");
        T t = getService();
        if (t != null) {
            try {
                // unlinkToDeath throws NoSuchElementException when the recipient is not linked; it
                // is logged and cleanup continues.
                t.asBinder().unlinkToDeath(mDeath, 0);
            } catch (NoSuchElementException | NullPointerException ex) {
                ex.printStackTrace();
            }
            setService(null);
            mRecipient.binderDied();
        }
    }

    /**
     * Runs on the executor thread and holds the lock from the flag check through the wait; await
     * releases it so setService can take it and signal.
     */
    private void binderService() throws InterruptedException {
        Log.d(mTag, "binderService()");
        mBindState.mLock.lock();
        // When a bind is already marked in progress, skips bindService and only waits for the
        // signal.
        if (!mBindState.mIsBinding) {
            mBindState.mIsBinding = true;
            ServiceConnection connection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    Log.d(mTag, "onServiceConnected()");
                    setService(service);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    Log.d(mTag, "onServiceDisconnected()");
                    binderDied();
                }
            };
            try {
                mContext.bindService(mIntent,
                        connection,
                        Context.BIND_AUTO_CREATE | NetBusUtils.getBindServiceFlags());
            } catch (RuntimeException e) {
                mBindState.mIsBinding = false;
                mBindState.mLock.unlock();
                throw e;
            }
        }
        try {
            boolean timeout =
                    !mBindState.mCondition.await(SERVICE_BIND_TIME_OUT, TimeUnit.SECONDS);
            Log.d(mTag, "bind service timeout:%s", timeout);
        } finally {
            // Cleared after every wait, so the next task that finds no service starts a new bind.
            mBindState.mIsBinding = false;
            mBindState.mLock.unlock();
        }
    }

    private T getService() {
        mBindState.mLock.lock();
        try {
            return mService;
        } finally {
            mBindState.mLock.unlock();
        }
    }

    /**
     * Default handler for execute(task): any failure, including a RemoteException from the task,
     * is treated as service death.
     */
    private void handleException(Exception e) {
        Log.e(mTag, e.getMessage(), e);
        binderDied();
    }

    /**
     * 在线程池中调用{@link Task#onRun(T)} 方法。并且该异步实现了和IPC类似的服务代理死亡的处理，使用者可以像使用aidl的IPC
     * interface对象一样使用本类。通信采用{@link #handleException(Exception)} 处理异常
     *
     * @param task 代理操作
     */
    public void execute(Task<T> task) {
        execute(task, this::handleException);
    }

    /**
     * 在线程池中调用{@link Task#onRun(T)} 方法。并且该异步实现了和IPC类似的服务代理死亡的处理，使用者可以像使用aidl的IPC
     * interface对象一样使用本类
     *
     * @param task             代理操作
     * @param exceptionHandler 异常处理
     */
    public void execute(Task<T> task, ExceptionHandler exceptionHandler) {
        Objects.requireNonNull(task);
        Objects.requireNonNull(exceptionHandler);
        // A second null check covers a timed-out wait or a failed link; exceptions from binding,
        // interruption or the task all go to the handler.
        Runnable r = () -> {
            T service = getService();
            try {
                if (service == null) {
                    binderService();
                    service = getService();
                }
                if (service == null) {
                    exceptionHandler.onError(new RuntimeException("service is null,bind failed"));
                } else {
                    task.onRun(service);
                }
            } catch (Exception e) {
                exceptionHandler.onError(e);
            }
        };
        sExecutor.execute(r);
    }

    /**
     * Called with a binder from onServiceConnected and with null from binderDied. If linkToDeath
     * throws, mService keeps its old value and handleException calls binderDied, which can take
     * the held lock again because it is reentrant.
     */
    public void setService(IBinder binder) {
        mBindState.mLock.lock();
        try {
            if (binder != null) {
                binder.linkToDeath(mDeath, 0);
                mService = mAsInterface.asInterface(binder);
            } else {
                mService = null;
            }
        } catch (Exception e) {
            handleException(e);
        } finally {
            // Signalled in finally so a waiting bind wakes even when linking fails.
            mBindState.mCondition.signalAll();
            mBindState.mLock.unlock();
        }
    }

    /**
     * 绑定状态
     */
    public static class BindState {
        /**
         * Guards mService and mIsBinding; mCondition is awaited by binderService and signalled by
         * setService.
         */
        private final ReentrantLock mLock;
        private final Condition mCondition;
        private boolean mIsBinding;

        /**
         * 构造
         */
        public BindState() {
            mLock = new ReentrantLock();
            mCondition = mLock.newCondition();
            mIsBinding = false;
        }
    }

    /**
     * 代理方法
     *
     * @param <T>
     */
    public interface Task<T> {
        /**
         * 在线程池中执行代理
         *
         * @param service aidl interface
         * @throws RemoteException
         */
        void onRun(T service) throws RemoteException;
    }

    /**
     * 异常处理器
     */
    public interface ExceptionHandler {
        /**
         * 在{@link ServiceExecutor#execute(Task)}的代理操作中产生异常时被回调
         *
         * @param exception exception
         */
        void onError(Exception exception);
    }

    /**
     * aidl as interface接口
     *
     * @param <T>
     */
    public interface AsInterface<T> {
        /**
         * aidl的asInterface方法
         *
         * @param binder binder
         * @return service
         */
        T asInterface(IBinder binder);
    }
}
