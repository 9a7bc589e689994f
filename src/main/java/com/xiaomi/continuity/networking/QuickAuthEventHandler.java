/*
 * Binds to a networking service and runs calls against it with time limits. bindAndWait starts the
 * bind under connectionState.lock, then waits up to four seconds on that lock's condition.
 * setServiceBinder stores the interface and signals the same condition. invokeRemote runs each
 * call as a ServiceCallable on the shared single-thread EXECUTOR and waits three seconds for the
 * result. disconnect and handleException clear the stored interface, unlink the death recipient
 * and tell disconnectListener.
 */
package com.xiaomi.continuity.networking;

import app.ui.widget.ErrorCallback;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerExecutor;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.IInterface;

import com.xiaomi.continuity.errorcode.NetworkingErrorCode;
import com.xiaomi.continuity.netbus.NetBusConfig;
import com.xiaomi.continuity.netbus.utils.Log;
import xms.bridge.ConnectionDeathRecipient;
import sync.ConnectionState;

import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Function;

public final class QuickAuthEventHandler {
    /**
     * One worker thread is shared by every instance, so remote calls run one at a time in
     * submission order. The fair queue holds 128 waiting tasks. When it is full,
     * DiscardOldestPolicy drops the oldest queued task. That task's FutureTask then never
     * completes, and its caller in invokeRemote returns only after the three-second timeout.
     */
    public static final ThreadPoolExecutor EXECUTOR =
            new ThreadPoolExecutor(1, 1, 10L, TimeUnit.SECONDS,
                    new ArrayBlockingQueue(128, true),
                    new ThreadPoolExecutor.DiscardOldestPolicy());
    public static final Long bindTimeoutSeconds = 4L;
    /**
     * In the shown methods this is read and written only under connectionState.lock. It is null
     * while no binder is held.
     */
    public INetworkingManager service;
    public final ConnectionState connectionState;
    public HandlerExecutor serviceLooperHandler = null;
    public Handler workHandler = null;
    public final Context context;
    public final Intent intent;
    public final String tag;
    public final ConnectionDeathRecipient disconnectListener;
    /**
     * Linked to each new binder in setServiceBinder and unlinked in disconnect.
     */
    public final ConnectionDeathRecipient deathRecipient = new ConnectionDeathRecipient(3, this);
    public final ServiceConnectionImpl serviceConnection;

    /**
     * Does nothing when no service is held. unlinkToDeath throws NoSuchElementException when the
     * recipient is not linked, so that case is only logged. The stored interface is cleared and
     * waiters are signalled before the listener hears of the disconnect.
     */
    public final void disconnect() {
        IInterface clientService = getService();
        if (clientService != null) {
            try {
                clientService.asBinder().unlinkToDeath(deathRecipient, 0);
            } catch (NoSuchElementException e) {
                Log.w(tag, "death recipient already released");
            }
            setServiceBinder(null);
            disconnectListener.binderDied();
        }
    }

    /**
     * Blocks the caller for up to bindTimeoutSeconds, which is 4 s. While a bind is pending under
     * the lock, the bound flag stops a second bindService. A RuntimeException from bindService
     * resets the flag and releases the lock before rethrowing, because the finally below does not
     * cover that path.
     */
    public final void bindAndWait() throws InterruptedException {
        Log.i(tag, "binderService()");

        connectionState.lock.lock();
        if (!connectionState.bound) {
            connectionState.bound = true;

            int logLevel = NetBusConfig.logLevel;
            try {
                context.bindService(intent, Context.BIND_AUTO_CREATE, serviceLooperHandler, serviceConnection);
            } catch (RuntimeException e) {
                connectionState.bound = false;
                connectionState.lock.unlock();
                throw e;
            }
        }
        try {
            // await releases the lock while waiting, which lets setServiceBinder take it and call
            // signalAll. A false return means four seconds passed without a signal. The method
            // still returns normally, so getService may be null afterwards.
            if (!connectionState.condition.await(bindTimeoutSeconds.longValue(), TimeUnit.SECONDS)) {
                Log.d(tag, "bind service timeout");
            }
        } finally {
            // Cleared on every exit, so the next call issues bindService again.
            connectionState.bound = false;
            connectionState.lock.unlock();
        }
    }

    /**
     * Returns whatever the task produced within three seconds. On ExecutionException,
     * InterruptedException or TimeoutException the stack trace is printed. Then, if
     * failureSupplier is given, it is invoked and ERR_CODE_EXECUTOR_EXCEPTION is returned;
     * otherwise the result is null. A task that timed out is not cancelled and may still run later
     * on EXECUTOR.
     */
    public final Object invokeRemote(Function supply,
                                     ErrorCallback errorCallback, ExecutorFailureSupplier failureSupplier) {
        ServiceCallable task = new ServiceCallable(this, errorCallback, supply, failureSupplier);

        FutureTask futureTask = new FutureTask<>(task);
        EXECUTOR.execute(futureTask);
        try {
            Object result = futureTask.get(3L, TimeUnit.SECONDS);
            return result;
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        if (failureSupplier != null) {
            failureSupplier.get();
            return NetworkingErrorCode.ERR_CODE_EXECUTOR_EXCEPTION;
        }
        return null;
    }

    /**
     * Takes the lock so the reader sees the value last set by setServiceBinder. The lock is
     * reentrant, so disconnect can reach this from inside setServiceBinder's catch.
     */
    public final IInterface getService() {
        connectionState.lock.lock();
        try {
            return service;
        } finally {
            connectionState.lock.unlock();
        }
    }

    /**
     * Logs the exception, then tears the connection down through disconnect.
     */
    public final void handleException(Exception e) {
        Log.e(tag, e.getMessage(), e);
        disconnect();
    }

    /**
     * linkToDeath runs before the assignment, so a binder whose process has already died throws
     * and is never stored. The exception goes to handleException, which re-enters this method with
     * null through disconnect; the reentrant lock allows this. signalAll in finally wakes
     * bindAndWait whether the link succeeded or failed.
     */
    public final void setServiceBinder(IBinder binder) {
        connectionState.lock.lock();
        final ReentrantLock lock = connectionState.lock;
        final Condition condition = connectionState.condition;
        try {
            if (binder != null) {
                binder.linkToDeath(deathRecipient, 0);
                service = INetworkingManager.Stub.asInterface(binder);
            } else {
                service = null;
            }
        } catch (Exception e) {
            handleException(e);
        } finally {
            condition.signalAll();
            lock.unlock();
        }
    }

    /**
     * workHandler is always null at this point, so each instance starts its own HandlerThread.
     * bindService is given serviceLooperHandler, an executor over that thread. The application
     * context is stored, not the context passed in.
     */
    public QuickAuthEventHandler(Context context, Intent intent, ConnectionDeathRecipient disconnectListener) {
        Objects.requireNonNull(context);
        if (workHandler == null) {
            HandlerThread thread = new HandlerThread("ServiceExecutorHandler");
            thread.start();
            workHandler = new Handler(thread.getLooper());
        }
        serviceLooperHandler = new HandlerExecutor(workHandler);

        this.context = context.getApplicationContext();
        this.intent = intent;
        this.tag = "TrustedDeviceManager";
        this.disconnectListener = disconnectListener;
        connectionState = new ConnectionState();
        serviceConnection = new ServiceConnectionImpl(this);

    }

}
