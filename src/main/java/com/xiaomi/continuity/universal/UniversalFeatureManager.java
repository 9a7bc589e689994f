/*
 * Holds the remote IUniversalFeatureManager binder, registered as
 * "universal_feature_manager_service" in ContinuityServiceManager, as one instance per process.
 * getInstance looks up the binder once. getService looks it up again when the held binder is null,
 * dead or fails a ping, and throws RemoteException if none is found. getErrMsgMap calls the held
 * interface directly and returns an empty Bundle if the interface is null or the call throws, and
 * ErrorCodeInfoManager treats that as having no messages.
 */
package com.xiaomi.continuity.universal;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.xiaomi.continuity.ContinuityServiceManager;
import com.xiaomi.continuity.IUniversalFeatureManager;
import com.xiaomi.continuity.netbus.utils.Log;

class UniversalFeatureManager {
    private static final String TAG = "UniversalFeatureManager";
    private static UniversalFeatureManager sInstance;
    private IUniversalFeatureManager mService;
    private final Context mContext;

    private UniversalFeatureManager(IUniversalFeatureManager service, Context context) {
        mService = service;
        mContext = context;
    }

    public static synchronized UniversalFeatureManager getInstance(Context context) {
        if (sInstance == null) {
            IUniversalFeatureManager service = getSystemService(context);
            // Only the application context is stored, so the singleton does not keep alive the
            // Activity or Service that first called it. The lookup just above uses the caller's
            // context.
            sInstance = new UniversalFeatureManager(service, context.getApplicationContext());
        }
        return sInstance;
    }

    private synchronized IUniversalFeatureManager getService() throws RemoteException {
        if (mService == null || !(mService.asBinder().isBinderAlive()
                && mService.asBinder().pingBinder())) {
            mService = getSystemService(mContext);
        }
        if (mService == null) {
            throw new RemoteException("service can not found");
        }
        return mService;
    }

    private static IUniversalFeatureManager getSystemService(Context context) {
        ContinuityServiceManager csm = ContinuityServiceManager.getServiceManager(context);
        IBinder binder = csm.getService("universal_feature_manager_service");
        if (binder != null) {
            return IUniversalFeatureManager.Stub.asInterface(binder);
        }
        return null;
    }

    public Bundle getErrMsgMap() {
        try {
            if (this.mService != null) {
                return this.mService.getErrMsgMap();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "get error messages failed because of get service failed");
        return new Bundle();
    }
}
