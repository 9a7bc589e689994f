/*
 * A PIN entry panel with ten digit keys, a row of dots for the entered length, two titles, and
 * close and delete buttons that share one slot. The constructor builds ten KeyLabels, inflates the
 * layout, finds every KeyboardItemView in the tree, pairs the keys with labels in tree order and
 * registers itself as their listener. inputKeys holds the pressed keys in order: getPinText joins
 * their primary labels, and updateButtons shows delete instead of close once it is non-empty.
 * setProgress sets the dot count, show clears input and shakes the dots, and reset clears input
 * and dots and re-enables the view.
 */
package com.xiaomi.trustservice.lockscreenui.numeric;

import com.xiaomi.trustservice.lockscreenui.AbstractAuthInputView.IAuthInputCloseListener;
import com.xiaomi.trustservice.lockscreenui.AbstractAuthInputView.IAuthInputCompleteListener;
import app.lockscreen.AuthLayout;
import app.lockscreen.pattern.ActionRunnable;
import app.lockscreen.pattern.ValueUpdateListener;
import app.ui.widget.ErrorCallback;
import app.ui.widget.MultiAnimatorListener;

import lockscreen.numeric.DotView;
import lockscreen.numeric.KeyLabels;
import lockscreen.numeric.KeypadListener;
import lockscreen.numeric.NumericKeypadConfirmListener;
import lockscreen.numeric.OnClickDispatcher;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.trustservice.AnimResourceIds;
import com.xiaomi.trustservice.IdResources;
import com.xiaomi.trustservice.LayoutResources;
import com.xiaomi.trustservice.StringResources;

import java.util.ArrayList;

/**
 * 数字键盘视图，支持数字及功能键
 */
public class NumericKeypadView extends AuthLayout implements KeypadListener {

    public static final int DEFAULT_INDEX = 0;

    /**
     * 目标密码长度
     */
    public int pinLength = 0;
    /**
     * 数字键盘数据
     */
    public final String[] digits = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0"};
    /**
     * 字母键盘数据
     */
    public final String[] letters = {"", "ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ", "+"};
    /**
     * 密码显示区域
     */
    public final PasswordView passwordView;
    /**
     * 二级标题
     */
    public final TextView secondaryTitleView;
    /**
     * 标题
     */
    public final TextView primaryTitleView;
    /**
     * 键盘项
     */
    public final ArrayList<KeyboardItemView> keyboardItems = new ArrayList<>();
    /**
     * 数字键盘项数据源
     */
    public final ArrayList<KeyLabels> numKeyItems = new ArrayList<>();
    /**
     * 密码输入内容（按下的按钮）
     */
    public final ArrayList<KeyLabels> inputKeys = new ArrayList<>();
    /**
     * 关闭按钮
     */
    public final Button closeButton;
    /**
     * 删除按钮
     */
    public final Button deleteButton;
    /**
     * 关闭监听
     */
    public IAuthInputCloseListener closeListener;
    /**
     * 完成监听
     */
    public IAuthInputCompleteListener completeListener;

    public NumericKeypadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 初始化数字按钮数据
        numKeyItems.clear();
        // digits and letters are parallel ten-entry arrays: index 1 pairs "2" with "ABC", and
        // index 9 pairs "0" with "+". primary and secondary both hold the digit.
        for (int i = 0; i < digits.length; i++) {
            KeyLabels numItem = new KeyLabels();
            numItem.primary = numItem.secondary = digits[i];
            numItem.tertiary = letters[i];
            numKeyItems.add(numItem);
        }
        // 填充布局
        LayoutInflater.from(context).inflate(LayoutResources.auth_input_numeric_view, this, true);
        this.secondaryTitleView = findViewById(IdResources.keyguard_message_title2);
        this.primaryTitleView = findViewById(IdResources.keyguard_message_title);
        this.passwordView = findViewById(IdResources.password_view);
        this.closeButton = findViewById(IdResources.button_close);
        this.deleteButton = findViewById(IdResources.button_delete);
        // 收集键盘项
        collectKeyboardItems(this, keyboardItems);
        // 依次设置数据、键盘项
        for (int i = 0; i < keyboardItems.size(); i++) {
            // The i-th key found depth-first gets the i-th label, so the layout must order keys
            // 1–9 then 0 and hold at most ten of them, or get(i) throws.
            KeyboardItemView item = keyboardItems.get(i);
            item.setNumKeyItem(numKeyItems.get(i));
            item.setOnItemClickListener(this);
        }
        // 指定特殊点击按钮
        closeButton.setOnClickListener(new NumericKeypadConfirmListener(this));
        // The delete button uses dispatcher tag 1, while the keys use tag 0.
        deleteButton.setOnClickListener(new OnClickDispatcher(1, this));
        // Input is still empty here, so close shows and delete is hidden.
        updateButtons();
    }

    /**
     * 获取键盘项集合
     *
     * @param v     视图
     * @param items 键盘项
     */
    public static void collectKeyboardItems(View v, ArrayList<KeyboardItemView> items) {
        // Checks the view itself before its children, so keys come out in pre-order. A
        // KeyboardItemView is also a ViewGroup, so its children are searched too.
        if (v instanceof KeyboardItemView) {
            items.add((KeyboardItemView) v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            int childCount = vg.getChildCount();
            for (int i = 0; i < childCount; i++) {
                collectKeyboardItems(vg.getChildAt(i), items);
            }
        }
    }

    @Override
    public final void show() {
        // Clears the entered keys but keeps the dots; reset is what removes them.
        inputKeys.clear();
        // 抖动视图
        LinearLayout passwordLayout = passwordView;
        ErrorCallback errorCallback = new ErrorCallback(this);
        int viewOfChildCount = passwordLayout.getChildCount();
        long time = 0;
        for (int i = 0; i < viewOfChildCount; i++) {
            // Walks the dots from last to first with a start delay of i×100 ms, so with four dots
            // the rightmost starts at 0 ms and the leftmost at 300 ms. Each dot goes 0 → −1 → 0
            // over 300 ms.
            final DotView dotView = (DotView) passwordLayout.getChildAt(viewOfChildCount - 1 - i);
            ValueAnimator shakeAnim = ValueAnimator.ofFloat(0.0f, -1.0f, 0.0f);
            shakeAnim.setDuration(300);
            shakeAnim.setInterpolator(new DecelerateInterpolator());
            shakeAnim.addUpdateListener(new ValueUpdateListener(dotView, shakeAnim, 1));
            shakeAnim.addListener(new MultiAnimatorListener(2, dotView));
            shakeAnim.setStartDelay(i * 100L);
            shakeAnim.start();
            time += 100;
        }
        // time grows by 100 ms per dot, so with four dots the ErrorCallback runnable runs at 400
        // ms. That is when the last dot has started; it finishes at 600 ms.
        passwordLayout.postDelayed(new ActionRunnable(2, errorCallback), time);
        // Input was just cleared, so the close button comes back.
        updateButtons();
    }

    @Override
    public final void hide() {
        // Only disables input; visibility is left unchanged.
        setEnabled(false);
    }

    @Override
    public final void reset() {
        inputKeys.clear();
        // Every dot is removed, so setProgress must run again before any dots appear.
        passwordView.removeAllViews();
        setEnabled(true);
        updateButtons();
    }

    @Override
    public final void setProgress(int progress) {
        // progress is the target PIN length, and it rebuilds the dot row to that count.
        this.pinLength = progress;
        passwordView.setPinLength(progress);
    }

    @Override
    public final void showMessage(String typeTitle, String message) {
        secondaryTitleView.setText(typeTitle);
        primaryTitleView.setText(message);
    }

    /**
     * 获取当前输入的密码
     *
     * @return 密码
     */
    public final String getPinText() {
        // Keys pressed in the order 1, 2, 3 give "123"; an empty list gives "".
        StringBuilder pinText = new StringBuilder();
        for (KeyLabels item : inputKeys) {
            pinText.append(item.primary);
        }
        return pinText.toString();
    }

    /**
     * 刷新按钮功能
     */
    public final void updateButtons() {
        if (inputKeys.isEmpty()) {
            closeButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @param listener 输入取消监听
     */
    @Override
    public void setAuthInputCloseListener(IAuthInputCloseListener listener) {
        this.closeListener = listener;
    }

    /**
     * @param listener 输入完成监听
     */
    @Override
    public void setAuthInputCompleteListener(IAuthInputCompleteListener listener) {
        this.completeListener = listener;
    }

    /**
     * 设置远端设备名称
     *
     * @param name 名称
     */
    @Override
    public void setRemoteDeviceName(String name) {
        // The device name fills the keyboard_title format string and replaces the primary title.
        primaryTitleView.setText(getResources().getString(StringResources.keyboard_title, name));
    }

    /**
     * 设置视图可见
     *
     * @param visibility 可见性
     */
    @Override
    public void setVisibility(int visibility) {
        // Each call reloads the upward layout animation and sets it on anim_root. The delay of 0.1
        // is a fraction of the animation's duration, applied between children in index order.
        super.setVisibility(visibility);
        final Context context = getContext();
        LayoutAnimationController animController = AnimationUtils.loadLayoutAnimation(context, AnimResourceIds.upward_layout_main);
        animController.setDelay(.1f);
        animController.setOrder(LayoutAnimationController.ORDER_NORMAL);
        final LinearLayout animLayout = findViewById(IdResources.anim_root);
        animLayout.setLayoutAnimation(animController);
    }
}
