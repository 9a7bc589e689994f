/*
 * TimerTask that, on each run, posts a TaskRunner built from the code 4 and this task to the
 * ErrorTipView, so the work runs through the view's message queue; retryCount is mutable but only
 * set here in the constructor.
 */
package app.lockscreen;

import app.ui.widget.TaskRunner;
import com.xiaomi.trustservice.lockscreenui.ErrorTipView;

import java.util.TimerTask;

public final class ErrorTipTimer extends TimerTask {
    public int retryCount;
    public final ErrorTipView view;

    public ErrorTipTimer(ErrorTipView errorTipView, int retryCount) {
        this.view = errorTipView;
        this.retryCount = retryCount;
    }

    @Override
    public final void run() {
        TaskRunner task = new TaskRunner(4, this);
        view.post(task);
    }
}
