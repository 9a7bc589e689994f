/*
 * Exposes a local CancellationSignal over binder: a remote cancel call, decoded by the stub,
 * cancels the wrapped signal and logs it.
 */
package com.xiaomi.trustservice.face;

import android.os.CancellationSignal;
import android.util.Log;

public class CancellationSignalProxyImpl extends CancellationSignalProxy.Stub {
    private CancellationSignal signal;
    private static final String TAG = "MiTrustService/CancellationSignalProxyImpl";

    public CancellationSignalProxyImpl(CancellationSignal cancellationSignal) {
        this.signal = cancellationSignal;
    }

    @Override 
    public void cancel() {
        // The signal given to the constructor must be non-null.
        this.signal.cancel();
        Log.d(TAG, "ICancellationSignal cancelled");
    }
}
