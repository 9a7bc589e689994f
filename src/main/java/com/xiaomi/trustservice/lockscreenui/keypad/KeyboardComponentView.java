/*
 * Draws an on-screen keyboard with three stacked boards (letters, symbols and a number pad) and
 * shows one of them at a time. It feeds each press into the view of every registered
 * AlphanumericKeypadHolder. onFinishInflate finds the boards and special keys and wires every
 * KeyButton to this class as click and touch listener. onLayout then sizes and places the keys row
 * by row from the weight tables. onClick routes a press to caps lock, board switching, delete, OK
 * or text append, while onTouch shows a preview bubble above single-character keys and schedules
 * the repeat-delete and preview-hide tasks.
 */
package com.xiaomi.trustservice.lockscreenui.keypad;

import auth.AuthInputCompleteAdapter;

import widget.AnimationUpdateListener;

import lockscreen.alphakeypad.AlphanumericKeypadHolder;
import lockscreen.alphakeypad.KeyboardComponentTask;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.trustservice.AnimResourceIds;
import com.xiaomi.trustservice.DimenResources;
import com.xiaomi.trustservice.DrawableResources;
import com.xiaomi.trustservice.IdResources;
import com.xiaomi.trustservice.LayoutResources;
import com.xiaomi.trustservice.StringResources;

import java.util.ArrayList;
import java.util.Iterator;

public class KeyboardComponentView extends FrameLayout implements View.OnClickListener, View.OnTouchListener {
  /**
   * Rows of key widths in units of the base key width. layoutKeyRows reads a board's children in
   * order, so the entry counts must match each board's direct KeyButton children: 44 for letters,
   * 41 for symbols and 12 for numbers.
   */
  public static final float[][] LETTER_KEY_WEIGHTS = { { 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F }, { 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F }, { 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F }, { 1.6F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.6F }, { 1.6F, 1.6F, 1.0F, 2.2F, 1.0F, 3.4F } };
  /**
   * Four rows of three wide keys; with a base width of 91 px each key spans about 345 px.
   */
  public static final float[][] NUMBER_KEY_WEIGHTS = { { 3.8F, 3.8F, 3.8F }, { 3.8F, 3.8F, 3.8F }, { 3.8F, 3.8F, 3.8F }, { 3.8F, 3.8F, 3.8F } };
  public static final float[][] SYMBOL_KEY_WEIGHTS = { { 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F }, { 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F }, { 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F }, { 1.6F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.6F }, { 3.4F, 4.6F, 3.4F } };

  public Animation keyboardShowAnimation, keyboardHideAnimation;

  public int paddingTop, paddingLeft;
  /**
   * Holders whose views receive keystrokes; the list is created in onFinishInflate and filled by
   * AlphanumericKeypadView.
   */
  public ArrayList listeners;

  public TextView previewText;
  public FrameLayout letterBoard, symbolBoard, numberBoard;

  public View capsLockButton, letterDeleteButton, shiftToSymbolButton, shiftToNumberButton, letterSpaceButton, letterOkButton, symbolDeleteButton, lockButton, shiftToLetterButton, symbolSpaceButton,
      symbolOkButton, numberDeleteButton, backButton;

  /**
   * Every KeyButton found on the three boards; toggleCapsLock relabels letters through this list.
   */
  public final ArrayList keyButtons = new ArrayList<>();
  /**
   * capsLocked means letter labels are uppercase; symbolLocked keeps the symbol board up after a
   * symbol is typed.
   */
  public boolean capsLocked = false, symbolLocked = false;
  /**
   * The moment the preview last started showing, used to keep it visible for at least 300 ms.
   */
  public long lastShowTime = 0;

  public final ValueAnimator previewAnimator;
  /**
   * Size and position of the preview bubble in this view's coordinates, computed on ACTION_DOWN
   * and applied in onLayout.
   */
  public int previewHeight, previewWidth, previewX, previewY;
  public boolean previewVisible;
  public final Context context;
  {
    previewAnimator = new ValueAnimator();
    keyboardShowAnimation = null;
  }

  public final Configuration configuration;
  {
    configuration = new Configuration();
  }

  /**
   * Posted by onTouch after a 500 ms hold on a delete key and removed on release or cancel.
   */
  public final KeyboardComponentTask repeatDeleteTask = new KeyboardComponentTask(this, 0);
  /**
   * Posted by onTouch on release with a delay so the preview stays up; animatePreview removes any
   * pending one.
   */
  public final KeyboardComponentTask hidePreviewTask = new KeyboardComponentTask(this, 1);

  public KeyboardComponentView(Context context1, AttributeSet attributeSet) {
    super(context1, attributeSet);
    context = context1;
    // All four layouts become stacked children of this FrameLayout, and visibility decides which
    // board shows.
    View.inflate(context1, LayoutResources.keyboard_letter_board, this);
    View.inflate(context1, LayoutResources.keyboard_symbol_board, this);
    View.inflate(context1, LayoutResources.keyboard_number_board, this);
    View.inflate(context1, LayoutResources.keyboard_key_preview_text, this);
    setFocusableInTouchMode(true);
  }

  /**
   * Lays out the direct children of group row by row from keyWeights, with count running across
   * rows, so child order must follow the table. Each row is centred in offset: ten weight-1 keys
   * with buttonWidth 91, spacing 4 and offset 1080 span 910 + 36 = 946, so startX is (1080 - 946)
   * / 2 = 67. Rows start at paddingTop and step down by buttonHeight plus rowMargin.
   */
  public final void layoutKeyRows(ViewGroup group, int offset, int buttonWidth, int spacing, int buttonHeight, int rowMargin, float[][] keyWeights) {
    int top = this.paddingTop;
    int count = 0;

    for (float[] weights : keyWeights) {
      float totalWidth = 0;
      for (float weight : weights) {
        totalWidth += weight * buttonWidth;
      }

      int startX = (int) ((offset - (totalWidth + (weights.length - 1) * spacing)) / 2);

      for (float weight : weights) {
        KeyButton button = (KeyButton) group.getChildAt(count);
        // A key labelled "!" keeps a one-unit width at the right end of its slot. With weight 1.6
        // and width 91, its left edge moves about 54 px right, while its right edge stays at
        // startX plus about 145.
        int x = "!".equals(button.getText()) ? (int) ((weight - 1.0F) * buttonWidth + startX) : startX;
        button.layout(x, top, (int) (startX + weight * buttonWidth), top + buttonHeight);
        // Advances by the full slot width plus spacing, so a narrowed "!" key still reserves its
        // whole slot.
        startX = (int) (weight * buttonWidth + spacing + startX);
        ++count;
      }
      top += buttonHeight + rowMargin;
    }

  }

  /**
   * Removes the last character from the field of every unlocked holder view and moves the cursor
   * to the end; on an empty field only the hint changes. Locked views are skipped, so nothing is
   * deleted after a non-empty OK until show or reset.
   */
  public final void deleteLastChar() {

    for (AlphanumericKeypadHolder holder : (ArrayList<AlphanumericKeypadHolder>)this.listeners) {
      AlphanumericKeypadView view = holder.view;
      if (!view.inputLocked) {
        String password = view.passwordInput.getText().toString();
        view.rawText = password;
        if (password.length() > 0) {
          password = view.rawText;
          view.inputText = password.substring(0, password.length() - 1);
          view.passwordInput.setText(view.inputText);
          view.passwordInput.setSelection(view.inputText.length());
        }
        // The normal hint replaces any error hint left by an empty OK.
        view.passwordInput.setHint(StringResources.hint_password);
      }
    }
  }

  /**
   * Recurses into nested groups so keys inside row containers are wired too; views that are
   * neither keys nor groups are ignored.
   */
  private void setOnTouchAndClickListenerForKey(ViewGroup parent) {
    for (int i = 0; i < parent.getChildCount(); i++) {
      View v = parent.getChildAt(i);
      if (v instanceof KeyButton) {
        v.setOnClickListener(this);
        v.setOnTouchListener(this);
        this.keyButtons.add((KeyButton) v);
      } else if (v instanceof ViewGroup) {
        setOnTouchAndClickListenerForKey((ViewGroup) v);
      }
    }
  }

  /**
   * Appends chars to the current field text of each unlocked holder view. The field itself is the
   * source, so text placed there by other means is kept.
   */
  public final void appendText(CharSequence chars) {
    for(Object listener:listeners) {
      AlphanumericKeypadView view = ((AlphanumericKeypadHolder) listener).view;
      if (!view.inputLocked) {
        String text = view.passwordInput.getText().toString();
        view.rawText = text;
        text += chars;
        view.inputText = text;
        view.passwordInput.setText(text);
      }
    }
  }

  /**
   * Relabels only keys whose tag is one lowercase character, with the tag as the base: while caps
   * is off a tag "a" becomes the label "A", otherwise "a". Then it flips capsLocked and swaps the
   * caps key background to match.
   */
  public final void toggleCapsLock() {
    Iterator<KeyButton> iterator;
    for (iterator = this.keyButtons.iterator(); iterator.hasNext(); ) {
      KeyButton keyButton = iterator.next();
      if (keyButton.getTag() instanceof String) {
        String str = (String) keyButton.getTag();
        if (str.length() == 1 && Character.isLowerCase(str.toCharArray()[0])) {
          keyButton.setText(this.capsLocked ? str.toLowerCase() : str.toUpperCase());
        }
      }
    }

    boolean preLocked = this.capsLocked;
    this.capsLocked = !preLocked;
    if (!preLocked) {
      this.capsLockButton.setBackgroundResource(DrawableResources.keyboard_caps_lock_pressed_list);
    } else {
      this.capsLockButton.setBackgroundResource(DrawableResources.keyboard_caps_lock_list);
    }
  }

  /**
   * Shows letters or symbols and always hides the number pad, so it also serves as the way back
   * from numbers.
   */
  public final void setLetterBoardVisible(boolean isVisible) {
    this.letterBoard.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    this.symbolBoard.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
    this.numberBoard.setVisibility(View.INVISIBLE);
  }

  /**
   * Restarts the preview animator from a clean state. The running animation, a pending hide and
   * old listeners are cleared first, so repeated presses neither stack update listeners nor let a
   * stale hide fire. It runs from 0 to 1 to show or from 1 to 0 to hide over 100 ms, with the
   * pivot at the bubble's bottom centre.
   */
  public final void animatePreview(boolean show) {
    ValueAnimator previewAnimator = this.previewAnimator;
    previewAnimator.cancel();
    this.removeCallbacks(this.hidePreviewTask);
    previewAnimator.removeAllListeners();
    previewAnimator.removeAllUpdateListeners();
    if (show) {
      previewAnimator.setFloatValues(new float[] { 0.0F, 1.0F });
    } else {
      previewAnimator.setFloatValues(new float[] { 1.0F, 0.0F });
    }

    previewAnimator.setDuration(100L);
    this.previewText.setVisibility(View.VISIBLE);
    this.previewText.setPivotX((float) this.previewWidth * 0.5F);
    this.previewText.setPivotY((float) this.previewHeight);
    previewAnimator.addUpdateListener(new AnimationUpdateListener(1, this));
    previewAnimator.start();
    this.previewVisible = show;
    if (show) {
      // Recorded so the release handling in onTouch can keep the bubble up for at least 300 ms
      // from this point.
      this.lastShowTime = System.currentTimeMillis();
    }

  }

  @Override
  public final void onAttachedToWindow() {
    // Lets the preview bubble draw outside this view's bounds, since previewY can be negative for
    // keys on the top row.
    if (this.getParent() != null) {
      ((ViewGroup) this.getParent()).setClipChildren(false);
    }

    super.onAttachedToWindow();
  }

  @Override
  public final void onClick(View v) {
    // A disabled keyboard ignores all presses.
    if (this.isEnabled()) {
      if (v == capsLockButton) {
        toggleCapsLock();
      } else {
        boolean pressed;
        if (v == lockButton) {
          // Toggles symbol lock; while it is on, the symbol board stays after a symbol is typed.
          pressed = this.symbolLocked;
          this.symbolLocked = !pressed;
          if (!pressed) {
            this.lockButton.setBackgroundResource(DrawableResources.keyboard_lock_pressed_list);
          } else {
            this.lockButton.setBackgroundResource(DrawableResources.keyboard_lock_list);
          }
        } else if (v == shiftToSymbolButton) {
          setLetterBoardVisible(false);

        } else if (v == shiftToLetterButton) {
          setLetterBoardVisible(true);

        } else if (v == shiftToNumberButton) {
          // Only this button shows the number pad; back, shiftToLetter or setLetterBoardVisible
          // leave it again.
          numberBoard.setVisibility(View.VISIBLE);
          letterBoard.setVisibility(View.INVISIBLE);
          symbolBoard.setVisibility(View.INVISIBLE);
        } else if (v == backButton) {
          setLetterBoardVisible(true);
        } else if (v == this.letterDeleteButton || v == this.symbolDeleteButton || v == this.numberDeleteButton) {
          deleteLastChar();
        } else if (v == symbolOkButton || v == letterOkButton) {
          // Each holder view is handled on its own. Empty input clears the field and shows the
          // error hint. Non-empty input locks the view and passes inputText to its complete
          // listener, which must be an AuthInputCompleteAdapter for the cast to hold.
          Iterator<AlphanumericKeypadHolder> iterator = this.listeners.iterator();
          while (iterator.hasNext()) {
            AlphanumericKeypadView keypadView = iterator.next().view;
            if (TextUtils.isEmpty(keypadView.inputText)) {
              keypadView.passwordInput.setText("");
              keypadView.passwordInput.setHint(StringResources.hint_password_error);
              keypadView.inputLocked = false;
            } else {
              keypadView.inputLocked = true;
              if (keypadView.completeListener != null) {
                ((AuthInputCompleteAdapter) keypadView.completeListener).onInputComplete(keypadView.inputText);
              }
            }
          }
        } else if (v == symbolSpaceButton || v == letterSpaceButton) {
          appendText(" ");

        } else {
          // Any other key types its current label, so caps lock decides the case entered.
          appendText(((KeyButton) v).getText().toString());
          // Unless symbol lock is on, typing one symbol returns to the letter board.
          if (!symbolLocked && symbolBoard.getVisibility() == View.VISIBLE) {
            setLetterBoardVisible(true);
          }
        }

      }
    }
  }

  @Override
  public final void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // updateFrom copies newConfig into the stored configuration and returns a mask of changed
    // fields. Only an orientation change triggers reloading the dimensions. The stored configuration starts
    // empty, so the first call reports most fields as changed.
    if ((this.configuration.updateFrom(newConfig) & ActivityInfo.CONFIG_ORIENTATION) != 0) {
      // These pixel dimensions replace the fixed 16 set in onFinishInflate.
      this.paddingTop = this.getResources().getDimensionPixelSize(DimenResources.keyboard_padding_top);
      this.paddingLeft = this.getResources().getDimensionPixelSize(DimenResources.keyboard_padding_left);
      LinearLayout.LayoutParams layoutParams;
      if (this.numberBoard.getVisibility() == View.VISIBLE) {
        // The cast requires this view's layout params to be LinearLayout.LayoutParams. The number
        // pad uses its own height and margins.
        layoutParams = (LinearLayout.LayoutParams) this.getLayoutParams();
        layoutParams.height = this.getResources().getDimensionPixelOffset(DimenResources.miui_keyguard_password_view_num_key_board_view_height);
        layoutParams.topMargin = this.getResources().getDimensionPixelOffset(DimenResources.miui_keyguard_password_view_num_key_board_view_top_margin);
        layoutParams.bottomMargin = this.getResources().getDimensionPixelOffset(DimenResources.miui_keyguard_password_view_num_key_board_view_bottom_margin);
        this.setLayoutParams(layoutParams);
      } else {
        layoutParams = (LinearLayout.LayoutParams) this.getLayoutParams();
        layoutParams.height = this.getResources().getDimensionPixelOffset(DimenResources.miui_keyguard_password_view_key_board_view_height);
        layoutParams.topMargin = this.getResources().getDimensionPixelOffset(DimenResources.miui_keyguard_password_view_key_board_view_top_margin);
        layoutParams.bottomMargin = this.getResources().getDimensionPixelOffset(DimenResources.miui_keyguard_password_view_key_board_view_bottom_margin);
        this.setLayoutParams(layoutParams);
      }
    }

  }

  @Override
  public final void onDetachedFromWindow() {
    super.onDetachedFromWindow();
  }

  @Override
  public final void onFinishInflate() {
    super.onFinishInflate();
    // Fixed padding in pixels, used until onConfigurationChanged reads the dimension resources.
    this.paddingTop = 16;
    this.paddingLeft = 16;
    this.keyboardShowAnimation = AnimationUtils.loadAnimation(this.getContext(), AnimResourceIds.keyboard_stretch_from_bottom);
    this.keyboardHideAnimation = AnimationUtils.loadAnimation(this.getContext(), AnimResourceIds.password_stretch_to_bottom);
    // Created here, so AlphanumericKeypadView's onFinishInflate, which runs later, can register in
    // it.
    this.listeners = new ArrayList();
    this.setClipChildren(false);
    this.setClipToPadding(false);
    this.previewText = (TextView) this.findViewById(IdResources.preview_text);
    this.letterBoard = (FrameLayout) this.findViewById(IdResources.keyboard_letter);
    // The keyboard starts on the letter board, with symbols and numbers hidden.
    this.letterBoard.setVisibility(View.VISIBLE);
    this.capsLockButton = this.findViewById(IdResources.btn_caps_lock);
    this.letterDeleteButton = this.findViewById(IdResources.btn_letter_delete);
    this.shiftToSymbolButton = this.findViewById(IdResources.btn_shift2symbol);
    this.shiftToNumberButton = this.findViewById(IdResources.btn_shift2number);
    this.letterSpaceButton = this.findViewById(IdResources.btn_letter_space);
    this.letterOkButton = this.findViewById(IdResources.btn_letter_ok);
    this.symbolBoard = (FrameLayout) this.findViewById(IdResources.keyboard_symbol);
    this.symbolBoard.setVisibility(View.INVISIBLE);
    this.symbolDeleteButton = this.findViewById(IdResources.btn_symbol_delete);
    this.lockButton = this.findViewById(IdResources.btn_symbol_lock);
    this.shiftToLetterButton = this.findViewById(IdResources.btn_shift2letter);
    this.symbolSpaceButton = this.findViewById(IdResources.btn_symbol_space);
    this.symbolOkButton = this.findViewById(IdResources.btn_symbol_ok);
    this.numberBoard = (FrameLayout) this.findViewById(IdResources.keyboard_number);
    this.numberBoard.setVisibility(View.INVISIBLE);
    this.numberDeleteButton = this.findViewById(IdResources.btn_number_delete);
    this.backButton = this.findViewById(IdResources.btn_back);
    // Wires each key on all three boards and collects them in keyButtons.
    this.setOnTouchAndClickListenerForKey(this.letterBoard);
    this.setOnTouchAndClickListenerForKey(this.symbolBoard);
    this.setOnTouchAndClickListenerForKey(this.numberBoard);
  }

  /**
   * Places the keys directly, without a measure pass. Example: width 1080 and paddingLeft 16 give
   * 1048 / 10 = 104 per column and keyWidth 104 / 1.14 = 91. Height 800 and paddingTop 16 give 768
   * / 5 = 153 per row and keyHeight 153 / 1.3 = 117.
   */
  @Override
  public final void onLayout(boolean flag, int l, int t, int r, int b) {
    int keyboardWidth = r - l;
    int height = b - t;
    int horizontalSpacing = ((keyboardWidth - (this.paddingLeft * 2)) / KeyboardComponentView.LETTER_KEY_WEIGHTS[0].length);
    int keyWidth = (int)(((float)horizontalSpacing / 1.14F));
    int verticalSpacing = (height - (this.paddingTop * 2)) / 5;
    int keyHeight= (int) ((float) verticalSpacing / 1.3F);
    int keyGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.55F, this.getContext().getResources().getDisplayMetrics());
    int rowGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.71F, this.getContext().getResources().getDisplayMetrics());
    this.letterBoard.layout(0, 0, keyboardWidth, height);
    this.symbolBoard.layout(0, 0, keyboardWidth, height);
    this.numberBoard.layout(0, 0, keyboardWidth, height);
    this.layoutKeyRows(this.letterBoard, keyboardWidth, keyWidth, keyGap, keyHeight, rowGap, KeyboardComponentView.LETTER_KEY_WEIGHTS);
    this.layoutKeyRows(this.symbolBoard, keyboardWidth, keyWidth, keyGap, keyHeight, rowGap, KeyboardComponentView.SYMBOL_KEY_WEIGHTS);
    // The number pad has four rows, so its key height divides by 4: 768 / 4 = 192, then 192 / 1.3
    // gives 147.
    int numKey5Height = (int) ((float) ((height - (this.paddingTop * 2)) / 4) / 1.3F);
    this.layoutKeyRows(this.numberBoard, keyboardWidth, keyWidth, keyGap, numKey5Height, rowGap, KeyboardComponentView.NUMBER_KEY_WEIGHTS);
    // Uses the preview values computed on the last ACTION_DOWN.
    this.previewText.layout(this.previewX, this.previewY, this.previewWidth + this.previewX, this.previewHeight + this.previewY);
  }

  /**
   * Always returns false, so the event is not consumed and the key still gets its click; this
   * handler only adds the preview and the repeat-delete timing.
   */
  @Override
  public final boolean onTouch(View v, MotionEvent event) {
    boolean isKeyboard = false;
    if (this.isEnabled()) {
      switch (event.getAction()) {
        // Only single-character keys show a preview.
        case MotionEvent.ACTION_DOWN:
          if (v.getTag() instanceof String && ((String) v.getTag()).length() == 1 && v instanceof KeyButton) {
            TextView previewText = this.previewText;
            KeyButton keyButton = (KeyButton) v;
            previewText.setText(keyButton.getText());
            previewText.setTypeface(Typeface.DEFAULT_BOLD);
            this.previewWidth = (int) this.context.getResources().getDimension(DimenResources.keyboard_key_preview_radius);
            this.previewHeight = (int) this.context.getResources().getDimension(DimenResources.keyboard_key_preview_radius);
            previewText.setWidth(this.previewWidth);
            previewText.setHeight(this.previewHeight);
            /* start calculate the preview position */
            float scaleX = v.getScaleX() * 1.0F;
            float locationX = 0;
            float locationY = 0;

            locationX += v.getLeft();
            locationY += v.getTop();
            ViewParent parent = v.getParent();

            // Adds each ancestor's offset, less its scroll, up to this view, giving the key's
            // position in this view's coordinates.
            while (parent instanceof View && parent != this) {
              View viewParent = (View) parent;
              locationX += viewParent.getLeft() - viewParent.getScrollX();
              locationY += (viewParent.getTop() - viewParent.getScrollY());
              parent = viewParent.getParent();
            }

            locationX -= (v.getWidth() * (1.0F - scaleX)) / 2;
            locationY -= (v.getHeight() * (1.0F - scaleX)) / 2;

            int adjustPx = 4;
            // Centres the bubble on the key and keeps it 4 px inside the letter board's width. A
            // 150 px bubble over a 91 px key at x = 20 would start at 20 - 29 = -9, so it moves to
            // 4.
            this.previewX = (int) (locationX + (v.getWidth() - this.previewWidth) / 2);
            if (this.previewX < 0) {
              this.previewX = adjustPx;
            } else if (this.previewX + this.previewWidth > this.letterBoard.getWidth()) {
              this.previewX = this.letterBoard.getWidth() - this.previewWidth - adjustPx;
            }
            /* end calculate the preview position */
            this.previewY = (int) (locationY - this.previewHeight - (v.getHeight() * 0.3F));

            this.animatePreview(true);
            this.previewText.setVisibility(View.VISIBLE);
          }
          if (v == this.letterDeleteButton || v == this.symbolDeleteButton) {
            // A 500 ms hold on a delete key starts repeatDeleteTask; a shorter press is released
            // first and removes it before it runs.
            this.postDelayed(this.repeatDeleteTask, 500L);
          }

          break;
        case MotionEvent.ACTION_UP:
        // Example: released 120 ms after the preview appeared, the
        // hide is posted 180 ms later. After 300 ms or more it is posted with no delay.
        case MotionEvent.ACTION_CANCEL:
          long showTime = 300L - (System.currentTimeMillis() - lastShowTime);
          if (showTime <= 0) {
            showTime = 0;
          }
          // Only a preview that is showing needs a hide.
          if (this.previewVisible) {
            this.postDelayed(this.hidePreviewTask, showTime);
          }
          if (v == this.letterDeleteButton || v == this.symbolDeleteButton) {
            this.removeCallbacks(this.repeatDeleteTask);
          }
          break;
      }
    }
    return isKeyboard;
  }

  public static class KeyButton extends TextView {

    public KeyButton(Context context, AttributeSet attributeSet) {
      super(context, attributeSet);
    }

    /**
     * Measures to exactly the given bounds before laying out, so the key's text is measured for
     * the size the keyboard's onLayout assigns.
     */
    @Override
    public final void layout(int i, int j, int k, int l) {
      super.measure(
          View.MeasureSpec.makeMeasureSpec(k - i, View.MeasureSpec.EXACTLY),
          View.MeasureSpec.makeMeasureSpec(l - j, View.MeasureSpec.EXACTLY));
      super.layout(i, j, k, l);
    }

    @Override
    public final void onFinishInflate() {
      // The tag holds the key's character. It becomes the first label and stays the lowercase base
      // that toggleCapsLock reads.
      if (this.getTag() instanceof String) {
        this.setText(((String) this.getTag()));
      }

      super.onFinishInflate();
    }
  }
}
