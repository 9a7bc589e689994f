/*
 * Each flag maps to a separate job. Flag 4 runs one tick of the lock screen error countdown, flag
 * 11 spreads a binder-death notice to a channel manager's listeners, and flag 12 makes sure a
 * quick-auth service is bound.
 */
package app.ui.widget;

import android.content.res.Resources;
import android.os.IInterface;
import android.widget.TextView;

import com.xiaomi.continuity.channel.ChannelManager;
import com.xiaomi.continuity.netbus.utils.Log;
import com.xiaomi.continuity.networking.QuickAuthEventHandler;
import com.xiaomi.trustservice.MiscResources;
import com.xiaomi.trustservice.lockscreenui.ErrorTipView;
import com.xiaomi.trustservice.remoteservice.locksettings.LockScreenUIActivity;

import app.lockscreen.ErrorTipTimer;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs one of several unrelated actions chosen by flag. The target must have the type that the
 * flag's case casts to, or run() throws ClassCastException. Other flags do nothing.
 */
public final class TaskRunner implements Runnable {
    public final Object target;
    public final int flag;


    public TaskRunner(int flag, Object target) {
        this.flag = flag;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.flag) {
            case 4:
                ErrorTipTimer timerTask = (ErrorTipTimer) target;

                // The count is shown first and decremented after. With retryCount 2, three runs
                // show 2, 1 and 0, and the run that drops it to -1 cancels the countdown and shows
                // the auth input again.
                String countStr = Integer.toString(timerTask.retryCount);
                ErrorTipView errorView = timerTask.view;
                TextView timeoutView = errorView.subtitleView;
                Resources res = errorView.getResources();
                int quantityId = MiscResources.keyboard_error_subtitle;
                int remaining = Integer.parseInt(countStr);
                Object[] args = new Object[1];
                args[0] = Integer.parseInt(countStr);


                // The plural form is chosen by remaining, and the same number fills the string's
                // format argument.
                timeoutView.setText(res.getQuantityString(quantityId, remaining, args));
                errorView.setTimeout(countStr);
                timerTask.retryCount -= 1;
                if (timerTask.retryCount < 0) {
                    errorView.countdownTimer.cancel();
                    LockScreenUIActivity.instance.showAuthInput();
                }
                break;
            case 11:
                ChannelManager manager = (ChannelManager) target;

                // The manager's lock is held only while posting. The listeners run later on the
                // handler's thread, outside this lock.
                synchronized (manager) {
                    Log.d("ContinuityChannel.Manager", "binderDied need notify app.size=" + manager.listeners.size());

                    for (Runnable runnable : (CopyOnWriteArrayList<Runnable>) manager.listeners) {
                        manager.handler.post(runnable);
                    }
                }
                break;
            case 12:
                QuickAuthEventHandler self2 = (QuickAuthEventHandler) target;
                IInterface svc12 = self2.getService();
                try {
                    // Binds only when no service is held, then reads it again. A service that is
                    // still null, or any exception from binding, is reported through
                    // handleException rather than thrown.
                    if (svc12 == null) {
                        self2.bindAndWait();
                        svc12 = self2.getService();
                    }
                    if (svc12 == null) {
                        self2.handleException(new RuntimeException("service is null,bind failed"));
                    }
                } catch (Exception e) {
                    self2.handleException(e);
                }

                break;
        }

    }
}
