package shape;

import corner.CornerStyle;

public final class RoundedCornerTreatment extends CornerStyle {
    @Override
    public final void buildCornerPath(PathBuilder shapePath, float interpolation, float radius) {
        shapePath.reset(interpolation * radius, 180.0f, 90.0f);
        // A quarter arc from 180° sweeping 90°, in the square of side 2 * radius * interpolation.
        // Radius 8 at interpolation 0.5 bends from (0, 4) to (4, 0).
        shapePath.addArc(0.0f, 0.0f, 2.0f * radius * interpolation, 2.0f * radius * interpolation, 180.0f, 90.0f);
    }
}
