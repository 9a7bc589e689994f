/*
 * Converts density-independent pixels to raw pixels using the display density; for example, 10 dp
 * at density 2.0 gives 20.0 px.
 */
package com.xiaomi.trustservice.lockscreenui.keypad;

import android.content.Context;
import android.util.TypedValue;

public class KeyboardUtil {
    public static float dpToPixels(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
