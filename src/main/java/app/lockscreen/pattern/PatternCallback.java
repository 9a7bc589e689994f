package app.lockscreen.pattern;

import com.android.internal.widget.LockPatternView;

/**
 * The pattern listener that MiuiLockPatternView hands its strokes to: the framework's callbacks.
 */
public interface PatternCallback extends LockPatternView.OnPatternListener {
}
