/*
 * Client for a device service in the net-bus service package. It binds to that service through a
 * ServiceExecutor and offers asynchronous queries for device lists, single devices, link addresses
 * and service names. Each query creates an AsyncResult and gives the service a ResultReceiver that
 * parses the reply Bundle into the result type. The AsyncResult is returned at once, so the caller
 * can await it or attach listeners. If the executor reports an exception, handleException fails
 * the same AsyncResult; because AsyncResult keeps only its first completion, whichever path
 * finishes first decides the outcome.
 */
package com.xiaomi.continuity.netbus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.continuity.netbus.utils.Log;

import java.util.List;
import java.util.Objects;

/**
 * This class provides capabilities and interfaces to control devices.
 *
 */
public final class DeviceManager {
    private static final String DEVICE_SERVICE_CLASS_NAME =
            "com.xiaomi.continuity.netbus.service.DeviceService";

    private static final String TAG = "NetBusDeviceManager";

    private static DeviceManager sInstance;

    /**
     * Every query goes through execute with an action on the service interface plus a handler for
     * any exception reported.
     */
    private final ServiceExecutor<IDeviceService> mExecutor;

    /**
     * Passed only to the two link-address queries, alongside the medium.
     */
    private final String mPkg;

    private DeviceManager(@NonNull Context context) {
        Intent intent = new Intent();
        intent.setClassName(NetBusUtils.getServicePackageName(), DEVICE_SERVICE_CLASS_NAME);
        mExecutor = new ServiceExecutor<>(context, intent, TAG,
                IDeviceService.Stub::asInterface, () -> {});
        mPkg = context.getPackageName();
    }

    @SuppressLint("UncheckedCompileTimeConstant")
    private static <T> ResultReceiver createResultReceiver(AsyncResult<T> result,
            ResultParser<T> parser) {
        // Index 1 of the stack trace is the query method that called this helper, for example
        // getDeviceInfo, and the name is used only to label the log line.
        String method = new Throwable().getStackTrace()[1].getMethodName();
        // With a null Handler, onReceiveResult runs on an arbitrary thread rather than the main
        // thread, so listeners on the AsyncResult should not assume the main thread unless
        // setExecutor is used.
        return new ResultReceiver(null) {
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                // Setting this class loader lets parcelable values such as DeviceInfo be rebuilt
                // from the bundle.
                resultData.setClassLoader(getClass().getClassLoader());
                // The message is read only for failures; a successful reply logs an empty string.
                String message = (resultCode == AsyncResult.SUCCESS) ? "" : resultData.getString(
                        "message");
                Log.d(TAG, "%s result code:%s,message:%s", method, resultCode, message);
                // Any code other than SUCCESS (0) becomes an error carrying that code: a reply
                // code of 3 completes the result as error 3 with the bundle's message.
                if (resultCode == AsyncResult.SUCCESS) {
                    result.success(parser.parse(resultData));
                } else {
                    result.error(resultCode, message);
                }
            }
        };
    }

    /**
     * Get instance, which should be singleton.
     *
     * @param context context object
     * @return the DeviceManager instance
     */
    @NonNull
    public static synchronized DeviceManager getInstance(@NonNull Context context) {
        // Only the first call's context is used; later contexts are ignored once the instance
        // exists.
        Objects.requireNonNull(context);
        if (sInstance == null) {
            sInstance = new DeviceManager(context);
        }
        return sInstance;
    }

    /**
     * Completes with FAIL (-1) and the exception's message; if the receiver already completed the
     * result, this has no effect.
     */
    private static <T> void handleException(Exception e, AsyncResult<T> result) {
        Log.e(TAG, e.getMessage(), e);
        result.error(AsyncResult.FAIL, e.getMessage());
    }

    /**
     * Get all device list.
     *
     * @return a list of {@link DeviceInfo}
     */
    @NonNull
    public AsyncResult<List<DeviceInfo>> getAllDeviceList() {
        AsyncResult<List<DeviceInfo>> result = new AsyncResult<>();
        ResultReceiver resultReceiver =
                createResultReceiver(result, resultData -> resultData.getParcelableArrayList(
                        "result"));
        mExecutor.execute(aidl -> aidl.getAllDeviceList(resultReceiver),
                e -> handleException(e, result));
        return result;
    }

    @NonNull
    public AsyncResult<DeviceInfo> getDeviceInfo(@NonNull String deviceId) {
        Objects.requireNonNull(deviceId);
        AsyncResult<DeviceInfo> result = new AsyncResult<>();
        ResultReceiver resultReceiver = createResultReceiver(result,
                resultData -> resultData.getParcelable("result"));
        mExecutor.execute(aidl -> aidl.getDeviceInfo(deviceId, resultReceiver),
                e -> handleException(e, result));
        return result;
    }

    @NonNull
    public AsyncResult<LinkAddress> getDeviceLinkAddress(@NonNull String deviceId, int medium) {
        Objects.requireNonNull(deviceId);
        AsyncResult<LinkAddress> result = new AsyncResult<>();
        ResultReceiver resultReceiver = createResultReceiver(result,
                resultData -> resultData.getParcelable("result"));
        mExecutor.execute(
                aidl -> aidl.getDeviceLinkAddress(deviceId, medium, mPkg, resultReceiver),
                e -> handleException(e, result));
        return result;
    }

    /**
     * Get device list by service name.
     *
     * @param serviceId           name of service to search device list on
     * @param advancedDeviceFilter device filter
     * @return a list of {@link DeviceInfo}
     */
    @NonNull
    public AsyncResult<List<DeviceInfo>> getDeviceList(@NonNull String serviceId,
            @Nullable DeviceFilter advancedDeviceFilter) {
        // Logging happens before the null check, so a null serviceId is logged as "null" and then
        // throws NullPointerException.
        Log.d(TAG, "getDeviceList() serviceId:" + serviceId + ", deviceFilter:"
                + advancedDeviceFilter);
        Objects.requireNonNull(serviceId);
        AsyncResult<List<DeviceInfo>> result = new AsyncResult<>();
        ResultReceiver resultReceiver =
                createResultReceiver(result, resultData -> resultData.getParcelableArrayList(
                        "result"));
        mExecutor.execute(aidl -> aidl.getDeviceList(serviceId, advancedDeviceFilter,
                resultReceiver), e -> handleException(e, result));
        return result;
    }

    @NonNull
    public AsyncResult<DeviceInfo> getLocalDeviceInfo() {
        AsyncResult<DeviceInfo> result = new AsyncResult<>();
        ResultReceiver resultReceiver = createResultReceiver(result,
                resultData -> resultData.getParcelable("result"));
        mExecutor.execute(aidl -> aidl.getLocalDeviceInfo(resultReceiver),
                e -> handleException(e, result));
        return result;
    }

    @NonNull
    public AsyncResult<LinkAddress> getLocalDeviceLinkAddress(int medium) {
        AsyncResult<LinkAddress> result = new AsyncResult<>();
        ResultReceiver resultReceiver = createResultReceiver(result,
                resultData -> resultData.getParcelable("result"));
        mExecutor.execute(aidl -> aidl.getLocalDeviceLinkAddress(medium, mPkg, resultReceiver),
                e -> handleException(e, result));
        return result;
    }

    /**
     * Get service list.
     *
     * @return a list of service's names
     */
    @NonNull
    public AsyncResult<List<String>> getServiceList(@NonNull String deviceId) {
        Objects.requireNonNull(deviceId);
        AsyncResult<List<String>> result = new AsyncResult<>();
        ResultReceiver resultReceiver =
                createResultReceiver(result, resultData -> resultData.getStringArrayList(
                        "result"));
        mExecutor.execute(aidl -> aidl.getServiceList(deviceId, resultReceiver),
                e -> handleException(e, result));
        return result;
    }

    /**
     * Parse result bundle to T type.
     *
     * @param <T> result class type
     */
    public interface ResultParser<T> {
        /**
         * Parse bundle to T type object.
         *
         * @param resultData result bundle, which never be null
         * @return T type object
         */
        @Nullable
        T parse(@NonNull Bundle resultData);
    }
}
