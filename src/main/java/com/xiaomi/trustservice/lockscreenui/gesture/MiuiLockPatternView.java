/*
 * Adapts the framework pattern grid to the project's types. Display modes are mapped by constant
 * name, and the project's PatternCallback is wrapped in a framework OnPatternListener. Before
 * forwarding each event, the wrapper updates patternInProgress, so code called from the callback
 * already sees the new value. An accessibility helper is attached at construction.
 */
package com.xiaomi.trustservice.lockscreenui.gesture;

import android.content.Context;
import android.util.AttributeSet;

import app.lockscreen.pattern.PatternAccessibilityHelper;
import app.lockscreen.pattern.PatternCallback;
import app.lockscreen.pattern.PatternDisplayMode;

import com.android.internal.widget.LockPatternView;

import java.util.List;

/**
 * The 3x3 pattern grid of GestureDrawingView: the framework's LockPatternView, under the name the
 * layout and GestureDrawingView use, with the project's display modes and pattern callback.
 */
public class MiuiLockPatternView extends LockPatternView {
    public static final int INIT_MARKER = 0;
    // True from a pattern's start until it is detected or cleared.
    public boolean patternInProgress;

    public MiuiLockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAccessibilityDelegate(new PatternAccessibilityHelper(this));
    }

    public void setDisplayMode(PatternDisplayMode displayMode) {
        // The mapping goes by name: every PatternDisplayMode constant needs a DisplayMode constant
        // spelled the same, or valueOf throws IllegalArgumentException.
        super.setDisplayMode(DisplayMode.valueOf(displayMode.name()));
    }

    public void setOnPatternListener(PatternCallback callback) {
        super.setOnPatternListener(new OnPatternListener() {
            @Override
            public void onPatternStart() {
                patternInProgress = true;
                callback.onPatternStart();
            }

            @Override
            public void onPatternCleared() {
                patternInProgress = false;
                callback.onPatternCleared();
            }

            @Override
            public void onPatternCellAdded(List<Cell> pattern) {
                // Adding a cell leaves patternInProgress unchanged; only start, clear and detect
                // set it.
                callback.onPatternCellAdded(pattern);
            }

            @Override
            public void onPatternDetected(List<Cell> pattern) {
                patternInProgress = false;
                callback.onPatternDetected(pattern);
            }
        });
    }
}
