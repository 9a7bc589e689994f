/*
 * Holds the content of a custom alert dialog and binds it to the dialog's layout. The content is
 * the title, message, icon, and for each of the positive, negative and neutral buttons a label, a
 * listener and a prepared Message. installContent finds the views, fills them, wires the buttons
 * and sizes the window, so it needs the dialog's content view to exist already. A click copies the
 * stored button Message to ButtonHandler, which calls the button's listener with the button id and
 * then dismisses the dialog. initButtonHandler must run before any setButton call that passes a
 * listener, because setButton builds its Message from mHandler.
 */
package com.xiaomi.trustservice.miui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.trustservice.R;

import java.lang.ref.WeakReference;

public class AlertController {
    private final Context mContext;
    /**
     * Used to find views in the dialog's inflated layout; its context also loads icon resources.
     */
    final AlertDialog mDialog;
    private final Window mWindow;
    private CharSequence mTitleViewText;
    private CharSequence mMessageViewText;
    private Drawable mIconDrawable;
    CharSequence mButtonPositiveText;
    /**
     * Template message for the button. Its what is the button id and its obj is the listener. The
     * click handler sends copies of it.
     */
    Message mButtonPositiveMessage;
    CharSequence mButtonNegativeText;
    Message mButtonNegativeMessage;
    CharSequence mButtonNeutralText;
    Message mButtonNeutralMessage;

    private TextView mTitleView;
    private TextView mMessageView;
    private ImageView mIconView;
    private Button mButtonPositive;
    private Button mButtonNegative;
    private Button mButtonNeutral;

    /**
     * Pixel sizes read once in the constructor; getDialogWidth chooses among them.
     */
    private int mPanelMaxWidth;
    private int mMinorMargin;
    private int mMiddleMargin;

    private static final class ButtonHandler extends Handler {
        /**
         * Kept apart from the button codes that arrive as msg.what
         * (DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE and BUTTON_NEUTRAL are -1, -2 and -3),
         * so the switch can tell a dismiss request from a click.
         */
        private static final int MSG_DISMISS_DIALOG = -1651327837;

        /**
         * Holding the dialog weakly means queued messages do not keep it reachable, so get() may
         * return null.
         */
        private final WeakReference<DialogInterface> mDialog;

        ButtonHandler(DialogInterface dialog) {
            mDialog = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            DialogInterface dialog = mDialog.get();

            switch (msg.what) {
                case MSG_DISMISS_DIALOG: {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
                }
                // Any other what is a button id from setButton, and obj is that button's listener.
                // The listener is called even when the dialog reference has been cleared, in which
                // case it receives null.
                default: {
                    ((DialogInterface.OnClickListener) msg.obj).onClick(dialog, msg.what);
                }
            }
        }
    }

    /**
     * Null until initButtonHandler runs. Both setButton and the click handler use it without a
     * null check.
     */
    Handler mHandler;
    /**
     * Set directly by AlertDialog's button setters, and turned into Messages only when
     * setupButtons runs.
     */
    DialogInterface.OnClickListener mPositiveButtonListener;
    DialogInterface.OnClickListener mNegativeButtonListener;
    DialogInterface.OnClickListener mNeutralButtonListener;
    /**
     * One click listener shared by all three buttons, which tells them apart by comparing the
     * clicked view with the stored button fields.
     */
    private final View.OnClickListener mButtonHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Message m = null;
            if (v == mButtonPositive && mButtonPositiveMessage != null) {
                // Sends a copy so that the stored template survives being sent and can be sent
                // again on a later click.
                m = Message.obtain(mButtonPositiveMessage);
            } else if (v == mButtonNegative && mButtonNegativeMessage != null) {
                m = Message.obtain(mButtonNegativeMessage);
            } else if (v == mButtonNeutral && mButtonNeutralMessage != null) {
                m = Message.obtain(mButtonNeutralMessage);
            }

            if (m != null) {
                m.sendToTarget();
            }

            // Post a message so we dismiss after the above handlers are executed
            mHandler.sendEmptyMessage(ButtonHandler.MSG_DISMISS_DIALOG);
        }
    };

    public void initButtonHandler(Dialog dialog) {
        mHandler = new ButtonHandler(dialog);
    }

    public void setButton(int whichButton, CharSequence text,
                          DialogInterface.OnClickListener listener, Message msg) {

        // An explicit msg takes precedence. Otherwise a listener is wrapped as what = whichButton,
        // obj = listener and target = mHandler. With neither, the button keeps a null message and
        // a click only dismisses the dialog.
        if (msg == null && listener != null) {
            msg = mHandler.obtainMessage(whichButton, listener); // 此时见 initButtonHandler 函数
        }

        switch (whichButton) {

            case DialogInterface.BUTTON_POSITIVE:
                mButtonPositiveText = text;
                mButtonPositiveMessage = msg;
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                mButtonNegativeText = text;
                mButtonNegativeMessage = msg;
                break;

            case DialogInterface.BUTTON_NEUTRAL:
                mButtonNeutralText = text;
                mButtonNeutralMessage = msg;
                break;

            default:
                // Only the three DialogInterface button constants are accepted.
                throw new IllegalArgumentException("Button does not exist");
        }
    }

    public AlertController(Context context, AlertDialog di, Window window) {
        mContext = context;
        mDialog = di;
        mWindow = window;
        mPanelMaxWidth = mContext.getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_dialog_max_width);
        mMinorMargin = mContext.getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_dialog_minor_margin);
        mMiddleMargin = mContext.getResources().getDimensionPixelSize(R.dimen.miuix_appcompat_dialog_middle_margin);
    }

    private void initView() {
        mIconView = mDialog.findViewById(android.R.id.icon);
        mTitleView = mDialog.findViewById(R.id.alertTitle);
        mMessageView = mDialog.findViewById(android.R.id.message);
    }

    /**
     * A null value hides its view. An empty but non-null title or message still shows its view.
     */
    private void setupContentView() {
        if (mIconDrawable != null) {
            mIconView.setImageDrawable(mIconDrawable);
            mIconView.setVisibility(View.VISIBLE);
        } else {
            mIconView.setVisibility(View.GONE);
        }

        if (mTitleViewText != null) {
            final CharSequence text = mTitleViewText;
            mTitleView.setText(text);
            mTitleView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            mTitleView.setVisibility(View.VISIBLE);
        } else {
            mTitleView.setVisibility(View.GONE);
        }

        if (mMessageViewText != null) {
            final CharSequence text = mMessageViewText;
            mMessageView.setText(text);
            mMessageView.setVisibility(View.VISIBLE);
        } else {
            mMessageView.setVisibility(View.GONE);
        }
    }

    public void setTitle(CharSequence title) {
        mTitleViewText = title;
    }

    public void setMessage(CharSequence message) {
        mMessageViewText = message;
    }

    public void setIcon(Drawable icon) {
        mIconDrawable = icon;
    }

    public void setIcon(int resId) {
        // Resolves the drawable through the dialog's context and then follows the same path as
        // setIcon(Drawable).
        Drawable drawable = mDialog.getContext().getDrawable(resId);
        setIcon(drawable);
    }

    /**
     * Order matters: initView must find the views before setupContentView fills them. The layout
     * has to be inflated already, which AlertDialog.show ensures by calling this after super.show.
     */
    public void installContent() {
        initView();
        setupContentView();
        setupButtons();
        updateWidth();
    }

    /**
     * setup dialog Width
     */
    private void updateWidth() {
        // 设置 Dialog 宽度
        mWindow.setLayout(getDialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Converts the screen width to dp and picks the width in pixels. Below 360 dp it is the screen
     * width minus two minor margins. From 360 to 394 dp it is the screen width minus two middle
     * margins. Above that it is the fixed maximum panel width. For example, 1080 px at density 3.0
     * is 360 dp, so the result is 1080 − 2 × mMiddleMargin.
     */
    private int getDialogWidth() {

        int screenWidthPx = mContext.getResources().getDisplayMetrics().widthPixels;
        float screenDensity = mContext.getResources().getDisplayMetrics().density;
        // The cast truncates, so 394.9 dp counts as 394 and falls in the middle range.
        int screenDensityWidth = (int) (screenWidthPx / screenDensity);

        if (screenDensityWidth < 360) {
                return screenWidthPx - mMinorMargin * 2;
        } else if (screenDensityWidth >= 360 && screenDensityWidth <= 394) {
                return screenWidthPx - mMiddleMargin * 2;
        }

        return mPanelMaxWidth;
    }

    private void setupButtons() {
        // The button panel and its three buttons are required in the layout; each lookup result is
        // used without a null check.
        ViewGroup buttonPanel = mDialog.findViewById(R.id.buttonPanel);

        mButtonPositive = buttonPanel.findViewById(android.R.id.button1);
        mButtonPositive.setOnClickListener(mButtonHandler);
        // A null or empty label hides the button.
        if (TextUtils.isEmpty(mButtonPositiveText)) {
            mButtonPositive.setVisibility(View.GONE);
        } else {
            mButtonPositive.setText(mButtonPositiveText);
            mButtonPositive.setVisibility(View.VISIBLE);
        }

        mButtonNegative = buttonPanel.findViewById(android.R.id.button2);
        mButtonNegative.setOnClickListener(mButtonHandler);
        if (TextUtils.isEmpty(mButtonNegativeText)) {
            mButtonNegative.setVisibility(View.GONE);
        } else {
            mButtonNegative.setText(mButtonNegativeText);
            mButtonNegative.setVisibility(View.VISIBLE);
        }

        mButtonNeutral = buttonPanel.findViewById(android.R.id.button3);
        mButtonNeutral.setOnClickListener(mButtonHandler);
        if (TextUtils.isEmpty(mButtonNeutralText)) {
            mButtonNeutral.setVisibility(View.GONE);
        } else {
            mButtonNeutral.setText(mButtonNeutralText);
            mButtonNeutral.setVisibility(View.VISIBLE);
        }

        // Register listener for the buttons
        if (null != mButtonPositiveText) {
            setButton(DialogInterface.BUTTON_POSITIVE, mButtonPositiveText, mPositiveButtonListener, null);
        }

        if (null != mButtonNegativeText) {
            setButton(DialogInterface.BUTTON_NEGATIVE, mButtonNegativeText, mNegativeButtonListener, null);
        }

        if (null != mButtonNeutralText) {
            setButton(DialogInterface.BUTTON_NEUTRAL, mButtonNeutralText, mNeutralButtonListener, null);
        }


    }
}
