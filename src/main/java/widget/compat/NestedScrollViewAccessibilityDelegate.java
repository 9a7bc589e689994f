/*
 * Accessibility delegate whose mMode picks its behaviour. Mode 0 presents a NestedScrollView to
 * accessibility services as a ScrollView: it reports scroll position and range, offers scroll
 * actions only where there is room, and pages by the visible height. Mode 2 marks the node as not
 * scrollable, and modes 1 and any other mode clear its collection info, each after the original
 * delegate has filled the node. Outside mode 0, events and actions go to the superclass unchanged.
 */
package widget.compat;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;

import app.accessibility.AccessibilityActionCompat;
import accessibility.AccessibilityNodeInfoCompat;
import accessibility.AccessibilityRecordCompat;
import viewcompat.AccessibilityDelegateCompat;

public final class NestedScrollViewAccessibilityDelegate extends AccessibilityDelegateCompat {
    /**
     * 0 selects the NestedScrollView handling; the other values only adjust node info.
     */
    public final int mMode;

    public NestedScrollViewAccessibilityDelegate(int i) {
        this.mMode = i;
    }

    @Override
    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        switch (this.mMode) {
            case 0:
                super.onInitializeAccessibilityEvent(host, event);
                NestedScrollView nestedScrollView = (NestedScrollView) host;
                event.setClassName(ScrollView.class.getName());
                // The event is scrollable only when content exceeds the viewport, that is, when
                // the scroll range is positive.
                event.setScrollable(nestedScrollView.getScrollRange() > 0);
                event.setScrollX(nestedScrollView.getScrollX());
                event.setScrollY(nestedScrollView.getScrollY());
                // Max X is reported as the current scrollX, while max Y is the full scroll range.
                AccessibilityRecordCompat.setMaxScrollX(event, nestedScrollView.getScrollX());
                AccessibilityRecordCompat.setMaxScrollY(event, nestedScrollView.getScrollRange());
                return;
            default:
                super.onInitializeAccessibilityEvent(host, event);
                return;
        }
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat nodeInfo) {
        switch (this.mMode) {
            case 0:
                // The original delegate fills the node first, so the class name and actions set
                // after it take precedence.
                this.originalDelegate.onInitializeAccessibilityNodeInfo(view, nodeInfo.info);
                NestedScrollView nestedScrollView = (NestedScrollView) view;
                AccessibilityNodeInfo accessibilityNodeInfo = nodeInfo.info;
                accessibilityNodeInfo.setClassName(ScrollView.class.getName());
                if (nestedScrollView.isEnabled()) {
                    int scrollRange = nestedScrollView.getScrollRange();
                    // With no scroll range, or with a disabled view, the node gets neither the
                    // scrollable flag nor any scroll action.
                    if (scrollRange > 0) {
                        accessibilityNodeInfo.setScrollable(true);
                        // Backward actions need room above (scrollY > 0) and forward actions need
                        // room below (scrollY < range); in the middle, both pairs are added.
                        if (nestedScrollView.getScrollY() > 0) {
                            nodeInfo.addAction(AccessibilityActionCompat.SCROLL_BACKWARD);
                            nodeInfo.addAction(AccessibilityActionCompat.SCROLL_UP);
                        }
                        if (nestedScrollView.getScrollY() < scrollRange) {
                            nodeInfo.addAction(AccessibilityActionCompat.SCROLL_FORWARD);
                            nodeInfo.addAction(AccessibilityActionCompat.SCROLL_DOWN);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 1:
                this.originalDelegate.onInitializeAccessibilityNodeInfo(view, nodeInfo.info);
                nodeInfo.info.setCollectionInfo(null);
                return;
            case 2:
                this.originalDelegate.onInitializeAccessibilityNodeInfo(view, nodeInfo.info);
                // The node is still reported, but as not scrollable.
                nodeInfo.info.setScrollable(false);
                return;
            default:
                this.originalDelegate.onInitializeAccessibilityNodeInfo(view, nodeInfo.info);
                nodeInfo.info.setCollectionInfo(null);
                return;
        }
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle arguments) {
        switch (this.mMode) {
            case 0:
                // Actions the superclass handles take priority; only unhandled ones reach the
                // paging below.
                if (super.performAccessibilityAction(host, action, arguments)) {
                    return true;
                }
                NestedScrollView nestedScrollView = (NestedScrollView) host;
                if (nestedScrollView.isEnabled()) {
                    int height = nestedScrollView.getHeight();
                    Rect rect = new Rect();
                    // The visible rectangle replaces the full height only when the view has no
                    // transform and is at least partly on screen, so a clipped view pages by what
                    // is shown.
                    if (nestedScrollView.getMatrix().isIdentity() && nestedScrollView.getGlobalVisibleRect(rect)) {
                        height = rect.height();
                    }
                    // 4096 and 8192 are the AccessibilityNodeInfo scroll-forward and
                    // scroll-backward action ids.
                    if (action != 4096) {
                        // Backward and scroll-up move one page up; scroll-down falls through to a page down.
                        if (action != 8192 && action != android.R.id.accessibilityActionScrollUp) {
                            if (action != android.R.id.accessibilityActionScrollDown) {
                                return false;
                            }
                            // The page size is height minus top and bottom padding. With height
                            // 800 and padding 20 on each side it is 760, so from scrollY 1000 with
                            // range 1500 the target is min(1760, 1500) = 1500.
                            int min = Math.min(nestedScrollView.getScrollY() + ((height - nestedScrollView.getPaddingBottom()) - nestedScrollView.getPaddingTop()), nestedScrollView.getScrollRange());
                            // When already at the end, the target equals scrollY, so nothing moves
                            // and false reports the action as not performed.
                            if (min != nestedScrollView.getScrollY()) {
                                // t receives the change from the current position, not the target;
                                // the X part brings scrollX back to 0.
                                nestedScrollView.t(0 - nestedScrollView.getScrollX(), min - nestedScrollView.getScrollY(), true);
                                return true;
                            }
                            return false;
                        }
                        // From scrollY 1000 with a page of 760, the target is max(240, 0) = 240.
                        // At scrollY 0 nothing moves and false is returned.
                        int max = Math.max(nestedScrollView.getScrollY() - ((height - nestedScrollView.getPaddingBottom()) - nestedScrollView.getPaddingTop()), 0);
                        if (max != nestedScrollView.getScrollY()) {
                            nestedScrollView.t(0 - nestedScrollView.getScrollX(), max - nestedScrollView.getScrollY(), true);
                            return true;
                        }
                        return false;
                    }
                    // Scroll forward pages down in the same way as accessibilityActionScrollDown
                    // does above.
                    int min2 = Math.min(nestedScrollView.getScrollY() + ((height - nestedScrollView.getPaddingBottom()) - nestedScrollView.getPaddingTop()), nestedScrollView.getScrollRange());
                    if (min2 != nestedScrollView.getScrollY()) {
                        nestedScrollView.t(0 - nestedScrollView.getScrollX(), min2 - nestedScrollView.getScrollY(), true);
                        return true;
                    }
                    return false;
                }
                return false;
            default:
                return super.performAccessibilityAction(host, action, arguments);
        }
    }
}
