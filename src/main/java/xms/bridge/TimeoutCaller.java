/*
 * Runs a Callable on a shared cached thread pool and waits at most five seconds for it. It returns
 * the given default when the call times out, is interrupted or throws.
 */
package xms.bridge;

import com.xiaomi.continuity.ParcelUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * 超时调用
 *
 */
public abstract class TimeoutCaller {
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static Object callWithTimeout(Callable callable, Boolean defaultValue) {
        Object result = defaultValue;
        //submit
        Future future = EXECUTOR.submit(callable);
        try {
            result = future.get(5, TimeUnit.SECONDS);
        } catch (Exception e) {
            ParcelUtils.error("TimeoutCalling", "call exception", e);
            // cancel(true) requests an interrupt of the worker, so a timed-out task can stop
            // instead of running on after the default was returned.
            future.cancel(true);
        }
        return result;
    }
}
