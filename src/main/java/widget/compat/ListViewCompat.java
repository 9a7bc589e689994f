/*
 * Static pass-throughs to ListView.canScrollList, which takes a direction in i, and scrollListBy,
 * which takes a pixel amount in i.
 */
package widget.compat;

import android.widget.ListView;

public abstract class ListViewCompat {
    public static boolean canScrollList(ListView listView, int i) {
        return listView.canScrollList(i);
    }

    public static void scrollListBy(ListView listView, int i) {
        listView.scrollListBy(i);
    }
}
