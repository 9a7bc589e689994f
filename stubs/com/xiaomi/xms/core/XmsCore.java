// Stand-in for the vendor XMSF core app's core service: it hosts services by name and hands a client a connection;
// binding the connection reports state 1 with the service binder, or state 0 with error -101 for an unknown name.
package com.xiaomi.xms.core;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.Map;

/**
 * Each getXmsService call returns a new Connection keyed by the request's service and package
 * names. Only bind reaches a hosted binder. Release, unbind and handleMethodException just log,
 * and handleMethodException always returns false.
 */
public class XmsCore extends IXmsCore.Stub {
    private static final String TAG = "XmsCore";
    private final Map<String, IBinder> services;

    /** services: service name to the binder of the service the core hosts. */
    public XmsCore(Map<String, IBinder> services) {
        this.services = services;
    }

    @Override
    public IXmsService getXmsService(Bundle request, IXmsServiceCallback callback) {
        return new Connection(request.getString("service_name"), request.getString("package_name"), callback);
    }

    @Override
    public void releaseXmsService(IXmsService service) {
        Log.d(TAG, "release " + service);
    }

    @Override
    public void trackEvent(String serviceName, String packageName, Map event) {
        Log.d(TAG, "event " + serviceName + " from " + packageName + ": " + event);
    }

    private final class Connection extends Binder implements IXmsService {
        private final String serviceName;
        private final String packageName;
        private final IXmsServiceCallback callback;

        Connection(String serviceName, String packageName, IXmsServiceCallback callback) {
            this.serviceName = serviceName;
            this.packageName = packageName;
            this.callback = callback;
        }

        @Override
        public void bind() throws RemoteException {
            IBinder service = services.get(serviceName);
            Bundle state = new Bundle();
            if (service == null) {
                state.putInt("state", 0);
                state.putInt("error_code", -101);
                state.putString("error_message", "no service " + serviceName);
            } else {
                state.putInt("state", 1);
                state.putBinder("service_binder", service);
            }
            callback.onStateUpdate(state);
        }

        @Override
        public void unbind() {
            Log.d(TAG, "unbind " + serviceName + " for " + packageName);
        }

        @Override
        public void trackEvent(Map event) {
            XmsCore.this.trackEvent(serviceName, packageName, event);
        }

        @Override
        public boolean handleMethodException(Bundle call) {
            Log.w(TAG, serviceName + " call failed: " + call.getString("method"));
            return false;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
