/*
 * Creates the shared translationAlpha property; the clip-bounds property built in the static block
 * is not kept.
 */
package transition;

import android.graphics.Rect;

public abstract class TransitionProperties {
    public static final ViewProperty translationAlphaProperty = new ViewProperty(Float.class, "translationAlpha", 5);

    static {
        new ViewProperty(Rect.class, "clipBounds", 6);
    }
}
