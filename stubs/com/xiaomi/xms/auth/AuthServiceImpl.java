// Stand-in for the auth service the vendor XMSF core app hosts: a sync auth succeeds for a package the user has
// granted the requested scope, and fails with -200 for a package without grants or -300 for a scope not granted.
package com.xiaomi.xms.auth;

import android.os.Bundle;

import java.util.Map;
import java.util.Set;

public class AuthServiceImpl extends IAuthService.Stub implements IAuthService {
    private final Map<String, Set<Long>> grants;

    /** grants: package name to the scopes granted to it. */
    public AuthServiceImpl(Map<String, Set<Long>> grants) {
        this.grants = grants;
    }

    @Override
    public Bundle syncAuth(Bundle request) {
        String packageName = request.getString("package_name");
        long scope = request.getLong("scope");
        Set<Long> scopes = packageName == null ? null : grants.get(packageName);
        Bundle result = new Bundle();
        if (scopes == null) {
            result.putInt("result_code", -200);
            result.putString("result_msg", "package " + packageName + " is not authorized");
        } else if (!scopes.contains(scope)) {
            result.putInt("result_code", -300);
            result.putString("result_msg", "scope " + scope + " is not granted to " + packageName);
        } else {
            result.putInt("result_code", 0);
            result.putString("result_msg", "success");
        }
        return result;
    }
}
