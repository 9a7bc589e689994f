/*
 * Runnable that LockScreenHelper.postAction posts onto the current input view; its integer action
 * selects the step. Zero ends the authentication session, -1 shows the current view again, and a
 * positive value is milliseconds turned into whole seconds for showInput. Any other negative value
 * does nothing.
 */
package app.lockscreen;

import com.xiaomi.continuity.netbus.MultiRoleHolder;
import com.xiaomi.trustservice.lockscreenui.AuthInputView;
import com.xiaomi.trustservice.remoteservice.locksettings.LockScreenUIActivity;

import auth.AuthInputCompleteAdapter;

public final class DelayedAction implements Runnable {
    public final LockScreenHelper owner;
    public final int action;

    public DelayedAction(LockScreenHelper owner, int action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public final void run() {
        LockScreenHelper owner = this.owner;
        int action = this.action;

        // Uses LockScreenUIActivity.instance, so it needs a live activity. It disables auto-close
        // if a receiver exists, cancels the timer, notifies the close listener and then
        // unregisters the receiver.
        if (action == 0) {
            LockScreenUIActivity releaseActivity = LockScreenUIActivity.instance;
            LockScreenUIActivity.ScreenReceiver screenReceiver = releaseActivity.screenReceiver;
            if (screenReceiver != null) {
                screenReceiver.disableAutoClose();
            }
            LockScreenUIActivity.cancelTimer();
            ((AuthInputCompleteAdapter) owner.target).closeListener.onCloseManually();
            releaseActivity.unregisterScreenReceiver();
        } else if (action == -1) {
            ((AuthInputCompleteAdapter) owner.target).inputView.currentView.show();
        } else if (action > 0) {
            AuthInputView authInputView = ((AuthInputCompleteAdapter) owner.target).inputView;
            // Integer division truncates: 2500 gives 2, and 999 gives 0.
            int seconds = action / 1000;
            // Built from the code 2 and this action, then passed to showInput as its listener.
            MultiRoleHolder listener = new MultiRoleHolder(2, this);
            authInputView.showInput(4, seconds, listener);
        }
    }
}
