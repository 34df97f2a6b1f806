/*
 * Starts with no cursor and keeps a map of selected objects by id. After changes it calls
 * notifyObservers on an optional Observable, and setItemSelected also refreshes the list.
 */
package app.ui4;

import android.content.Context;
import android.widget.CursorAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Observable;

public abstract class SelectableCursorAdapter extends CursorAdapter {
    /**
     * Optional. When it is null, notification is skipped.
     */
    public Observable observer;
    public boolean multiSelect;
    public final LinkedHashMap selected;

    public SelectableCursorAdapter(Context context) {
        super(context, null, 0);
        this.selected = new LinkedHashMap();
    }

    public final ArrayList getSelectedItems() {
        // Returns a copy, so callers can iterate it while the selection keeps changing.
        return new ArrayList(this.selected.values());
    }

    public final boolean isSelected(long id) {
        // The id is boxed to Long, which matches the keys stored by setItemSelected.
        return this.selected.containsKey(id);
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        this.selected.clear();
        Observable observer = this.observer;
        if (observer != null) {
            observer.notifyObservers();
        }
    }

    public final void setItemSelected(Object obj, long id, boolean checked) {
        LinkedHashMap lhm;
        if (checked) {
            lhm = this.selected;
            lhm.put(id, obj);
        } else {
            lhm = this.selected;
            lhm.remove(Long.valueOf(id));
        }
        Observable observer = this.observer;
        if (observer != null) {
            observer.notifyObservers();
        }
        // The observer is called before the list is told to redraw.
        this.notifyDataSetChanged();
    }
}
