/*
 * A shape drawable that can leave out a rectangle. When the clip rect is non-empty, the shape is
 * drawn everywhere except inside it.
 */
package app.ui.widget;

import android.graphics.Canvas;
import android.graphics.RectF;

import shape.ShapeDrawable;
import shape.ShapeModel;

public final class ClipRectDrawable extends ShapeDrawable {
    public static final int DEFAULT_FLAG = 0;
    public final RectF clipRect;

    public ClipRectDrawable(ShapeModel model) {
        super(model == null ? new ShapeModel() : model);
        this.clipRect = new RectF();
    }

    @Override
    public final void drawShape(Canvas canvas) {
        if(this.clipRect.isEmpty()) {
            super.drawShape(canvas);
            return;
        }

        // save and restore limit the clip-out to this draw, so later drawing on the canvas is not
        // clipped. An empty rect (left >= right or top >= bottom) skips clipping.
        canvas.save();
        canvas.clipOutRect(this.clipRect);
        super.drawShape(canvas);
        canvas.restore();
    }

    public final void setClipBounds(float left, float top, float right, float bottom) {
        int flag = 1;
        RectF rect = this.clipRect;
        if(left == rect.left && top == rect.top && right == rect.right && bottom == rect.bottom) {
            flag = 0;
        }

        if(flag == 0) {
            return;
        }

        rect.set(left, top, right, bottom);
        this.invalidateSelf();
    }
}
