/*
 * Holds a single AlphanumericKeypadView reference, set once in the constructor and never
 * reassigned.
 */
package lockscreen.alphakeypad;

import com.xiaomi.trustservice.lockscreenui.keypad.AlphanumericKeypadView;

public final class AlphanumericKeypadHolder {
    public final AlphanumericKeypadView view;

    public AlphanumericKeypadHolder(AlphanumericKeypadView keypadView) {
        this.view = keypadView;
    }
}
