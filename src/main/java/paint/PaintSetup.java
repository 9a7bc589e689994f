/*
 * Computes a translucent black, with alpha 68 of 255 and zero red, green and blue, and exposes it
 * as the final color field.
 */
package paint;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

public final class PaintSetup {
    public final int color;

    public PaintSetup() {
        new Path();
        Paint borderPaint = new Paint();
        Paint contentPaint = new Paint();
        this.color = Color.argb(68, 0, 0, 0);
        contentPaint.setColor(this.color);
        borderPaint.setColor(Color.TRANSPARENT);
        Paint p = new Paint(Paint.DITHER_FLAG);
        p.setStyle(Paint.Style.FILL);
        new Paint(p);
    }
}
