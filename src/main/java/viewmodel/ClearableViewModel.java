/*
 * A ViewModel owning an ObjectList that onCleared processes. An empty list leaves the loop idle
 * and its size set to zero, while a non-empty one makes the method throw ClassCastException after
 * reading its first element's class.
 */
package viewmodel;

import androidx.lifecycle.ViewModel;

import collection.ObjectList;

public class ClearableViewModel extends ViewModel {
    public final ObjectList items = new ObjectList();

    @Override
    public final void onCleared() {
        ObjectList items = this.items;
        int size = items.size;
        if (size > 0) {
            // 已有元素无法转换为所需类型
            items.values[0].getClass();
            throw new ClassCastException();
        }
        Object[] values = items.values;
        for (int i = 0; i < size; i++) {
            values[i] = null;
        }
        items.size = 0;
    }
}
