package shape;

import corner.CornerStyle;

public final class RoundedCornerTreatment extends CornerStyle {
    @Override
    public final void buildCornerPath(PathBuilder shapePath, float interpolation, float radius) {
        shapePath.reset(interpolation * radius, 180.0f, 90.0f);
        double radiusValue = radius;
        double interpolationValue = interpolation;
        // sin(90°) is 1 and sin(0°) is 0, so the line ends at (radius * interpolation, 0). Radius
        // 8 at interpolation 0.5 ends at (4, 0).
        shapePath.lineTo((float) (Math.sin(Math.toRadians(90.0f)) * radiusValue * interpolationValue), (float) (Math.sin(Math.toRadians(0.0f)) * radiusValue * interpolationValue));
    }
}
