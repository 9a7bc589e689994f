/*
 * Three label strings for one key; OnClickDispatcher stores these as entered keys.
 */
package lockscreen.numeric;

public final class KeyLabels {
    public String primary;
    public String secondary;
    public String tertiary;
}
