/*
 * Stand-in for the device's "device_policy" system service (IDevicePolicyManager), answering only
 * what LockPatternUtils asks it about the lock-screen credential: the password policy that device
 * admins require. This device has no admin, so no minimum and no complexity is required.
 */
package com.android.server.devicepolicy;

import android.app.admin.DevicePolicyManager;
import android.app.admin.IDevicePolicyManager;
import android.app.admin.PasswordMetrics;

import com.android.internal.widget.LockPatternUtils;

public class DevicePolicyStandIn extends IDevicePolicyManager.Default {
    /** The strictest credential the device's admins ask for. */
    public PasswordMetrics minimumMetrics = new PasswordMetrics(LockPatternUtils.CREDENTIAL_TYPE_NONE);
    public int requiredComplexity = DevicePolicyManager.PASSWORD_COMPLEXITY_NONE;

    @Override
    public PasswordMetrics getPasswordMinimumMetrics(int userId, boolean deviceWideOnly) {
        // Gives the same answer for every user and for deviceWideOnly, unlike the platform
        // service, which aggregates admin policies per user.
        return minimumMetrics;
    }

    @Override
    public int getAggregatedPasswordComplexityForUser(int userId, boolean deviceWideOnly) {
        return requiredComplexity;
    }
}
