/*
 * Interception hooks for dynamic proxies wrapped around a connection's AIDL service interface. The
 * constructor checks whether the interface's $Stub already has a default implementation. If
 * getDefaultImpl returns null, it installs a proxied $Default instance. For each intercepted call,
 * beforeInvoke stamps the start time. afterInvoke logs the call, wraps an IInterface result in a
 * proxy that uses this same handler, and reports the duration. onInvokeError asks the XMS service
 * whether it handled the exception and reports that outcome. Every report goes through
 * ConnectionInfo.trackEvent.
 */
package xms.bridge;

import android.os.Bundle;
import android.os.IInterface;

import app.util.ToolUtils;

import com.xiaomi.continuity.ParcelUtils;

import shape.MtdServiceHelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

public final class BinderInvocationHandler implements ProxyListener {
    /**
     * Matching is by name only, so every overload with one of these names passes through without
     * being intercepted.
     */
    public static final HashSet ignoredMethodNames = new HashSet(Arrays.asList("equals", "hashCode", "toString", "asBinder"));

    /**
     * Written by each beforeInvoke on this handler, including calls on result proxies created in
     * afterInvoke, and read there to compute method_call_duration.
     */
    public long lastCallStartTime;
    public final ConnectionInfo connectionInfo;

    public BinderInvocationHandler(ConnectionInfo connectionInfo) {
        this.connectionInfo = connectionInfo;
        Class<?> cls = connectionInfo.iInterfaceClass;
        ConcurrentHashMap concurrentHashMap = AidlClassUtils.classCache;
        Object obj = null;
        if (cls != null) {
            try {
                // getDefaultImpl is looked up with no parameter types. A missing $Stub or method
                // is logged and leaves obj null, which leads to installing a default below.
                obj = AidlClassUtils.getCachedMethod(AidlClassUtils.forName(cls.getName().concat("$Stub")), "getDefaultImpl").invoke(null, new Object[0]);
            } catch (Exception e) {
                ParcelUtils.error("AidlClassUtils", "getDefaultImpl error", e);
            }
        }
        if (obj == null) {
            Object obj2 = null;
            if (cls != null) {
                try {
                    // Class.newInstance needs an accessible no-arg constructor; on failure the
                    // error is logged and obj2 stays null.
                    obj2 = AidlClassUtils.forName(cls.getName().concat("$Default")).newInstance();
                } catch (Exception e2) {
                    ParcelUtils.error("AidlClassUtils", "newInstanceDefault error", e2);
                }
            }
            // The default instance is wrapped with a new MtdServiceHelper, not with this handler.
            Object defaultImplProxy = ToolUtils.createProxy(obj2, new MtdServiceHelper(10));
            if (cls != null) {
                try {
                    // setDefaultImpl takes the interface type as its parameter, which is why cls
                    // is passed as the parameter type for the lookup.
                    AidlClassUtils.getCachedMethod(AidlClassUtils.forName(cls.getName().concat("$Stub")), "setDefaultImpl", cls).invoke(null, defaultImplProxy);
                } catch (Exception e3) {
                    ParcelUtils.error("AidlClassUtils", "setDefaultImpl error", e3);
                }
            }
        }
    }

    @Override
    public final void beforeInvoke(Object obj, Method method, Object[] objArr) {
        this.lastCallStartTime = System.currentTimeMillis();
    }

    @Override
    public final boolean onInvokeError(Exception exc, Method method, Object[] objArr) {
        String str;
        ParcelUtils.warn("ConnectionInfo", "binder call exception", exc);
        boolean z = false;
        if (this.connectionInfo.xmsService != null) {
            // A null method becomes an empty string, so the Bundle never holds a null method
            // entry.
            String methodName = method == null ? "" : method.toString();
            String args = Arrays.toString(objArr);
            Bundle bundle = new Bundle();
            bundle.putString("method", methodName);
            bundle.putString("args", args);
            bundle.putSerializable("exception", exc);
            z = ((Boolean) TimeoutCaller.callWithTimeout(new ServiceInterfaceCallable(this, 0, bundle), Boolean.FALSE)).booleanValue();
        }
        // For an InvocationTargetException only its cause is reported, e.g.
        // "InvocationTargetException: android.os.DeadObjectException".
        if (exc instanceof InvocationTargetException) {
            str = "InvocationTargetException: " + exc.getCause();
        } else {
            str = String.valueOf(exc);
        }
        ConnectionInfo connectionInfo = this.connectionInfo;
        HashMap hashMap = new HashMap();
        hashMap.put("task_type", "xms_service_interface_method_call");
        hashMap.put("task_result", "error");
        hashMap.put("error_message", str);
        hashMap.put("method_call_exception_handled", Boolean.valueOf(z));
        connectionInfo.trackEvent(hashMap);
        return z;
    }

    @Override
    public final boolean shouldIntercept(Method method) {
        return !ignoredMethodNames.contains(method.getName());
    }

    @Override
    public final Object afterInvoke(Object obj, Method method, Object[] objArr, Object obj2) {
        String str = String.valueOf(obj);
        String str2 = String.valueOf(method);
        String str3 = Arrays.toString(objArr);
        String str4 = String.valueOf(obj2);
        ParcelUtils.info("ConnectionInfo", "binder call invoke success"  + " source: " + str + ", method: " + str2 + ", args: " + str3 + ", result: " + str4 + ", serviceName: " + this.connectionInfo.serviceName);
        Object obj3 = null;
        try {
            if (obj2 instanceof IInterface) {
                obj3 = ToolUtils.createProxy(obj2, this);
            }
        } catch (Exception e) {
            ParcelUtils.warn("ConnectionInfo", "tryCreateResultProxy error", e);
        }
        if (obj3 == null) {
            obj3 = obj2;
        }
        ConnectionInfo connectionInfo2 = this.connectionInfo;
        HashMap hashMap = new HashMap();
        hashMap.put("task_type", "xms_service_interface_method_call");
        hashMap.put("task_result", "success");
        hashMap.put("interface_method", method.toString());
        // Math.max clamps the duration to 0 if the clock moved backwards between the two reads.
        hashMap.put("method_call_duration", Math.max(0L, System.currentTimeMillis() - this.lastCallStartTime));
        connectionInfo2.trackEvent(hashMap);
        return obj3;
    }
}
