/*
 * One keypad key. It inflates the key layout, shows a KeyLabels entry's secondary and tertiary
 * labels in two text views, and sends clicks on its inner CircleView through an OnClickDispatcher
 * tagged 0. The item and the KeypadListener are set by the owner after construction, so both
 * fields are null until then.
 */
package com.xiaomi.trustservice.lockscreenui.numeric;

import lockscreen.numeric.KeyLabels;
import lockscreen.numeric.KeypadListener;
import lockscreen.numeric.OnClickDispatcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.trustservice.IdResources;
import com.xiaomi.trustservice.LayoutResources;

/**
 * 键盘项
 */
public class KeyboardItemView extends LinearLayout {

    public final TextView titleView;
    public final TextView subTitleView;
    public KeyLabels numKeyItem;
    public KeypadListener itemClickListener;

    public KeyboardItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(LayoutResources.keyboard_view, this, true);
        this.titleView = findViewById(IdResources.item_title);
        this.subTitleView = findViewById(IdResources.item_sub_title);
        final CircleView circleView = findViewById(IdResources.circle_view);
        // Clicks land on the circle, not on this layout; the dispatcher gets tag 0 and this item.
        circleView.setOnClickListener(new OnClickDispatcher(0, this));
    }

    /**
     * 设置键盘项
     *
     * @param item 项
     */
    public void setNumKeyItem(KeyLabels item) {
        this.numKeyItem = item;
        // item must be non-null. The primary label is kept but not shown; for the digit 2 the
        // title reads "2" and the subtitle "ABC".
        titleView.setText(item.secondary);
        subTitleView.setText(item.tertiary);
    }

    public void setOnItemClickListener(KeypadListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
