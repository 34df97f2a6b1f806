/*
 * Handles the gallery dialog's buttons through fields of a shared DialogController. Its address
 * field holds the image list, state holds the ViewPager, context holds the activity and builder
 * holds the dialog.
 */
package app.ui4;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.db.Product3;
import app.ui2.PdfShareUtils;
import app.ui3.DialogController;

import java.util.List;

/**
 * Buttons of the image gallery dialog: kind 0 shares the image on show, any other kind closes the
 * gallery.
 */
public final class GalleryClickListener implements View.OnClickListener {
    public final DialogController gallery;
    public final int kind;

    public GalleryClickListener(DialogController gallery, int kind) {
        this.gallery = gallery;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0: {
                List images = (List) gallery.address;
                // The pager's current page is used as the index into the image list, so the two
                // must have the same order and size. The file that gets shared is the one
                // Product3.productFile returns for that image's productId.
                int position = ((ViewPager) gallery.state).getCurrentItem();
                Product3 image = (Product3) images.get(position);
                PdfShareUtils.shareFile((Activity) gallery.context, Product3.productFile(image.productId), "");
                return;
            }
            default:
                ((Dialog) gallery.builder).dismiss();
                return;
        }
    }
}
