/*
 * Forwards each call on a dynamic proxy to a fixed target by reflection and lets a ProxyListener
 * wrap the calls it intercepts: beforeInvoke runs first and afterInvoke may replace the result.
 * Every exception is logged, and for intercepted methods onInvokeError decides whether it counts
 * as handled. An unhandled InvocationTargetException is unwrapped and its cause rethrown, so proxy
 * callers see the target's own exception. Other exceptions are swallowed and the current result is
 * returned.
 */
package xms.bridge;

import com.xiaomi.continuity.ParcelUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 代理调用处理
 *
 */
public final class ObjectProxyHandler implements InvocationHandler {
    public final Object target;
    public final ProxyListener listener;

    public ObjectProxyHandler(Object target, ProxyListener listener) {
        this.target = target;
        this.listener = listener;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Stays null when the failure comes before the target returns; if afterInvoke throws, the
        // target's raw return value is kept.
        Object result = null;
        Object object = target;
        ProxyListener listener = this.listener;
        try {
            if (listener.shouldIntercept(method)) {
                listener.beforeInvoke(object, method, args);
                result = method.invoke(object, args);
                result = listener.afterInvoke(object, method, args, result);
            } else {
                result = method.invoke(object, args);
            }
        } catch (Exception e) {
            ParcelUtils.warn("ObjectProxy", "source: " + object + " invoke exception", e);
            boolean flag = false;
            if (listener.shouldIntercept(method)) {
                try {
                    // An exception from the listener's own handler is logged and treated as not
                    // handled.
                    flag = listener.onInvokeError(e, method, args);
                } catch (Exception exception1) {
                    ParcelUtils.error("ObjectProxy", "source: " + object + " invoke error exception", exception1);
                    flag = false;
                }
            }

            if (!flag) {
                if (e instanceof InvocationTargetException) {
                    Throwable throwable = e.getCause();
                    if (throwable != null) {
                        throw throwable;
                    }
                }
            }
        }
        return result;
    }
}
