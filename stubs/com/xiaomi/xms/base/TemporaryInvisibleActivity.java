// Stand-in for the vendor XMS SDK's invisible host activity for its dialogs (absent here).
package com.xiaomi.xms.base;

import android.app.Activity;

public class TemporaryInvisibleActivity extends Activity {
    public static final int STATE_NONE = 0;
}
