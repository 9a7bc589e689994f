/*
 * Receives static continuity intents and acts on two actions. A service-online notice is logged
 * with the device id and the service name. A connection request for the "mitrustservice" name
 * starts remoteAuthService. Intents with no extras, with other actions, or missing a needed
 * parcelable are only logged or dropped.
 */
package com.xiaomi.trustservice.common;

import log.Logger2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Slog;

import com.xiaomi.continuity.ContinuityListenerService;
import com.xiaomi.continuity.networking.BusinessServiceInfo;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.trustservice.remoteauthservice.remoteAuthService;

public class ContinuityService extends ContinuityListenerService {

	@Override
	public final void onStaticConfigIntent(Intent intent) {
        Slog.d("MiTrustService/ContinuityService", "onNotify");
		String action = intent.getAction();
		Bundle extras = intent.getExtras();
		// Both actions read their data from the extras, so a null bundle ends handling with a log
		// line.
		if (extras != null) {
			if ("com.xiaomi.continuity.action.SERVICE_ONLINE".equals(action)) {
                Slog.d("MiTrustService/ContinuityService", "ACTION_SERVICE_ONLINE");

                TrustedDeviceInfo trustedDevice = (TrustedDeviceInfo) extras.getParcelable("com.xiaomi.continuity.EXTRA_DEVICE_INFO");
                BusinessServiceInfo serviceInfo = (BusinessServiceInfo) extras.getParcelable("com.xiaomi.continuity.EXTRA_SERVICE_INFO");
                // If either parcelable is missing, the event is dropped without a log line.
                if (trustedDevice == null || serviceInfo == null)
                    return;

				Logger2.appendAndLog(new StringBuilder("online:").append(trustedDevice.deviceId).append(","), serviceInfo.serviceName, "MiTrustService/ContinuityService");

			} else if ("com.xiaomi.continuity.action.REQUEST_CONNECTION".equals(action)) {
                Slog.d("MiTrustService/ContinuityService", "ACTION_REQUEST_CONNECTION");

                com.xiaomi.continuity.ServiceName serviceName = (com.xiaomi.continuity.ServiceName) extras.getParcelable("com.xiaomi.continuity.EXTRA_SERVICE_NAME");
                if (serviceName == null) {
                    Slog.d("MiTrustService/ContinuityService", "serviceName is null");
                    return;
                }
                Slog.d("MiTrustService/ContinuityService", "serviceName is" + serviceName.getName());

                // Only the name that CommService registers under starts the service; any other
                // name is just logged. TextUtils.equals also accepts a null name string without
                // throwing.
                if (TextUtils.equals(serviceName.getName(), "mitrustservice")) {
                    Intent sintent = new Intent();
                    sintent.setClass(this, remoteAuthService.class);
                    startService(sintent);
                }
			}
		} else {
            Slog.d("MiTrustService/ContinuityService", "ext is null");
		}
	}
}
