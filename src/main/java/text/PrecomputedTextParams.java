/*
 * Holds the layout-relevant settings of a platform PrecomputedText.Params (paint, text direction,
 * break strategy and hyphenation frequency) and gives them value equality, a hash and a readable
 * form. equals, hashCode and toString read the paint's properties when they are called, not values
 * captured at construction.
 */
package text;

import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;
import util.pool.ObjectHelper;

public final class PrecomputedTextParams {

    public final int breakStrategy;

    public final int hyphenationFrequency;

    /**
     * This paint is read on every equals, hashCode and toString call, so changing it later changes
     * those results.
     */
    public final TextPaint textPaint;

    public final TextDirectionHeuristic textDirection;

    public PrecomputedTextParams(PrecomputedText.Params params) {
        textPaint = params.getTextPaint();
        textDirection = params.getTextDirection();
        breakStrategy = params.getBreakStrategy();
        hyphenationFrequency = params.getHyphenationFrequency();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof PrecomputedTextParams)) {
            return false;
        }
        PrecomputedTextParams params = (PrecomputedTextParams) o;
        // The paint is compared by size, scale, skew, letter spacing, feature settings, flags,
        // locales and typeface rather than by reference, and text direction is compared with ==.
        // Feature settings use TextUtils.equals so that two nulls match, and typeface is
        // null-checked first for the same reason.
        return breakStrategy == params.breakStrategy
                && hyphenationFrequency == params.hyphenationFrequency
                && textPaint.getTextSize() == params.textPaint.getTextSize()
                && textPaint.getTextScaleX() == params.textPaint.getTextScaleX()
                && textPaint.getTextSkewX() == params.textPaint.getTextSkewX()
                && textPaint.getLetterSpacing() == params.textPaint.getLetterSpacing()
                && TextUtils.equals(
                        textPaint.getFontFeatureSettings(),
                        params.textPaint.getFontFeatureSettings())
                && textPaint.getFlags() == params.textPaint.getFlags()
                && textPaint.getTextLocales().equals(params.textPaint.getTextLocales())
                && (textPaint.getTypeface() == null
                        ? params.textPaint.getTypeface() == null
                        : textPaint.getTypeface().equals(params.textPaint.getTypeface()))
                && textDirection == params.textDirection;
    }

    @Override
    public int hashCode() {
        // These values are passed to ObjectHelper.hash in this order, and the paint properties are
        // read fresh on each call.
        return ObjectHelper.hash(
                textPaint.getTextSize(),
                textPaint.getTextScaleX(),
                textPaint.getTextSkewX(),
                textPaint.getLetterSpacing(),
                textPaint.getFlags(),
                textPaint.getTextLocales(),
                textPaint.getTypeface(),
                textPaint.isElegantTextHeight(),
                textDirection,
                breakStrategy,
                hyphenationFrequency);
    }

    @Override
    public String toString() {
        // The output is a brace-wrapped list such as {textSize=14.0, textScaleX=1.0, ...,
        // hyphenationFrequency=1}, and it also prints elegantTextHeight and the font variation
        // settings.
        String textSize = "textSize=" + textPaint.getTextSize();
        String textScaleX = ", textScaleX=" + textPaint.getTextScaleX();
        String textSkewX = ", textSkewX=" + textPaint.getTextSkewX();
        String spacing = ", letterSpacing=" + textPaint.getLetterSpacing();
        String textHeight = ", elegantTextHeight=" + textPaint.isElegantTextHeight();

        return "{"
                + textSize
                + textScaleX
                + textSkewX
                + spacing
                + textHeight
                + ", textLocale="
                + textPaint.getTextLocales()
                + ", typeface="
                + textPaint.getTypeface()
                + ", variationSettings="
                + textPaint.getFontVariationSettings()
                + ", textDir="
                + textDirection
                + ", breakStrategy="
                + breakStrategy
                + ", hyphenationFrequency="
                + hyphenationFrequency
                + "}";
    }
}
