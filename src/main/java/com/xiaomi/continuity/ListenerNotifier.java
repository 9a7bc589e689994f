/*
 * Receives static config intents from the host over binder and passes each one on to the service.
 * In onTransact, transaction 1 must carry DESCRIPTOR as its token and then an Intent, which
 * onNotify forwards. An interface query is answered with the descriptor, and any other code falls
 * back to Binder's own handling.
 */
package com.xiaomi.continuity;

import android.content.Intent;
import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder a ContinuityListenerService hands to the host: each static config intent the host
 * sends reaches the service's onStaticConfigIntent.
 */
public class ListenerNotifier extends Binder {
    public static final String DESCRIPTOR = "com.xiaomi.continuity.IContinuityListener";
    static final int TRANSACTION_onNotify = 1;

    private final ContinuityListenerService service;

    public ListenerNotifier(ContinuityListenerService service) {
        this.service = service;
        attachInterface(null, DESCRIPTOR);
    }

    /**
     * Runs on whichever thread delivered the transaction, which is a binder thread when the host
     * is in another process, so onStaticConfigIntent is not called on the main thread then.
     */
    public void onNotify(Intent intent) {
        service.onStaticConfigIntent(intent);
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_onNotify:
                // Throws SecurityException when the parcel's token is not DESCRIPTOR, so a call
                // meant for another interface never reaches the service.
                data.enforceInterface(DESCRIPTOR);
                Intent intent = ContinuityUtils.readTypedObject(data, Intent.CREATOR);
                // A missing Intent is dropped, but the call is still reported as handled.
                if (intent != null) {
                    onNotify(intent);
                }
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
