/*
 * Lists the three display states a lock pattern can be in.
 */
package app.lockscreen.pattern;

public enum PatternDisplayMode {
    Correct, Animate, Wrong
}
