/*
 * A corner size equal to another size plus a fixed adjustment, clamped at zero. Nested sums are
 * folded at construction, so equality compares one base size and the total adjustment.
 */
package shape;

import android.graphics.RectF;

import java.util.Arrays;

public final class SumCornerSize implements CornerSize {
    public final CornerSize cornerSize;
    public final float adjustment;

    public SumCornerSize(float adjustment, CornerSize cornerSize) {
        // Flatten nested sums into a single adjustment
        while (cornerSize instanceof SumCornerSize) {
            // SumCornerSize(2, SumCornerSize(3, base)) ends up holding base with adjustment 5,
            // whatever the nesting depth.
            adjustment += ((SumCornerSize) cornerSize).adjustment;
            cornerSize = ((SumCornerSize) cornerSize).cornerSize;
        }
        this.cornerSize = cornerSize;
        this.adjustment = adjustment;
    }

    @Override
    public final float getCornerSize(RectF rectF) {
        // Base 4 with adjustment -6 gives max(0, -2) = 0.
        return Math.max(0.0f, this.cornerSize.getCornerSize(rectF) + this.adjustment);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SumCornerSize)) {
            return false;
        }
        SumCornerSize sumCornerSize = (SumCornerSize) obj;
        return this.cornerSize.equals(sumCornerSize.cornerSize) && this.adjustment == sumCornerSize.adjustment;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.cornerSize, Float.valueOf(this.adjustment)});
    }
}
