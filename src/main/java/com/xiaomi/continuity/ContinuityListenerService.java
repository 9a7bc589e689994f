/*
 * Service base whose final onBind returns one ListenerNotifier built from this service, but only
 * for bind intents whose action is STATIC_CONFIG_ACTION. Any other action, including a null one,
 * is logged and refused with null. onStaticConfigIntent is an empty hook that subclasses may
 * override.
 */
package com.xiaomi.continuity;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.xiaomi.continuity.netbus.utils.Log;

import java.util.Objects;

public abstract class ContinuityListenerService extends Service {

    public final ListenerNotifier stubBinder = new ListenerNotifier(this);

    public void onStaticConfigIntent(Intent intent) {}

    @Override
    public final IBinder onBind(Intent intent) {
        if(Objects.equals(intent.getAction(), "com.xiaomi.continuity.action.STATIC_CONFIG_ACTION")) {
            return this.stubBinder;
        }
        Log.w("ContinuityListenerService", "Tried to bind to wrong intent (should be com.xiaomi.continuity.action.STATIC_CONFIG_ACTION): " + intent);
        return null;
    }

}
