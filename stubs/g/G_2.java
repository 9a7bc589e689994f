/*
 * Stand-in for appcompat's action bar as LockScreenUIActivity uses it: q says the app hid it,
 * g0(show) shows or hides the window's action bar.
 */
package g;

import android.app.ActionBar;

public class G_2 {
    public final ActionBar actionBar;
    public boolean q;

    public G_2(ActionBar actionBar) {
        this.actionBar = actionBar;
        this.q = !actionBar.isShowing();
    }

    public void g0(boolean show) {
        if (show) {
            actionBar.show();
        } else {
            actionBar.hide();
        }
    }
}
