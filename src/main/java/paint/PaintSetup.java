package paint;

import android.graphics.Paint;
import android.graphics.Path;

import colors.ColorHelper;

public final class PaintSetup {
    public final int color;

    /**
     * Only color is kept. The paints built here are local to the constructor.
     */
    public PaintSetup() {
        new Path();
        Paint borderPaint = new Paint();
        Paint contentPaint = new Paint();
        this.color = ColorHelper.setAlpha(-16777216, 68);
        ColorHelper.setAlpha(-16777216, 20);
        ColorHelper.setAlpha(-16777216, 0);
        contentPaint.setColor(this.color);
        borderPaint.setColor(0);
        Paint p = new Paint(4);
        p.setStyle(Paint.Style.FILL);
        new Paint(p);
    }
}
