/*
 * Bottom sheet panel whose fields hold the state of an expandable list: two
 * GroupedExpandableAdapter references, the list view, an empty-state label, a Product and the
 * group list; only the constructor has code, and it passes the context to BottomSheetHelper.
 */
package app.ui3;

import android.content.Context;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.db.Product;
import app.drawer.handlers.GroupedExpandableAdapter;

import java.util.List;

public final class ExpandableListPanel extends BottomSheetHelper {

    public boolean expanded;
    public GroupedExpandableAdapter selectedAdapter;
    public GroupedExpandableAdapter adapter;
    public ExpandableListView listView;
    public Product sale;
    public TextView emptyView;
    public Context context;
    public List groups;
    
    public ExpandableListPanel(Context context) {
        super(context);
    }
}
