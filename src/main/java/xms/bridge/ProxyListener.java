package xms.bridge;

import java.lang.reflect.Method;

/**
 * 代理监听
 *
 */
public interface ProxyListener {
    /**
     * Before invoke method.
     *
     * @param proxy  被代理的对象
     * @param method method
     * @param args   args
     */
    void beforeInvoke(Object proxy, Method method, Object[] args);

    /**
     * Invoke method error.
     *
     * @param exception exception
     * @param method    method
     * @param args      args
     * @return 是否已处理该异常
     */
    default boolean onInvokeError(Exception exception, Method method, Object[] args) {
        // By default the exception counts as unhandled, so the handler rethrows the target's
        // cause.
        return false;
    }

    /**
     * After invoke method.
     *
     * @param proxy  被代理的对象
     * @param method method
     * @param args   args
     * @param object object
     * @return result
     */
    default Object afterInvoke(Object proxy, Method method, Object[] args, Object object) {
        // By default the result is passed through unchanged.
        return object;
    }

    /**
     * Returning false skips every hook for that method, error handling included.
     */
    default boolean shouldIntercept(Method method) {
        return true;
    }
}
