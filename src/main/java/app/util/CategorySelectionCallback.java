package app.util;

import java.util.ArrayList;

/** Gets the categories chosen in a dialog. */
public interface CategorySelectionCallback {
    void onSelected(ArrayList selected);
}
