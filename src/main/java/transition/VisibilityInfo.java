/*
 * Plain holder for a view's visibility, parent and visible flag at the start and end of a change.
 */
package transition;

import android.view.ViewGroup;

public final class VisibilityInfo {
    public ViewGroup endParent;
    public int endVisibility;
    public boolean visibleAtEnd;
    public boolean visibleAtStart;
    public ViewGroup startParent;
    public int startVisibility;
}
