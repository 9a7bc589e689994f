/*
 * A 13 dp square view that draws a white circle sized to its shorter side: solid when filled is
 * true, and a 2 px outline otherwise.
 */
package lockscreen.numeric;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

public final class DotView extends View {
    public boolean filled;
    public Paint paint;
    public float scale;

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (this.filled) {
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setColor(Color.WHITE);
            // The radius is half the shorter side, so the circle fits even if the view is not
            // square.
            canvas.drawCircle(width / 2.0f, height / 2.0f, Math.min(width, height) / 2.0f, this.paint);
            return;
        }
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(Color.WHITE);
        this.paint.setStrokeWidth(2.0f);
        // The stroke straddles the path, so a radius 1 px smaller keeps the 2 px outline inside
        // the view; a 26 px dot gets radius 12 instead of 13.
        canvas.drawCircle(width / 2.0f, height / 2.0f, (Math.min(width, height) / 2.0f) - 1.0f, this.paint);
    }

    @Override // android.view.View
    public final void onMeasure(int i, int i2) {
        // Always 13dp square, whatever the parent asks for.
        int applyDimension = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13.0f, getResources().getDisplayMetrics());
        // At density 2.0, both sides are 26 px.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(applyDimension, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(applyDimension, View.MeasureSpec.EXACTLY));
    }

    public DotView(Context context) {
        super(context);
    }
}
