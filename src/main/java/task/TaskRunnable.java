package task;

import android.graphics.Typeface;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Slog;
import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.xiaomi.continuity.netbus.MultiRoleHolder;
import com.xiaomi.trustservice.rootpub.PubCertRevise;

import drag.DragHelper;
import font.FontCallback;
import json.JsonException;
import viewcompat.ViewCompatAccessibility;
import viewcompat.ViewCompatState;

import java.io.IOException;
import java.util.WeakHashMap;

/**
 * kind selects the action run() performs, and target and argument are cast to different types per
 * kind, so they must match the constructor that set kind.
 */
public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object argument;
    public final Object target;

    public TaskRunnable(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Kind 2: the class name in target selects which revision runs on revise; other names run
     * nothing.
     */
    public TaskRunnable(PubCertRevise revise, String className) {
        this.kind = 2;
        this.argument = revise;
        this.target = className;
    }

    /**
     * Kind 3 is handled by the default branch of run().
     */
    public TaskRunnable(SwipeDismissBehavior behavior, View view, boolean flag) {
        this.kind = 3;
        this.argument = behavior;
        this.target = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object argument = this.argument;
        Object target = this.target;
        switch (this.kind) {
            case 0:
                // Kind 0: a null callback means there is nobody to notify.
                FontCallback fontCallback = (FontCallback) ((MultiRoleHolder) target).payload;
                if (fontCallback != null) {
                    fontCallback.onFontRetrieved((Typeface) argument);
                    return;
                }
                return;
            case 1:
                ((ResultConsumer) target).accept(argument);
                return;
            case 2:
                String className = (String) target;
                // prepare() throws if this thread already has a looper, so kind 2 needs a thread
                // of its own.
                Looper.prepare();
                try {
                    if (className.equals("com.xiaomi.trustservice.rootpub.PubCertRevise")) {
                        ((PubCertRevise) argument).revisePubCert();
                    } else if (className.equals("com.xiaomi.trustservice.rootpub.RotateKeyRevise")) {
                        ((PubCertRevise) argument).reviseRotateKey();
                    }
                } catch (RemoteException | IOException | JsonException e) {
                    // Failures are only logged; the looper is still entered.
                    Slog.d("MiTrustService/PubCertRevise", "error");
                }
                // loop() blocks until the looper quits, so run() does not return before then.
                Looper.loop();
                return;
            default:
                // Reposts itself on each animation frame while the drag helper keeps settling, and
                // stops once it is done or absent.
                DragHelper dragHelper = ((SwipeDismissBehavior) argument).viewDragHelper;
                if (dragHelper != null && dragHelper.continueSettling()) {
                    WeakHashMap viewMap = ViewCompatState.viewMap;
                    ViewCompatAccessibility.postOnAnimation((View) target, this);
                }
                return;
        }
    }
}
