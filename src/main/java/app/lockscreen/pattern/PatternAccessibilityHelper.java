/*
 * Accessibility delegate for the lock pattern view that sets the content description of
 * accessibility events to the generic pattern-area text whenever no pattern is being drawn. Its
 * constructor also fills a map with nine per-cell helper objects keyed 1 to 9.
 */
package app.lockscreen.pattern;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.xiaomi.trustservice.lockscreenui.gesture.MiuiLockPatternView;
import com.xiaomi.trustservice.StringResources;

import shape.MtdServiceHelper;

public final class PatternAccessibilityHelper extends View.AccessibilityDelegate {
    public final SparseArray<MtdServiceHelper> cellStates;
    public final MiuiLockPatternView view;

    public PatternAccessibilityHelper(MiuiLockPatternView patternView) {
        view = patternView;
        new Rect();
        cellStates = new SparseArray<>();
        // Keys run from 1 to 9, giving one entry per pattern cell.
        for (int i = 1; i < 10; i++) {
            patternView.getResources().getString(StringResources.lockscreen_access_pattern_cell_added_verbose, i);
            cellStates.put(i, new MtdServiceHelper(2));
        }
    }

    @Override
    public final void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        // While a pattern is in progress, the event keeps whatever description it already had.
        if (!view.patternInProgress) {
            event.setContentDescription(view.getContext().getText(StringResources.lockscreen_access_pattern_area));
        }
    }
}
