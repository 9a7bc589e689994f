/*
 * Enables or disables the ContinuityService component in the package manager in response to three
 * broadcasts. The connectivity on and off actions set the component state directly. The
 * provisioning-complete action reads a stored secure setting and applies it instead. Any other
 * action is logged and otherwise ignored.
 */
package com.xiaomi.trustservice.common;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Slog;

public class CommSwitch extends BroadcastReceiver {
    private static final String TAG = "MiTrustService/CommSwitch";

    private static final String CONNECTION_SERVICE_CHANGED_ON =
            "com.milink.service.connectivity.CONNECTION_SERVICE_CHANGED_ON";
    private static final String CONNECTION_SERVICE_CHANGED_OFF =
            "com.milink.service.connectivity.CONNECTION_SERVICE_CHANGED_OFF";
    private static final String PROVISION_COMPLETE_ACTION =
            "android.provision.action.PROVISION_COMPLETE";
    private static final String CONNECTION_SERVICE_STATE_KEY =
            "pref_key_connectivity_service_state";

    @Override
    public void onReceive(Context context, Intent intent) {
        Slog.d(TAG, intent.getAction());
        String action = intent.getAction();
        // The component is built from the application context, so it names ContinuityService in
        // this app's own package.
        ComponentName componentName = new ComponentName(
                context.getApplicationContext(), ContinuityService.class);
        if (action.equals(CONNECTION_SERVICE_CHANGED_ON)) {
            Slog.d(TAG, "Turn on continuityService");
            // DONT_KILL_APP changes the component state without stopping this app's process, which
            // is still handling the broadcast.
            context.getPackageManager().setComponentEnabledSetting(componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } else if (action.equals(CONNECTION_SERVICE_CHANGED_OFF)) {
            Slog.d(TAG, "Turn off continuityService");
            context.getPackageManager().setComponentEnabledSetting(componentName,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        } else if (action.equals(PROVISION_COMPLETE_ACTION)){
            Slog.d(TAG, "PROVISION_COMPLETE");
            // After setup, apply the stored connectivity service switch state
            boolean isSwitchOn= Settings.Secure.getInt(context.getContentResolver(),
                    CONNECTION_SERVICE_STATE_KEY, 0) ==1 ;
            // If the setting is absent, the read returns the default 0, so the component is
            // disabled. Only the exact value 1 enables it; for example, a stored 2 also disables
            // it.
            if(isSwitchOn){
                Slog.d(TAG, "Turn on continuityService");
                // This repeats the direct on and off branches, so the state after setup matches
                // what the switch last recorded.
                context.getPackageManager().setComponentEnabledSetting(componentName,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            }else{
                Slog.d(TAG, "Turn off continuityService");
                context.getPackageManager().setComponentEnabledSetting(componentName,
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
        }
    }
}
