/*
 * Runs one of two jobs picked by kind. Kind 1 hands argument to target as a Consumer. Kind 2 runs
 * a certificate or rotate-key revision on a thread given its own Looper. The PubCertRevise
 * constructor fixes kind 2 and stores the class name that picks the method.
 */
package task;

import android.os.Looper;
import android.util.Slog;

import com.xiaomi.trustservice.rootpub.PubCertRevise;

import json.JsonException;

import java.io.IOException;
import java.util.function.Consumer;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object argument;
    public final Object target;

    public TaskRunnable(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    public TaskRunnable(PubCertRevise revise, String className) {
        this.kind = 2;
        this.argument = revise;
        this.target = className;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object argument = this.argument;
        Object target = this.target;
        // Kinds other than 1 and 2 do nothing.
        switch (this.kind) {
            case 1:
                ((Consumer) target).accept(argument);
                return;
            case 2:
                String className = (String) target;
                Looper.prepare();
                try {
                    // A name matching neither class runs no revision but still enters the loop
                    // below.
                    if (className.equals("com.xiaomi.trustservice.rootpub.PubCertRevise")) {
                        ((PubCertRevise) argument).revisePubCert();
                    } else if (className.equals("com.xiaomi.trustservice.rootpub.RotateKeyRevise")) {
                        ((PubCertRevise) argument).reviseRotateKey();
                    }
                } catch (IOException | JsonException e) {
                    Slog.d("MiTrustService/PubCertRevise", "error");
                }
                // Blocks this thread until its looper quits, even after a logged revision failure.
                Looper.loop();
                return;
        }
    }
}
