/*
 * Logs an executor error and returns the executor-exception error code. ServiceCallable calls it
 * as its fallback when an action against the service cannot complete.
 */
package com.xiaomi.continuity.networking;

import com.xiaomi.continuity.errorcode.NetworkingErrorCode;
import com.xiaomi.continuity.netbus.utils.Log;

import java.util.function.Supplier;

public final class ExecutorFailureSupplier implements Supplier {
    @Override
    public final Object get() {
        Log.e("TrustedDeviceManager", "executor exception");
        return NetworkingErrorCode.ERR_CODE_EXECUTOR_EXCEPTION;
    }
}
