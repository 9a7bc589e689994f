/*
 * A platform AlertDialog that hands all content to an AlertController and shows its own layout.
 * The setters only store values in the controller. show() first lets the platform create the
 * dialog, whose onCreate installs the layout, and then tells the controller to fill and size it.
 * Values set after show() therefore reach the screen only when show() is called again.
 */
package com.xiaomi.trustservice.miui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.xiaomi.trustservice.R;

public class AlertDialog extends android.app.AlertDialog {
    AlertController mAlert;

    public AlertDialog(Context context) {
        super(context);
        // The window exists once super() returns. Creating the button handler right away ensures
        // mHandler is ready before setupButtons calls setButton.
        mAlert = new AlertController(context, this, getWindow());
        mAlert.initButtonHandler(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout supplies the icon, title, message, button panel and button ids that
        // AlertController looks up.
        setContentView(R.layout.miuix_style_dialog_layout);
    }

    public void setPositiveButton(int which, DialogInterface.OnClickListener listener) {
        // The int parameter is a string resource id, resolved to text immediately.
        mAlert.mButtonPositiveText = getContext().getText(which);
        mAlert.mPositiveButtonListener = listener;
    }

    public void setPositiveButton(CharSequence text,
                                  DialogInterface.OnClickListener listener) {
        mAlert.mButtonPositiveText = text;
        mAlert.mPositiveButtonListener = listener;
    }

    @Override
    public void show() {
        super.show();
        // Must come after super.show, because the layout set in onCreate has to be in place before
        // the controller looks up its views.
        mAlert.installContent();
    }

    @Override
    public void setTitle(CharSequence title) {
        // Overrides the platform setter and only stores the value; the title view is updated on
        // the next show().
        mAlert.setTitle(title);
    }

    @Override
    public void setMessage(CharSequence message) {
        mAlert.setMessage(message);
    }

    @Override
    public void setIcon(Drawable icon) {
        mAlert.setIcon(icon);
    }

    public void setNeutralButton(int which, DialogInterface.OnClickListener listener) {
        mAlert.mButtonNeutralText = getContext().getText(which);
        mAlert.mNeutralButtonListener = listener;
    }

    @Override
    public void setIcon(int i) {
        mAlert.setIcon(i);
    }

    public void setNeutralButton(CharSequence text,
                                 OnClickListener listener) {
        mAlert.mButtonNeutralText = text;
        mAlert.mNeutralButtonListener = listener;
    }

    public void setNegativeButton(int which, DialogInterface.OnClickListener listener) {
        mAlert.mButtonNegativeText = getContext().getText(which);
        mAlert.mNegativeButtonListener = listener;
    }

    public void setNegativeButton(CharSequence text,
                                  OnClickListener listener) {
        mAlert.mButtonNegativeText = text;
        mAlert.mNegativeButtonListener = listener;
    }
}
