/*
 * Static helpers that grow a caller's StringBuilder before logging or returning its text. The
 * builder is changed in place, so reusing it after a call keeps the appended text.
 */
package log;

import android.util.Slog;

/**
 * Small log and string helpers: each appends its argument to the given builder and logs or
 * returns the result.
 */
public final class Logger2 {

    private Logger2() {
    }

    /** Appends value to sb and logs the text under tag at debug level. */
    public static void appendAndLog(StringBuilder sb, Object value, String tag) {
        sb.append(value);
        Slog.d(tag, sb.toString());
    }

    /** Appends message to sb and logs the text under tag at error level. */
    public static void error(StringBuilder sb, String message, String tag) {
        sb.append(message);
        Slog.e(tag, sb.toString());
    }

    /** Appends value and the closing character to sb and returns the text. */
    public static String appendAndBuild(StringBuilder sb, Object value, char end) {
        sb.append(value);
        sb.append(end);
        return sb.toString();
    }

    /** The prefix followed by the number, e.g. a per-kind key. */
    public static String concat(int value, String prefix) {
        // The prefix comes second in the arguments but first in the result, so 3 and "k" give
        // "k3".
        return prefix + value;
    }
}
