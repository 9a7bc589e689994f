/*
 * Wraps another TransformationMethod so that the text it produces is also run through EmojiCompat.
 * getTransformation first lets the wrapped method transform the text, then processes the whole
 * result with EmojiCompat once its load state is 1 (loaded successfully). In layout-editor
 * previews the text is returned untouched. Focus changes go straight to the wrapped method.
 */
package R;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import androidx.emoji2.text.EmojiCompat;

public final class EmojiTransformationMethod implements TransformationMethod {
    public final TransformationMethod transformationMethod;

    public EmojiTransformationMethod(TransformationMethod transformationMethod) {
        this.transformationMethod = transformationMethod;
    }

    @Override
    public final CharSequence getTransformation(CharSequence charSequence, View view) {
        if (view.isInEditMode()) {
            return charSequence;
        }
        TransformationMethod method = this.transformationMethod;
        if (method != null) {
            charSequence = method.getTransformation(charSequence, view);
        }
        // A null result from the wrapped method is returned as is, and so is any text while
        // EmojiCompat is not yet loaded.
        if (charSequence != null && EmojiCompat.get().getLoadState() == 1) {
            return EmojiCompat.get().process(charSequence, 0, charSequence.length());
        }
        return charSequence;
    }

    @Override
    public final void onFocusChanged(View view, CharSequence charSequence, boolean z, int i, Rect rect) {
        TransformationMethod method = this.transformationMethod;
        if (method != null) {
            method.onFocusChanged(view, charSequence, z, i, rect);
        }
    }
}
