/*
 * Tracks selected items in an insertion-ordered map keyed by id and refreshes the list after each
 * change, except when the mode is switched.
 */
package app.ui4;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.Collection;
import java.util.LinkedHashMap;

public abstract class SelectableArrayAdapter extends ArrayAdapter {
    public boolean multiSelect;
    /**
     * Keys are item ids as Long, and values come back in selection order.
     */
    public final LinkedHashMap selected;

    public SelectableArrayAdapter(Context mContext, int textViewResourceId) {
        super(mContext, textViewResourceId);
        this.selected = new LinkedHashMap<>();
    }

    public final void addItem(long id, Object o) {
        this.selected.put(id, o);
        notifyDataSetChanged();
    }

    @Override
    public final void clear() {
        this.selected.clear();
        // The selection is cleared together with the items, so no id outlives its row.
        super.clear();
        notifyDataSetChanged();
    }

    public final Collection getSelectedItems() {
        // Returns the map's live values view, not a copy.
        return this.selected.values();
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
        notifyDataSetChanged();
    }

    /**
     * Switching the mode drops the selection but does not notify the list.
     */
    public final void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        this.selected.clear();
    }
}
