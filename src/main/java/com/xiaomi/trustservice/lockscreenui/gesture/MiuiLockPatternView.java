package com.xiaomi.trustservice.lockscreenui.gesture;

import android.content.Context;
import android.util.AttributeSet;

import com.android.internal.widget.LockPatternView;

/**
 * The 3x3 pattern grid of GestureDrawingView: the framework's LockPatternView, under the name the
 * layout and GestureDrawingView use.
 */
public class MiuiLockPatternView extends LockPatternView {
    public MiuiLockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
