/*
 * Opens the image gallery of a product search row's product, keyed by the row item's saleId.
 */
package app.search;

import android.app.Activity;
import android.view.View;

import app.db.SaleDraft;
import app.ui3.DialogController;

/**
 * Image click of a product search row: kind 1 opens the product's image gallery.
 */
public final class DialogClickListener implements View.OnClickListener {
    public final Activity activity;
    public final SaleDraft item;
    public final int kind;

    public DialogClickListener(Activity activity, SaleDraft item, int kind) {
        this.activity = activity;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // onClick does not read kind; every click loads the gallery by saleId and then shows it.
        DialogController gallery = new DialogController(activity);
        gallery.loadEntity(item.saleId);
        gallery.showGallery();
    }
}
