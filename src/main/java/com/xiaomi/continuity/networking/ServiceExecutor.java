/*
 * Runs caller functions against a bound Android service of interface type T, binding on demand.
 * Each execute call wraps the work in a FutureTask on a static pool shared by every instance. When
 * no service is held, the task calls bindService with callbacks delivered on this instance's own
 * HandlerThread, then waits up to 4 seconds on a condition that setService signals. The caller
 * itself waits at most 3 seconds before falling back to the default value. mService and the
 * binding flag are guarded by the BindState lock, and a death or disconnect clears the service and
 * forwards the event to the supplied recipient.
 */
package com.xiaomi.continuity.networking;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Process;
import android.os.UserHandle;

import com.xiaomi.continuity.netbus.NetBusUtils;
import com.xiaomi.continuity.netbus.utils.Log;
import com.xiaomi.continuity.util.LooperExecutor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Objects;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Function;
import java.util.function.Supplier;

public final class ServiceExecutor<T extends IInterface> {
    /**
     * Seconds binderService waits on the bind condition; longer than the 3-second limit in
     * execute, so a slow bind can finish after the caller has already received its default.
     */
    private static final Long SERVICE_BIND_TIME_OUT = 4L;
    /**
     * One core thread, up to three, idle threads kept 10 seconds, and a fair 128-slot queue; extra
     * threads start only once the queue is full, and then the oldest queued task is dropped, so a
     * dropped FutureTask never completes and its caller times out.
     */
    private static final Executor sExecutor = new ThreadPoolExecutor(1, 3, 10, TimeUnit.SECONDS, new ArrayBlockingQueue<>(128, true), new ThreadPoolExecutor.DiscardOldestPolicy());
    private final AsInterface<T> mAsInterface;
    private LooperExecutor mBindExecutor = null;
    private Handler mBindHandler = null;
    private final BindState mBindState;
    /**
     * Same instance is linked in setService and unlinked in binderDied; unlinkToDeath only matches
     * the recipient object that was linked.
     */
    private final IBinder.DeathRecipient mDeath = this::binderDied;
    private final Context mContext;
    private T mService;
    private final Intent mIntent;
    private final String mTag;
    private final IBinder.DeathRecipient mRecipient;

    public ServiceExecutor(Context context, Intent intent, String tag, AsInterface<T> asInterface, IBinder.DeathRecipient recipient) {
        Objects.requireNonNull(context);
        Objects.requireNonNull(intent);
        Objects.requireNonNull(tag);
        Objects.requireNonNull(asInterface);
        Objects.requireNonNull(recipient);
        // Runs before any field is assigned, so mBindHandler is still null and each instance
        // starts its own HandlerThread.
        startBindThread();
        this.mContext = context.getApplicationContext();
        this.mIntent = intent;
        this.mTag = tag;
        this.mAsInterface = asInterface;
        this.mRecipient = recipient;
        this.mBindState = new BindState();
    }

    /**
     * Looks up Context.bindServiceAsUser reflectively and binds as the current process user; any
     * reflection failure is printed and reported as false.
     */
    private boolean bindServiceAsUser(Context context, Intent intent, ServiceConnection serviceConnection, int i, Handler handler) {
        Log.d(mTag, "bindServiceAsUser()");
        UserHandle userHandle = Process.myUserHandle();
        try {
            Method method = Context.class.getMethod("bindServiceAsUser", Intent.class, ServiceConnection.class, Integer.TYPE, Handler.class, UserHandle.class);
            return (boolean) method.invoke(context, intent, serviceConnection, i, handler, userHandle);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Does nothing when no service is held, so a call after the service was cleared does not reach
     * mRecipient again; handleException also ends here, so any error drops the connection and the
     * next execute rebinds.
     */
    private void binderDied() {
        Log.i(this.mTag, "binderDied()");
        T service = getService();
        if (service != null) {
            service.asBinder().unlinkToDeath(this.mDeath, 0);
            this.setService(null);
            this.mRecipient.binderDied();
        }
    }

    private void binderService() throws InterruptedException {
        Log.d(this.mTag, "binderService()");
        // Held across the call; await below releases it while waiting, which lets setService on
        // the bind thread take the lock and signal.
        mBindState.mLock.lock();
        // A thread arriving while another bind is in progress skips bindService and just waits on
        // the same condition.
        if (!mBindState.mIsBinding) {
            mBindState.mIsBinding = true;
            ServiceConnection serviceConnection = new ServiceConnection() {
                @Override // android.content.ServiceConnection
                public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                    Log.d(ServiceExecutor.this.mTag, "onServiceConnected()");
                    setService(iBinder);
                }

                @Override // android.content.ServiceConnection
                public void onServiceDisconnected(ComponentName componentName) {
                    Log.d(ServiceExecutor.this.mTag, "onServiceDisconnected()");
                    binderDied();
                }
            };
            int flag = Context.BIND_AUTO_CREATE;

            flag |= NetBusUtils.getBindServiceFlags();
            try {
                this.mContext.bindService(mIntent, flag, mBindExecutor, serviceConnection);
            } catch (RuntimeException e) {
                mBindState.mIsBinding = false;
                mBindState.mLock.unlock();
                throw e;
            }
        }
        try {
            // Wakes on any setService call, including a null one, and a timeout is only logged;
            // callers re-read getService to learn the outcome.
            if (!mBindState.mCondition.await(SERVICE_BIND_TIME_OUT, TimeUnit.SECONDS)) {
                Log.d(this.mTag, "bind service timeout");
            }
        } finally {
            mBindState.mIsBinding = false;
            mBindState.mLock.unlock();
        }
    }

    /**
     * Read under the lock so the value written by the bind-thread callbacks is seen.
     */
    private T getService() {
        BindState bindState = this.mBindState;
        bindState.mLock.lock();
        try {
            return this.mService;
        } finally {
            bindState.mLock.unlock();
        }
    }

    private void handleException(Exception exception) {
        Log.e(this.mTag, exception.getMessage(), exception);
        binderDied();
    }

    private void startBindThread() {
        if (mBindHandler == null) {
            HandlerThread handlerThread = new HandlerThread("ServiceExecutorHandler");
            handlerThread.start();
            mBindHandler = new Handler(handlerThread.getLooper());
        }
        mBindExecutor = new LooperExecutor(mBindHandler.getLooper());
    }

    public <R> R execute(Function<T, R> function) {
        // Uses handleException, so a failing function also drops the connection; the result is
        // null on failure.
        return this.execute(function, this::handleException, null);
    }

    public <R> R execute(Function<T, R> function, ExceptionHandler exceptionHandler, Supplier<R> defaultValue) {
        Objects.requireNonNull(function);
        Objects.requireNonNull(exceptionHandler);
        Callable<R> callable = () -> {
            T service = this.getService();
            try {
                // Example: if the bind connects after 3.5 seconds, the caller has already returned
                // the default at 3 seconds, but this task still completes and the next call finds
                // the service set.
                if (service == null) {
                    this.binderService();
                    service = this.getService();
                }
                if (service != null) {
                    return function.apply(service);
                }
                exceptionHandler.onError(new RuntimeException("service is null,bind failed"));
            } catch (Exception e) {
                exceptionHandler.onError(e);
            }
            if (defaultValue != null) {
                return defaultValue.get();
            } else {
                return null;
            }
        };
        FutureTask<R> futureTask = new FutureTask<>(callable);
        sExecutor.execute(futureTask);
        try {
            return futureTask.get(3, TimeUnit.SECONDS);
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            e.printStackTrace();
            return defaultValue != null ? defaultValue.get() : null;
        }
    }

    public <R> R execute(Function<T, R> function, Supplier<R> defaultValue) {
        return this.execute(function, this::handleException, defaultValue);
    }

    /**
     * Binds in the background without a result; a failed bind or error goes to handleException.
     */
    public void postBindService() {
        Runnable runnable = () -> {
            T service = this.getService();
            try {
                if (service == null) {
                    this.binderService();
                    service = this.getService();
                }
                if (service == null) {
                    this.handleException(new RuntimeException("service is null,bind failed"));
                }
            } catch (Exception e) {
                handleException(e);
            }
        };
        ServiceExecutor.sExecutor.execute(runnable);
    }

    /**
     * Called with a binder from onServiceConnected and with null from binderDied. The lock is
     * reentrant, so handleException here can reach binderDied and nested setService(null) without
     * deadlock. If linkToDeath throws because the binder has already died, mService keeps its
     * previous value.
     */
    public void setService(IBinder iBinder) {
        BindState bindState = mBindState;
        bindState.mLock.lock();
        try {
            if (iBinder != null) {
                iBinder.linkToDeath(this.mDeath, 0);
                mService = this.mAsInterface.asInterface(iBinder);
            } else {
                this.mService = null;
            }
        } catch (Exception exception) {
            this.handleException(exception);
        } finally {
            // Signals in every case so binderService waiters wake on success and on failure alike.
            bindState.mCondition.signalAll();
            bindState.mLock.unlock();
        }
    }

    /**
     * Turns the raw binder received in setService into the T held as mService.
     */
    public interface AsInterface<T> {
        T asInterface(IBinder iBinder);
    }

    @FunctionalInterface
    public interface ExceptionHandler {
        void onError(Exception e);
    }

    /**
     * Lock guarding mService and mIsBinding, with the condition binderService waits on.
     */
    public static class BindState {
        private final ReentrantLock mLock = new ReentrantLock();
        private final Condition mCondition = mLock.newCondition();
        private boolean mIsBinding = false;
    }
}
