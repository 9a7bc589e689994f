/*
 * Static helper that forwards a pull distance and touch displacement to EdgeEffect.onPull.
 */
package widget.compat;

import android.widget.EdgeEffect;

public abstract class EdgeEffectCompat {
    public static void pullEdgeEffect(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        edgeEffect.onPull(deltaDistance, displacement);
    }
}
