package lockscreen.numeric;

/**
 * Marks the keypad that a KeyboardItemView reports its key presses to; OnClickDispatcher casts it
 * to NumericKeypadView.
 */
public interface KeypadListener {
}
