/*
 * Decides whether text reads right to left from its first strong character. It falls back to a
 * fixed default when no strong character is found or when no heuristic object is held.
 */
package text;

public final class TextDirectionHeuristicCompat {
    public final Object heuristic;
    public final boolean defaultIsRtl;

    public TextDirectionHeuristicCompat(Object textDirectionAlgorithm, boolean defaultIsRtl) {
        heuristic = textDirectionAlgorithm;
        this.defaultIsRtl = defaultIsRtl;
    }

    public boolean getDefaultIsRtl() {
        return defaultIsRtl;
    }

    public boolean isRtl(int i, CharSequence charSequence) {
        // i is the number of chars to scan from index 0; a null text, a negative i or an i beyond
        // the length throws.
        if (charSequence == null || i < 0 || charSequence.length() - i < 0) {
            throw new IllegalArgumentException();
        }
        if (heuristic == null) {
            return getDefaultIsRtl();
        }
        // 0: first strong character is RTL, 1: it is LTR, 2: none found yet
        int state = 2;
        // Chars are read one UTF-16 unit at a time. For "12 abc", the digits and the space leave
        // state at 2, then 'a' sets state 1 and false is returned. With i = 0 the loop is skipped
        // and the default is returned.
        for (int index = 0; index < i && state == 2; index++) {
            byte directionality = Character.getDirectionality(charSequence.charAt(index));
            switch (directionality) {
                case 0:
                case 14:
                case 15:
                    state = 1;
                    break;
                case 1:
                case 2:
                case 16:
                case 17:
                    state = 0;
                    break;
                default:
                    state = 2;
                    break;
            }
        }
        return state == 0
                ? true
                : state == 1
                        ? false
                        : getDefaultIsRtl();
    }
}
