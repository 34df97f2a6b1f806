package app.ui;

import android.view.View;

import app.ui3.ProductSearchDialog2;

/**
 * The clear button of a product search dialog: empties its search field, whose watcher then
 * lists every product again.
 */
public final class ClearTextListener4 implements View.OnClickListener {
    public final ProductSearchDialog2 dialog;

    public ClearTextListener4(ProductSearchDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.searchField.setText("");
    }
}
