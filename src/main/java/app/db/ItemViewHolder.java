package app.db;

import android.view.View;

/**
 * Pairs a view with the LotItem it shows and whether it is selected.
 */
public final class ItemViewHolder {
    // Read and written by the data layer and the screens under these names.
    public String data = "";
    public String entity = "";
    public String lotItem = "";

    public View view;
    public LotItem lot;
    public boolean selected;
}
