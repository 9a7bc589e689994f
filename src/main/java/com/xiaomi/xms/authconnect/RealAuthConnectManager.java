/*
 * Concrete manager that connects through XmsBase using one Connection instance, which is shared by
 * connect, disconnect and the isAvailable check. The connection's callbacks feed the base class's
 * onConnectSuccess and onConnectError, and these wake sync waiters and drain queued requests.
 */
package com.xiaomi.xms.authconnect;

import android.app.Application;
import android.os.Bundle;

import com.xiaomi.xms.auth.IAuthService;
import com.xiaomi.xms.base.Connection;
import com.xiaomi.xms.base.XmsBase;

class RealAuthConnectManager extends AuthConnectManager{
    private static final String TAG = "AuthConnectManagerForApk";
    private final Connection<IAuthService> connection = new Connection<IAuthService>() {

        @Override
        public void onError(int errorCode, String errorMessage, Bundle errorBundle) {
            // Only the service's bundle is passed on; the reported code and message are replaced
            // by RESULT_CODE_ERROR_CONNECT and "Connection failed.", and these are the values
            // stored under the origin keys.
            onConnectError(Constants.RESULT_CODE_ERROR_CONNECT, "Connection failed.", errorBundle);
        }

        @Override
        public void onSuccess(IAuthService service) {
            onConnectSuccess(service);
        }
    };

    @Override
    void onInit(Application application) {
        LogUtils.d(TAG, "onInit");
        XmsBase.init(application);
    }

    @Override
    boolean isConnected() {
        // The connection counts as live only when XmsBase reports this same connection object as
        // available.
        return XmsBase.isAvailable(connection);
    }

    @Override
    void connect() {
        LogUtils.d(TAG, "connect");
        XmsBase.connect(connection);
    }

    @Override
    void disconnect() {
        LogUtils.d(TAG, "disconnect");
        XmsBase.disconnect(connection);
    }
}
