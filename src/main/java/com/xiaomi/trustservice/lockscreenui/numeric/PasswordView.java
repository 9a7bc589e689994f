/*
 * A horizontal row of DotViews showing PIN progress. setPinLength rebuilds the row with one dot
 * per expected digit, and setPassword fills the first n dots. onMeasure forces the height to 30 dp
 * and picks the spacing, which onLayout then uses to centre the row across the width and each dot
 * within the height.
 */
package com.xiaomi.trustservice.lockscreenui.numeric;

import lockscreen.numeric.DotView;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 已输入密码显示区域
 */
public class PasswordView extends LinearLayout {

    /**
     * 子项间距
     */
    public int itemSpacing = 0;

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Example: width 600 with four 40 px dots and 30 px spacing gives totalWidth 160,
        // needWidth 250 and offsetX 175, so dot i starts at 175 + 70i.
        final int width = r - l;
        final int height = b - t;
        int totalWidth = 0;
        int offsetX = 0;
        int size = getChildCount();
        int top;
        for (int i = 0; i < size; i++) {
            totalWidth += getChildAt(i).getMeasuredWidth();
        }
        int needWidth = totalWidth + itemSpacing * (size - 1);
        if (needWidth < width) {
            offsetX = (width - needWidth) / 2;
        }
        for (int i = 0; i < size; i++) {
            final View child = getChildAt(i);
            // The left edge multiplies i by this child's own width, which is correct when all dots
            // are the same width, as those from setPinLength are.
            final int left = itemSpacing * i + child.getMeasuredWidth() * i + offsetX;
            final int right = left + child.getMeasuredWidth();
            top = (height - child.getMeasuredHeight()) / 2;
            child.layout(left, top, right, top + child.getMeasuredHeight());
        }
    }

    /**
     * 测量密码圆点布局，以确定每个圆点的间距
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to exactly 30 dp whatever the parent asks; width comes from the spec
        // size in any mode.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        height = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, height);
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        int size = getChildCount();
        int totalWidth = 0;
        for (int i = 0; i < size; i++) {
            totalWidth += getChildAt(i).getMeasuredWidth();
        }
        int remainWidth = width - totalWidth;
        int dipSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
        // The 30 dp gap is used only when the spare width exceeds the gaps plus the dots' width
        // again. Otherwise the spare width is split evenly: four 60 px dots in 400 px with a 90 px
        // dp gap give 160/3 = 53 px.
        if (remainWidth > dipSpacing * (size - 1) + totalWidth) {
            itemSpacing = dipSpacing;
        } else {
            itemSpacing = remainWidth / (size - 1);
        }
        setMeasuredDimension(width, MeasureSpec.getSize(height));
    }

    /**
     * 根据密码长度设置圆点填充状态
     *
     * @param password 密码
     */
    public void setPassword(String password) {
        int length = password.length();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            DotView dotView = (DotView) getChildAt(i);
            // Dots below the password length are filled: length 2 with four dots fills the first
            // two. Characters beyond the dot count are ignored.
            dotView.filled = i < length;
            // postInvalidate lets this be called from any thread.
            dotView.postInvalidate();
        }
    }

    /**
     * 设置需要的密码视图长度
     *
     * @param pinLength 长度
     */
    public void setPinLength(int pinLength) {
        final Context context = getContext();
        removeAllViews();
        for (int i = 0; i < pinLength; i++) {
            DotView dotView = new DotView(context);
            // Each dot gets its own anti-aliased paint, and its scale is 10 dp converted to
            // pixels.
            dotView.paint = new Paint();
            dotView.paint.setAntiAlias(true);
            float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dotView.getResources().getDisplayMetrics());
            dotView.scale = radius;
            addView(dotView);
        }
        // Triggers a new measure so the spacing is recomputed for the new dot count.
        requestLayout();
    }
}
