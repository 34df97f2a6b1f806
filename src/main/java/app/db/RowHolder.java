/*
 * Pairs an Android View with a Category item and holds no logic.
 */
package app.db;

import android.view.View;

public final class RowHolder {
    public View view;
    public Category item;
}
