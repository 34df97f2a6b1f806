package app.ui3;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.db.Category;

import java.util.ArrayList;

/**
 * The tag row of the entry dialog (llTagssHolder): one label per category name; hidden when there
 * is none.
 */
public final class TagsView {
    public final LinearLayout container;

    public TagsView(LinearLayout container) {
        this.container = container;
    }

    public final void setItems(ArrayList items) {
        container.removeAllViews();
        for (Object item : items) {
            TextView tag = new TextView(container.getContext());
            tag.setText(((Category) item).categoryName);
            container.addView(tag);
        }
        container.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
