/*
 * Runnable that acts on a KeyboardComponentView according to mode. Mode 0 deletes the last
 * character and re-posts itself. Any other mode calls animatePreview(false) once.
 */
package lockscreen.alphakeypad;

import com.xiaomi.trustservice.lockscreenui.keypad.KeyboardComponentView;

public final class KeyboardComponentTask implements Runnable {
    public final int mode;
    public final KeyboardComponentView view;

    public KeyboardComponentTask(KeyboardComponentView keyboardComponentView, int i) {
        this.mode = i;
        this.view = keyboardComponentView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                // Repeats the delete every 50 ms until removed from the view's queue.
                KeyboardComponentView keyboardComponentView = this.view;
                float[][] letterKeyWeights = KeyboardComponentView.LETTER_KEY_WEIGHTS;
                keyboardComponentView.deleteLastChar();
                // Posting this same instance means one removeCallbacks call on the view ends the
                // repeat.
                keyboardComponentView.postDelayed(this, 50L);
                return;
            default:
                KeyboardComponentView previewView = this.view;
                float[][] previewKeyWeights = KeyboardComponentView.LETTER_KEY_WEIGHTS;
                // This branch does not re-post, so it runs exactly once per post.
                previewView.animatePreview(false);
                return;
        }
    }
}
