package app.db;

import android.view.View;

/**
 * Pairs a view with the LotItem it shows and whether it is selected.
 */
public final class ItemViewHolder {
    public View view;
    public LotItem lot;
    public boolean selected;
}
