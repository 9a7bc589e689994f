/*
 * Reports whether a view's resolved layout direction is right-to-left.
 */
package com.xiaomi.trustservice.miui.util;

import android.view.View;

public class ViewUtils {
    public static boolean isLayoutRtl(View view) {
        // check if RightToLeft
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

}
