package auth;

import android.os.Bundle;

/**
 * Sync auth request information.
 */
public final class AuthRequest {

    /**
     * Caller's package name.
     */
    public String packageName;

    /**
     * Not written by toBundle.
     */
    public long requestTime;

    /**
     * Build bundle for sync auth.
     */
    public final Bundle toBundle() {
        // Scope, debug flag and SDK version are fixed; only packageName varies between requests.
        Bundle bundle = new Bundle();
        bundle.putLong("scope", 20017L);
        bundle.putString("package_name", packageName);
        bundle.putBoolean("is_debug", false);
        bundle.putString("auth_sdk_version_name", "1.0.2");
        return bundle;
    }
}
