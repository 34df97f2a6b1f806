/*
 * Moves the selected category in the reorder dialog. Kinds 0 and 1 swap it with its neighbor and
 * move the adapter's selectedPosition along with it; kinds 2 and 3 lower or raise its level, held
 * in maxValue. Each change is made in place on the shared items list, and the list view is redrawn
 * only when something changed.
 */
package app.ui3;

import android.view.View;
import android.widget.ListView;

import app.db.Category;
import app.ui4.MultiTypeListAdapter;

import java.util.ArrayList;
import java.util.List;

public final class ReorderListener implements View.OnClickListener {
    public final MultiTypeListAdapter adapter;
    public final ListView listView;
    public final int kind; // 0=up, 1=down, 2=left(level--), other=right(level++)
    public final List items;

    /**
     * Both constructors set the same four fields; only the order of the first two parameters
     * differs.
     */
    public ReorderListener(MultiTypeListAdapter adapter, ArrayList items, ListView listView, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.items = items;
        this.listView = listView;
    }

    public ReorderListener(ArrayList items, MultiTypeListAdapter adapter, ListView listView, int kind) {
        this.kind = kind;
        this.items = items;
        this.adapter = adapter;
        this.listView = listView;
    }

    @Override
    public void onClick(View view) {
        if (this.kind == 0) {
            MultiTypeListAdapter adp = this.adapter;
            int pos = adp.selectedPosition;
            // Nothing happens when the first row is selected.
            if (pos > 0) {
                List list = this.items;
                int pos2 = pos - 1;
                Category cat = (Category) list.get(pos2);
                int pos3 = adp.selectedPosition;
                Category cat2 = (Category) list.get(pos3);
                list.set(adp.selectedPosition - 1, cat2);
                list.set(adp.selectedPosition, cat);
                int pos2b = adp.selectedPosition;
                adp.selectedPosition = pos2b - 1;
                // A moved row with a level above zero takes the level of a "#" row now just above
                // it, plus one. With [A "#" level 1, B, C level 1] and C selected at 2, C swaps
                // with B and the selection becomes 1; since A at 0 starts with "#", C's level
                // becomes 2.
                if (cat2.maxValue > 0) {
                    int pos2c = pos2b - 1;
                    int pos3c = pos2c - 1;
                    if (pos3c >= 0) {
                        Category cat3 = (Category) list.get(pos3c);
                        String txt = cat3.categoryName;
                        if (txt.startsWith("#")) { cat2.maxValue = cat3.maxValue + 1; }
                    }
                }
                this.listView.invalidateViews();
            }
        } else if (this.kind == 1) {
            MultiTypeListAdapter adp2 = this.adapter;
            int pos4 = adp2.selectedPosition;
            List items2 = adp2.items;
            int size = items2.size();
            // The last row can't move down; the bound uses the adapter's own items list, while the
            // swap uses the list given here.
            if (pos4 < size - 1) {
                List list2 = this.items;
                int pos4b = adp2.selectedPosition;
                Category cat4 = (Category) list2.get(pos4b);
                int pos5 = adp2.selectedPosition + 1;
                Category cat5 = (Category) list2.get(pos5);
                list2.set(adp2.selectedPosition, cat5);
                list2.set(adp2.selectedPosition + 1, cat4);
                adp2.selectedPosition++;
                // Same rule downward: the moved row, now at the new selection, takes the level of
                // a following "#" row plus one.
                if (cat4.maxValue > 0) {
                    int pos4c = adp2.selectedPosition;
                    int size2 = adp2.items.size();
                    if (pos4c < size2 - 1) {
                        Category cat6 = (Category) list2.get(adp2.selectedPosition + 1);
                        String txt2 = cat6.categoryName;
                        if (txt2.startsWith("#")) { cat4.maxValue = cat6.maxValue + 1; }
                    }
                }
                this.listView.invalidateViews();
            }
        } else if (this.kind == 2) {
            int pos6 = this.adapter.selectedPosition;
            Category cat7 = (Category) this.items.get(pos6);
            int mv = cat7.maxValue;
            // The level never drops below 1 here, so a row at 0 or 1 stays as it is.
            if (mv > 1) {
                cat7.maxValue = mv - 1;
                this.listView.invalidateViews();
            }
        } else {
            int pos7 = this.adapter.selectedPosition;
            Category cat8 = (Category) this.items.get(pos7);
            int mv2 = cat8.maxValue;
            // Only levels 1 to 5 rise, so 6 is the top, and a row at level 0 cannot be raised.
            if (mv2 != 0 && mv2 <= 5) {
                cat8.maxValue = mv2 + 1;
                this.listView.invalidateViews();
            }
        }
    }
}
