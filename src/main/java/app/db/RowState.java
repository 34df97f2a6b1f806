/*
 * Per-row view state: position, view, visibility and text.
 */
package app.db;

import android.view.View;

public final class RowState {
    public int position = 0;
    public View view;
    public boolean visible = true;
    public String text = "";
}
