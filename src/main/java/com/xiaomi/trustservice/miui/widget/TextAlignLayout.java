/*
 * Centers text horizontally in each TextView child, in order, while every TextView seen so far
 * fits on one line. It stops at the first TextView that wraps. The check runs after LinearLayout's
 * own measure pass, because line counts come from layouts built during that measure.
 */
package com.xiaomi.trustservice.miui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TextAlignLayout extends LinearLayout
{
    public TextAlignLayout(final Context context, final AttributeSet set) {
        super(context, set);
    }

    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Runs first so that each TextView has a measured layout to count lines from.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int childCount = this.getChildCount();
        // Used as a boolean: 1 while all TextViews so far are single-line, 0 from the first
        // multi-line one on.
        int allSingleLine = 1;
        for (int i = 0; i < childCount; ++i) {
            final View child = this.getChildAt(i);
            // Children that are not TextViews are skipped and leave the flag unchanged.
            if (allSingleLine != 0 && child instanceof TextView) {
                final TextView textView = (TextView)child;
                int singleLine;
                // A TextView with no layout yet reports 0 lines and is treated here as
                // single-line.
                if (textView.getLineCount() <= 1) {
                    singleLine = 1;
                }
                else {
                    singleLine = 0;
                }
                // Once a multi-line TextView is found, later ones are left alone; earlier ones
                // keep CENTER_HORIZONTAL gravity.
                if ((allSingleLine = singleLine) != 0) {
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                }
            }
        }
    }
}
