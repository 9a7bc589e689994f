/*
 * Static entry points that forward every call to the single AuthConnectManager. init should run
 * first, because it passes the Application to XmsBase before any connection is made.
 */
package com.xiaomi.xms.authconnect;

import android.app.Application;

public class AuthConnect {
    public static final String TAG = "AuthConnect";

    public static void init(Application application) {
        AuthConnectManager.getInstance().init(application);
    }

    public static void auth(AuthParams params, AuthCallback callback) {
        AuthConnectManager.getInstance().auth(params, callback);
    }

    public static AuthResult syncAuth(AuthParams params) {
        return AuthConnectManager.getInstance().syncAuth(params);
    }

    public static void release(){
        AuthConnectManager.getInstance().release();
    }
}
