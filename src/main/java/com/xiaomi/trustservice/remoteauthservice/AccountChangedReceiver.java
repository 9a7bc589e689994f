/*
 * Watches account-change broadcasts and, when the extra update type equals the Integer 1, asks the
 * shared auth service held by HalServiceManager to clear its bind data. Any other action, or any
 * other update type, is only logged.
 */
package com.xiaomi.trustservice.remoteauthservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.util.Slog;

public class AccountChangedReceiver extends BroadcastReceiver
{
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        if (intent != null && intent.getAction() != null) {
            Slog.d("MiTrustService/AccountChanged", intent.getAction());
            // equals(1) compares against a boxed Integer, so an extra stored as a Long or a String
            // never matches.
            if (intent.getAction().equals("android.accounts.LOGIN_ACCOUNTS_POST_CHANGED") && intent.getExtras().containsKey("extra_update_type") && intent.getExtras().get("extra_update_type").equals(1)) {
                Slog.d("MiTrustService/AccountChanged", "remove account, try clear bind status");
                // When this returns true, the clear is skipped and the receiver just logs and
                // returns.
                if (HalServiceManager.getInstance().initSharedAuthServiceFailed()) {
                    Slog.d("MiTrustService/AccountChanged", "init share auth ca service failed");
                    return;
                }
                try {
                    // A RemoteException from the service is logged and not rethrown, so the
                    // broadcast completes normally.
                    HalServiceManager.getInstance().sharedAuthService.clearBindData();
                }
                catch (RemoteException ex) {
                    Slog.d("MiTrustService/AccountChanged", "clear data failed");
                }
            }
            return;
        }
        Slog.d("MiTrustService/AccountChanged", "action is null");
    }
}
