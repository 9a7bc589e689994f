/*
 * Dispatches on an integer kind to one of four actions on an untyped payload. Kind 0 clears a
 * gesture view's pattern. Kind 2 re-enables the numeric keypad held by an error callback. Kind 3
 * runs SOCID provisioning on a thread given its own Looper. Any other kind, including 1, shows the
 * soft keyboard for a view. The payload must have the type its kind expects, or the cast in run
 * throws ClassCastException.
 */
package app.lockscreen.pattern;

import app.ui.widget.ErrorCallback;

import android.os.Looper;
import android.os.RemoteException;
import android.util.Slog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.xiaomi.trustservice.lockscreenui.gesture.GestureDrawingView;
import com.xiaomi.trustservice.lockscreenui.numeric.NumericKeypadView;
import com.xiaomi.trustservice.ota.SocidProvision;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import json.JsonException;

public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Object payload;

    public ActionRunnable(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * The SocidProvision argument is not stored; only the action string is kept, and run compares
     * it against the provisioning class name.
     */
    public ActionRunnable(SocidProvision socidProvision, String action) {
        this.kind = 3;
        this.payload = action;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                GestureDrawingView host = (GestureDrawingView) payload;
                host.lockPatternView.clearPattern();
                break;
            }
            case 2: {
                final ErrorCallback errorCallback = (ErrorCallback) payload;
                errorCallback.getClass();
                ((NumericKeypadView) errorCallback.target).setEnabled(true);
                break;
            }
            case 3: {
                // Looper.prepare throws if the thread already has a looper, so kind 3 needs a
                // thread without one; Looper.loop below blocks, so run does not return for this
                // kind until that looper quits.
                Looper.prepare();
                try {
                    // Declares the checked exceptions handled below
                    if (false) {
                        throw (RemoteException) null;
                    }
                    if (false) {
                        throw (IOException) null;
                    }
                    if (false) {
                        throw (NoSuchAlgorithmException) null;
                    }
                    final String s = (String) payload;
                    // A null action only logs "action error"; a non-null action other than the
                    // provisioning class name does nothing before the loop starts.
                    if (s != null) {
                        if (s.equals("com.xiaomi.trustservice.ota.SocidProvision")) {
                            SocidProvision.provisionSocid();
                        }
                    } else {
                        Slog.d("MiTrustService/SocidProvision", "action error");
                    }
                }
                catch (final RemoteException | IOException | JsonException | NoSuchAlgorithmException ex) {
                    // Failures are only logged, so the thread still reaches Looper.loop.
                    Slog.d("MiTrustService/SocidProvision", "error");
                }
                Looper.loop();
                break;
            }
            default: {
                final View view = (View) payload;
                ((InputMethodManager) view.getContext().getSystemService("input_method")).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                break;
            }
        }
    }
}
