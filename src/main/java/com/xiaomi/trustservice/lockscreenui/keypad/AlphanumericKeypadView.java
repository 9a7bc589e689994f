/*
 * Hosts the alphanumeric password entry screen. It inflates a layout that holds a
 * KeyboardComponentView, a password field, a title, a subtitle and a back button, then registers
 * an AlphanumericKeypadHolder wrapping itself in the keyboard's listener list. The keyboard then
 * edits this view's fields directly through that holder: it appends and deletes characters in
 * passwordInput, and on OK it locks input and passes inputText to completeListener. show and reset
 * clear the field and unlock input so typing can resume, while registration follows window attach
 * and detach.
 */
package com.xiaomi.trustservice.lockscreenui.keypad;

import com.xiaomi.trustservice.lockscreenui.AbstractAuthInputView.IAuthInputCloseListener;
import com.xiaomi.trustservice.lockscreenui.AbstractAuthInputView.IAuthInputCompleteListener;
import app.lockscreen.AuthLayout;

import app.ui.widget.ExitButtonClickListener;

import lockscreen.alphakeypad.AlphanumericKeypadHolder;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.xiaomi.trustservice.AnimResourceIds;
import com.xiaomi.trustservice.IdResources;
import com.xiaomi.trustservice.LayoutResources;
import com.xiaomi.trustservice.StringResources;

import java.util.Iterator;

public class AlphanumericKeypadView extends AuthLayout {
    public Animation stretchAnimation = null;
    public EditText passwordInput;
    public TextView subtitleView;
    public TextView titleView;
    public KeyboardComponentView keyboardView;
    public Button backButton;
    /**
     * inputText is the text last written by the keyboard and the value handed over on OK; rawText
     * holds the field's content as read just before the latest append or delete.
     */
    public String inputText, rawText;
    /**
     * Set by a non-empty OK; while true the keyboard ignores key, space and delete presses for
     * this view until show or reset clears it.
     */
    public boolean inputLocked = false;
    public static final int NO_STATE = 0;

    /**
     * The same instance is added and removed on attach and detach, so contains and remove in those
     * methods match it.
     */
    public final AlphanumericKeypadHolder keyboardListener = new AlphanumericKeypadHolder(this);

    @Override
    public void setAuthInputCloseListener(IAuthInputCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public void setAuthInputCompleteListener(IAuthInputCompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    public IAuthInputCloseListener closeListener;
    public IAuthInputCompleteListener completeListener;

    public AlphanumericKeypadView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater from = LayoutInflater.from(context);
        // Attaching to this view here means the keyboard child, with its listener list, already
        // exists when onFinishInflate runs.
        from.inflate(LayoutResources.keyboard_container_view, this, true);
    }

    @Override
    public final void show() {
        // Clears the text and unlocks input but leaves the keyboard's board and caps state as they
        // are.
        this.inputText = "";
        this.passwordInput.setText("");
        this.passwordInput.setHint(StringResources.hint_password_error);
        this.inputLocked = false;
    }

    @Override
    public final void hide() {
    }

    @Override
    public final void reset() {
        this.inputText = "";
        this.passwordInput.setText("");
        this.passwordInput.setHint(StringResources.hint_password);
        this.inputLocked = false;
        KeyboardComponentView view = this.keyboardView;
        view.letterBoard.setVisibility(View.VISIBLE);
        view.symbolBoard.setVisibility(View.INVISIBLE);
        // Caps state lives in the key labels, so toggling only when locked brings them back to
        // lowercase; an unconditional toggle would uppercase them instead.
        if (view.capsLocked) {
            view.toggleCapsLock();
        }
        // Replays the keyboard and header entry animations after the state is cleared.
        view.startAnimation(view.keyboardShowAnimation);
        this.titleView.startAnimation(this.stretchAnimation);
        this.passwordInput.startAnimation(this.stretchAnimation);
        this.backButton.startAnimation(this.stretchAnimation);
    }

    @Override
    public final void setProgress(int i) {
    }

    @Override
    public final void showMessage(String subtitle, String title) {
        this.subtitleView.setText(subtitle);
        this.titleView.setText(title);
    }

    @Override
    public void setRemoteDeviceName(String s) {
        // A null or empty name leaves the current title unchanged.
        if (!TextUtils.isEmpty(s)) {
            TextView textView = this.titleView;
            textView.setText(getResources().getString(StringResources.keyboard_title, s));
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers the listener again after a detach, without adding it twice.
        if (!this.keyboardView.listeners.contains(this.keyboardListener)) {
            this.keyboardView.listeners.add(this.keyboardListener);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After removal the keyboard stops writing into this view; onAttachedToWindow adds the
        // listener back.
        this.keyboardView.listeners.remove(this.keyboardListener);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        this.stretchAnimation = AnimationUtils.loadAnimation(getContext(), AnimResourceIds.password_stretch_to_bottom);
        // The cast requires the view with this id to be a KeyboardComponentView.
        KeyboardComponentView keyboardComponentView = (KeyboardComponentView) findViewById(IdResources.mixed_password_keyboard_view_layout);
        this.keyboardView = keyboardComponentView;
        // Register the listener only once
        Iterator<AlphanumericKeypadHolder> it = keyboardComponentView.listeners.iterator();
        while (true) {
            if (!it.hasNext()) {
                keyboardComponentView.listeners.add(this.keyboardListener);
                break;
            } else if (this.keyboardListener.equals(it.next())) {
                break;
            }
        }
        this.subtitleView = (TextView) findViewById(IdResources.keyguard_message_title2);
        this.titleView = (TextView) findViewById(IdResources.keyguard_message_title);
        this.passwordInput = (EditText) findViewById(IdResources.input_password);
        this.backButton = (Button) findViewById(IdResources.btn_back_button);
        findViewById(IdResources.btn_back_button).setOnClickListener(new ExitButtonClickListener(5, this));
    }
}
