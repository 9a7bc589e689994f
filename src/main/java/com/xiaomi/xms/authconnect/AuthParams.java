/*
 * Request settings for an auth call; toBundle copies all but timeoutInMillis into the bundle sent
 * to the service.
 */
package com.xiaomi.xms.authconnect;

import android.os.Bundle;

public class AuthParams {
    public long scope;
    public String packageName;
    public boolean isDebug;
    /**
     * Used only locally by syncAuth as its wait limit; values <= 0 mean no limit.
     */
    public long timeoutInMillis;

    public Bundle toBundle(){
        final Bundle bundle = new Bundle();
        bundle.putLong(Constants.PARAM_SCOPE, scope);
        bundle.putString(Constants.PARAM_PACKAGE_NAME, packageName);
        bundle.putBoolean(Constants.PARAM_IS_DEBUG, isDebug);
        // Always sends the same SDK version string that LogUtils puts in its prefix.
        bundle.putString(Constants.PARAM_AUTH_SDK_VERSION_NAME, "1.0.2");
        return bundle;
    }
}
