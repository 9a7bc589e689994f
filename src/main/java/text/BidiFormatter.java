/*
 * Wraps text for display inside a paragraph of known direction, so that the text's own direction
 * does not disturb its neighbours. unicodeWrap finds the text's first-strong direction and adds a
 * mark before the text. It wraps the text in opening and closing characters when that direction
 * differs from the context, then adds a mark after it. getEntryDirection scans forward from the
 * start and getExitDirection backward from the end, both tracking embedding depth through
 * TextScanner; their results help choose the marks.
 */
package text;

import android.text.SpannableStringBuilder;

public final class BidiFormatter {
    /**
     * This is true for rtlInstance and false for ltrInstance; it decides which mark is inserted
     * and whether wrapping is needed.
     */
    public final boolean isRtlContext;

    public BidiFormatter(boolean isRtlContext) {
        TextDirectionHeuristicCompat textDirectionHeuristicCompat = TextDirectionHeuristics.LTR;
        this.isRtlContext = isRtlContext;
    }

    // Returns -1 for LTR, 1 for RTL and 0 when the entry direction is unknown.
    // Directionality codes are those of Character.DIRECTIONALITY_*.
    public static int getEntryDirection(CharSequence charSequence) {
        TextScanner textScanner = new TextScanner(charSequence);
        textScanner.pos = 0;
        int firstEmbeddingLevel = 0;
        int embeddingDirection = 0;
        int embeddingLevel = 0;
        while (textScanner.pos < textScanner.limit && firstEmbeddingLevel == 0) {
            CharSequence text = textScanner.text;
            textScanner.current = text.charAt(textScanner.pos);
            byte directionality;
            // A high surrogate is decoded with its partner into one code point and pos advances by
            // 2; an unpaired one advances by 1.
            if (Character.isHighSurrogate(textScanner.current)) {
                int codePointAt = Character.codePointAt(text, textScanner.pos);
                textScanner.pos = Character.charCount(codePointAt) + textScanner.pos;
                directionality = Character.getDirectionality(codePointAt);
            } else {
                textScanner.pos++;
                char current = textScanner.current;
                // Chars below 1792 take their code from TextScanner.directionalityTable; all
                // others, including supplementary code points, use Character.getDirectionality.
                if (current < 1792) {
                    directionality = TextScanner.directionalityTable[current];
                } else {
                    directionality = Character.getDirectionality(current);
                }
            }
            switch (directionality) {
                // Codes 0, 1 and 2 are strong L, R and AL. At depth 0 the answer is returned at
                // once; inside an embedding the depth is recorded instead, which ends the loop.
                case 0:
                    if (embeddingLevel == 0) {
                        return -1;
                    }
                    firstEmbeddingLevel = embeddingLevel;
                    break;
                case 1:
                case 2:
                    if (embeddingLevel == 0) {
                        return 1;
                    }
                    firstEmbeddingLevel = embeddingLevel;
                    break;
                // Code 9 is BOUNDARY_NEUTRAL and is skipped at any depth.
                case 9:
                    break;
                // Codes 14/15 (LRE/LRO) and 16/17 (RLE/RLO) open a level and remember its
                // direction; 18 (PDF) closes one and clears that direction.
                case 14:
                case 15:
                    embeddingLevel++;
                    embeddingDirection = -1;
                    break;
                case 16:
                case 17:
                    embeddingLevel++;
                    embeddingDirection = 1;
                    break;
                case 18:
                    embeddingLevel--;
                    embeddingDirection = 0;
                    break;
                default:
                    // Any other char records the current depth. At depth 0 that leaves the value
                    // 0, so neutrals and numbers outside embeddings are passed over.
                    firstEmbeddingLevel = embeddingLevel;
                    break;
            }
        }
        if (firstEmbeddingLevel == 0) {
            return 0;
        }
        // An opener still in effect gives the answer directly: codes [16, 0] reach depth 1 with
        // direction 1, the L at depth 1 ends the loop, and 1 is returned.
        if (embeddingDirection != 0) {
            return embeddingDirection;
        }
        // Walk back to find the embedding that opened the first strong character
        while (textScanner.pos > 0) {
            // Example [14, 16, 18, 0]: the forward loop ends at depth 1 with the direction cleared
            // by 18. Walking back, 18 raises the depth to 2, 16 at depth 2 lowers it to 1, then 14
            // matches depth 1 and -1 is returned.
            switch (textScanner.previous()) {
                case 14:
                case 15:
                    if (firstEmbeddingLevel == embeddingLevel) {
                        return -1;
                    }
                    embeddingLevel--;
                    break;
                case 16:
                case 17:
                    if (firstEmbeddingLevel == embeddingLevel) {
                        return 1;
                    }
                    embeddingLevel--;
                    break;
                case 18:
                    embeddingLevel++;
                    break;
                default:
                    break;
            }
        }
        // Reached only when pos hits 0 without finding an opener at the recorded depth.
        return 0;
    }

    // Returns -1 for LTR, 1 for RTL and 0 when the exit direction is unknown.
    public static int getExitDirection(CharSequence charSequence) {
        TextScanner textScanner = new TextScanner(charSequence);
        // Starts past the last char and steps back through previous(), so the depth counting is
        // mirrored: 18 raises the depth and openers lower it.
        textScanner.pos = textScanner.limit;
        int embeddingLevel = 0;
        int lastEmbeddingLevel = 0;
        while (textScanner.pos > 0) {
            byte previous = textScanner.previous();
            if (previous != 0) {
                // R or AL at depth 0 answers 1 at once; deeper, the depth of the first such char
                // becomes lastEmbeddingLevel.
                if (previous == 1 || previous == 2) {
                    if (embeddingLevel == 0) {
                        return 1;
                    }
                    if (lastEmbeddingLevel == 0) {
                        lastEmbeddingLevel = embeddingLevel;
                    }
                } else if (previous != 9) {
                    switch (previous) {
                        case 14:
                        case 15:
                            // Example [16, 0, 18] read backward: 18 gives depth 1, the L records
                            // lastEmbeddingLevel 1, then 16 matches depth 1 and 1 is returned.
                            if (lastEmbeddingLevel == embeddingLevel) {
                                return -1;
                            }
                            embeddingLevel--;
                            break;
                        case 16:
                        case 17:
                            if (lastEmbeddingLevel == embeddingLevel) {
                                return 1;
                            }
                            embeddingLevel--;
                            break;
                        case 18:
                            embeddingLevel++;
                            break;
                        default:
                            // Numbers and other neutrals record the depth only inside an
                            // embedding; at depth 0 they leave lastEmbeddingLevel at 0.
                            if (lastEmbeddingLevel == 0) {
                                lastEmbeddingLevel = embeddingLevel;
                            }
                            break;
                    }
                }
            } else if (embeddingLevel == 0) {
                return -1;
            } else if (lastEmbeddingLevel == 0) {
                lastEmbeddingLevel = embeddingLevel;
            }
        }
        return 0;
    }

    /**
     * ltrMark and rtlMark are single-char strings from chars 8206 and 8207, set in the static
     * block below.
     */
    public static final String ltrMark;
    /**
     * These are shared instances for an LTR and an RTL context; the only state is the final
     * isRtlContext.
     */
    public static final BidiFormatter ltrInstance = new BidiFormatter(false);
    public static final BidiFormatter rtlInstance = new BidiFormatter(true);
    public static final String rtlMark;

    static {
        TextDirectionHeuristicCompat textDirectionHeuristicCompat = TextDirectionHeuristics.FIRSTSTRONG_LTR;
        ltrMark = Character.toString((char) 8206);
        rtlMark = Character.toString((char) 8207);
    }

    public final SpannableStringBuilder unicodeWrap(CharSequence charSequence) {
        TextDirectionHeuristicCompat textDirectionHeuristicCompat = TextDirectionHeuristics.FIRSTSTRONG_LTR;
        // A null input returns null.
        if (charSequence == null) {
            return null;
        }
        // isRtl is the first-strong direction of the whole text and drives both the wrapping and
        // which heuristic is used for the marks.
        boolean isRtl = textDirectionHeuristicCompat.isRtl(charSequence.length(), charSequence);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // In an LTR context the leading mark is ltrMark when startIsRtl is true or the entry
        // direction is 1. In an RTL context it is rtlMark when startIsRtl is false or the entry
        // direction is -1. Otherwise nothing is added.
        boolean startIsRtl = (isRtl ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR).isRtl(charSequence.length(), charSequence);
        String str = "";
        // Mark that keeps the wrapped text from affecting what precedes it
        spannableStringBuilder.append(!this.isRtlContext && (startIsRtl || getEntryDirection(charSequence) == 1)
                ? ltrMark
                : this.isRtlContext && (!startIsRtl || getEntryDirection(charSequence) == -1) ? rtlMark : "");
        // Only text whose direction differs from the context is wrapped, between an opener picked
        // by isRtl (8235 or 8234) and the closer 8236; matching text is appended unchanged.
        if (isRtl != this.isRtlContext) {
            spannableStringBuilder.append(isRtl ? (char) 8235 : (char) 8234);
            spannableStringBuilder.append(charSequence);
            spannableStringBuilder.append((char) 8236);
        } else {
            spannableStringBuilder.append(charSequence);
        }
        boolean endIsRtl = (isRtl ? TextDirectionHeuristics.RTL : TextDirectionHeuristics.LTR).isRtl(charSequence.length(), charSequence);
        // Mark that keeps the wrapped text from affecting what follows it
        if (!this.isRtlContext && (endIsRtl || getExitDirection(charSequence) == 1)) {
            // The trailing mark mirrors the leading one but uses getExitDirection, so it depends
            // on the last strong char instead of the first.
            str = ltrMark;
        } else if (this.isRtlContext && (!endIsRtl || getExitDirection(charSequence) == -1)) {
            str = rtlMark;
        }
        // Each call returns a new builder holding an optional mark, the text (wrapped or not) and
        // an optional mark.
        spannableStringBuilder.append(str);
        return spannableStringBuilder;
    }
}
