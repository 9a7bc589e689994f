/*
 * Stand-in for androidx.appcompat.app.AppCompatActivity (an AAR no registry here serves), with only
 * what LockScreenUIActivity calls: l() is the support action bar, null when the window has none.
 */
package androidx.appcompat.app;

import android.app.Activity;

import g.G_2;

/**
 * Extends Activity directly, while the library class extends FragmentActivity.
 */
public class AppCompatActivity extends Activity {
    public G_2 l() {
        return getActionBar() == null ? null : new G_2(getActionBar());
    }
}
