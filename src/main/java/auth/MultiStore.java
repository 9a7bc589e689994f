/*
 * Holds two untyped slots whose contents depend on the constructor used. Kind 1 pairs int
 * positions with float fractions. Kind 2 pairs a Runnable with a CopyOnWriteArrayList. The
 * single-int form holds two SparseIntArrays unless kind is 9. The (kind, value) form fills only
 * secondary, and callers must cast each slot to match how it was built.
 */
package auth;

import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MultiStore<T> {
    public final int kind;
    public Object primary;
    public Object secondary;

    public MultiStore(int kind, Object value) {
        this.kind = kind;
        this.secondary = value;
    }

    public MultiStore(Runnable callback) {
        this.kind = 2;
        this.secondary = new CopyOnWriteArrayList();
        new HashMap();
        this.primary = callback;
    }

    public static int countLines(int i, int i2) {
        int i3 = 0;
        int lines = 0;
        for (int i4 = 0; i4 < i; i4++) {
            i3++;
            if (i3 == i2) {
                lines++;
                i3 = 0;
            } else if (i3 > i2) {
                lines++;
                i3 = 1;
            }
        }
        return i3 + 1 > i2 ? lines + 1 : lines;
    }

    /**
     * Throws unless primary is a non-null SparseIntArray, so this works only for the single-int
     * constructor with a kind other than 9.
     */
    public void clear() {
        ((SparseIntArray) primary).clear();
    }

    /**
     * Both lists need at least size elements, holding Integer and Float values, or the copy loop
     * throws.
     */
    public MultiStore(ArrayList keyframePositions, ArrayList prioritySet) {
        this.kind = 1;
        int size = keyframePositions.size();
        primary = new int[size];
        secondary = new float[size];
        for (int i = 0; i < size; i++) {
            ((int[]) primary)[i] = ((Integer) keyframePositions.get(i)).intValue();
            ((float[]) secondary)[i] = ((Float) prioritySet.get(i)).floatValue();
        }
    }

    /**
     * The positions get fractions 0 and 1; the three-argument form below adds 0.5 for the middle
     * one.
     */
    public MultiStore(int i, int i2) {
        this.kind = 1;
        primary = new int[]{i, i2};
        secondary = new float[]{0.0f, 1.0f};
    }

    public MultiStore(int i, int i2, int i3) {
        this.kind = 1;
        primary = new int[]{i, i2, i3};
        secondary = new float[]{0.0f, 0.5f, 1.0f};
    }

    /**
     * kind 9 leaves both fields null. Any other value gets two SparseIntArrays, as used by clear().
     */
    public MultiStore(int i) {
        this.kind = i;
        switch (i) {
            case 9:
                return;
            default:
                this.primary = new SparseIntArray();
                this.secondary = new SparseIntArray();
                return;
        }
    }
}
