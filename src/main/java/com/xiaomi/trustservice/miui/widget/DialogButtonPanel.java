/*
 * Lays dialog buttons out either side by side at equal widths or stacked at full width, choosing
 * again on every measure pass. The constructor reads pixel sizes from dimension resources and
 * records the density they belong to. onConfigurationChanged rescales those cached sizes when the
 * density changes, without reading the resources again. onMeasure picks the orientation and
 * rewrites each child's LinearLayout.LayoutParams (width, height, weight, margins) before handing
 * off to LinearLayout, so every child must carry LinearLayout.LayoutParams or the casts fail.
 */
package com.xiaomi.trustservice.miui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.trustservice.DimenResources;

public class DialogButtonPanel extends LinearLayout
{
    /**
     * Cached pixel sizes: onMeasure writes buttonHeight into every child's height, uses
     * panelHorizontalMargin as the panel's start and end padding, and puts the two button margins
     * only between visible buttons.
     */
    public int buttonHeight;
    public int buttonMarginHorizontal;
    public int buttonMarginVertical;
    /**
     * Density that the cached pixel sizes currently match, used as the divisor when the density
     * changes.
     */
    public int densityDpi;
    /**
     * When true, onMeasure stacks the buttons without counting or measuring them.
     */
    public boolean forceVertical;
    public int panelHorizontalMargin;

    public DialogButtonPanel(final Context context, final AttributeSet set) {
        super(context, set, 0);
        final Resources resources = this.getResources();
        this.panelHorizontalMargin = resources.getDimensionPixelOffset(DimenResources.miuix_appcompat_dialog_button_panel_horizontal_margin);
        this.buttonMarginHorizontal = resources.getDimensionPixelOffset(DimenResources.miuix_appcompat_dialog_btn_margin_horizontal);
        this.buttonMarginVertical = resources.getDimensionPixelOffset(DimenResources.miuix_appcompat_dialog_btn_margin_vertical);
        this.buttonHeight = resources.getDimensionPixelOffset(DimenResources.miuix_appcompat_button_height);
        this.densityDpi = resources.getConfiguration().densityDpi;
    }

    @Override
    public final void onConfigurationChanged(final Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // The old density is kept before it is overwritten because it is the divisor of the scale
        // factor.
        final int oldDensityDpi = this.densityDpi;
        if (oldDensityDpi != configuration.densityDpi) {
            this.densityDpi = configuration.densityDpi;
            // Multiplying by 1.0f makes this a float division; integer division would turn 480/440
            // into 1. Going from 440 to 480 dpi gives about 1.0909, so a 132 px height becomes
            // (int)144.0 = 144 and a 100 px margin becomes (int)109.09 = 109, since the cast
            // truncates.
            final float scale = 1.0f * this.densityDpi / oldDensityDpi;
            this.panelHorizontalMargin = (int)(this.panelHorizontalMargin * scale);
            this.buttonMarginHorizontal = (int)(this.buttonMarginHorizontal * scale);
            this.buttonMarginVertical = (int)(this.buttonMarginVertical * scale);
            this.buttonHeight = (int)(this.buttonHeight * scale);
        }
    }

    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        boolean vertical = true;
        // Width left for the buttons inside the panel's current padding, read before this pass
        // resets that padding.
        final int availableWidth = View.MeasureSpec.getSize(widthMeasureSpec) - this.getPaddingStart() - this.getPaddingEnd();
        // Buttons are stacked when forced, when three or more are visible, or when two don't fit side by side
        checkLayout: {
            if (!this.forceVertical) {
                final int totalCount = this.getChildCount();
                // Only GONE children are left out of the count; INVISIBLE ones still count.
                int visibleCount = totalCount;
                for (int i = totalCount - 1; i >= 0; --i) {
                    if (this.getChildAt(i).getVisibility() == View.GONE) {
                        --visibleCount;
                    }
                }
                // With zero or one visible child, control falls through to the side-by-side
                // layout.
                if (visibleCount >= 2) {
                    if (visibleCount >= 3) {
                        break checkLayout;
                    }
                    // Each of two buttons gets half of what is left after one gap; with 1000 px
                    // available and a 40 px gap each gets 480 px.
                    final int buttonWidth = (availableWidth - this.buttonMarginHorizontal) / 2;
                    for (int index = 0; index < totalCount; ++index) {
                        final View child = this.getChildAt(index);
                        // Only visible TextViews are checked, so other kinds of children never
                        // force stacking.
                        if (child instanceof TextView && child.getVisibility() == View.VISIBLE) {
                            final TextView textView = (TextView)child;
                            // Compares the text's single-line pixel width with the space inside
                            // the button's padding. In the 480 px example, with 20 px padding on
                            // each side, a 460 px label exceeds 440 and the buttons stack.
                            if ((int)textView.getPaint().measureText(textView.getText().toString()) > buttonWidth - textView.getPaddingStart() - textView.getPaddingEnd()) {
                                break checkLayout;
                            }
                        }
                    }
                }
                vertical = false;
            }
        }
        final int childCount = this.getChildCount();
        if (vertical) {
            this.setOrientation(VERTICAL);
            // Start and end padding become panelHorizontalMargin while the current top and bottom
            // padding are kept.
            this.setPadding(this.panelHorizontalMargin, this.getPaddingTop(), this.panelHorizontalMargin, this.getPaddingBottom());
            // Gap to put above the next visible button. It stays 0 until the first visible button
            // is seen, so that button gets no top gap and each later visible button gets
            // buttonMarginVertical.
            int nextTopMargin = 0;
            for (int j = 0; j < childCount; ++j) {
                final View child2 = this.getChildAt(j);
                final boolean visible = child2.getVisibility() == View.VISIBLE;
                final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)child2.getLayoutParams();
                // The weight is cleared so leftover height isn't shared out.
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                layoutParams.height = this.buttonHeight;
                layoutParams.weight = 0.0f;
                int topMargin;
                if (visible) {
                    topMargin = nextTopMargin;
                }
                else {
                    // Hidden children get no top margin and do not advance the gap.
                    topMargin = 0;
                }
                layoutParams.topMargin = topMargin;
                layoutParams.rightMargin = 0;
                layoutParams.leftMargin = 0;
                if (visible) {
                    nextTopMargin = this.buttonMarginVertical;
                }
            }
        }
        else {
            this.setOrientation(HORIZONTAL);
            this.setPadding(this.panelHorizontalMargin, this.getPaddingTop(), this.panelHorizontalMargin, this.getPaddingBottom());
            // Right to left, the gap goes on the right so it stays between the
            // buttons.
            final boolean rtl = this.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            // Gap for the next visible button's leading side. It is 0 for the first visible button
            // and buttonMarginHorizontal after that.
            int nextSideMargin = 0;
            for (int k = 0; k < childCount; ++k) {
                final View child3 = this.getChildAt(k);
                final boolean visible = child3.getVisibility() == View.VISIBLE;
                final LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams)child3.getLayoutParams();
                // Zero width with weight 1 makes LinearLayout split the width evenly among the
                // children it lays out.
                layoutParams2.width = 0;
                layoutParams2.height = this.buttonHeight;
                layoutParams2.weight = 1.0f;
                layoutParams2.topMargin = 0;
                if (visible) {
                    if (rtl) {
                        layoutParams2.rightMargin = nextSideMargin;
                    }
                    else {
                        layoutParams2.leftMargin = nextSideMargin;
                    }
                }
                else {
                    // Hidden children have both side margins cleared.
                    layoutParams2.rightMargin = 0;
                    layoutParams2.leftMargin = 0;
                }
                if (visible) {
                    nextSideMargin = this.buttonMarginHorizontal;
                }
            }
        }
        // LinearLayout measures only after every child's parameters have been rewritten, so this
        // pass already uses the new layout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only stores the flag, which onMeasure reads on the next measure pass.
     */
    public void setForceVertical(final boolean forceVertical) {
        this.forceVertical = forceVertical;
    }
}
