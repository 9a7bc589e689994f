/*
 * Runs one action against the remote service as a Callable, for use on an executor. call takes the
 * current service interface from the connector, binds and waits once if there is none, and applies
 * the action to it, returning whatever the action returns. If the service is still missing or the
 * action throws, the error callback receives the failure. The result is then the
 * executor-exception code when a fallback is set, else null.
 */
package com.xiaomi.continuity.networking;

import app.ui.widget.ErrorCallback;

import android.os.IInterface;

import com.xiaomi.continuity.errorcode.NetworkingErrorCode;

import java.util.concurrent.Callable;
import java.util.function.Function;

public final class ServiceCallable implements Callable {
    public final ErrorCallback errorCallback;
    public final Function action;
    public final QuickAuthEventHandler connector;
    public final ExecutorFailureSupplier fallback;

    public ServiceCallable(QuickAuthEventHandler remoteServiceConnector,
                           ErrorCallback errorCallback,
                           Function function,
                           ExecutorFailureSupplier executorFailureSupplier) {
        this.connector = remoteServiceConnector;
        this.errorCallback = errorCallback;
        this.action = function;
        this.fallback = executorFailureSupplier;
    }

    @Override
    public final Object call() {
        IInterface service = this.connector.getService();
        Object result = null;
        try {
            // Bind once more if the service is not connected yet.
            if (service == null) {
                this.connector.bindAndWait();
                service = this.connector.getService();
            }
            if (service != null) {
                return this.action.apply(service);
            }
            this.errorCallback.onFailure(new RuntimeException("service is null,bind failed"));
        } catch (Exception e) {
            this.errorCallback.onFailure(e);
        }
        ExecutorFailureSupplier fallback = this.fallback;
        if (fallback != null) {
            // get is called only for its error log. Its return value is ignored, and the same code
            // is assigned directly on the next line.
            fallback.get();
            result = NetworkingErrorCode.ERR_CODE_EXECUTOR_EXCEPTION;
        }
        return result;
    }
}
