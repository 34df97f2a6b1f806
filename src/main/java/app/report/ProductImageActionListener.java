/*
 * Acts on one product image from a dialog. Action 0 marks the chosen image as primary: it drops
 * each listed image's cached file, queues an "UPD" sync for each one, stores the new primary and
 * refreshes the list. Any other action deletes the image. When rowIndex is positive, the deletion
 * is only queued as an "EXC" sync job; otherwise the record and its two files are removed at once.
 * After a deletion, observers of the product's image URI are notified, and both paths call
 * notifyListeners(6).
 */
package app.report;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;

import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeProdutoImagensActivity;

import app.db.DatabaseHelper;
import app.db.Product3;
import app.db.ReportConfig;
import app.image.ImageLoader;
import app.sync2.SalesUris;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ProductImageActionListener implements DialogInterface.OnClickListener {
    public final int action;
    public final HomeProdutoImagensActivity activity;
    public final Product3 image;

    public ProductImageActionListener(HomeProdutoImagensActivity activity, Product3 image, int action) {
        this.action = action;
        this.activity = activity;
        this.image = image;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        HomeProdutoImagensActivity activity = this.activity;
        Product3 img = this.image;
        switch (this.action) {
            case 0: {
                List<Product3> list2 = activity.getImagens();
                SyncJobList syncJobList = SyncJobList.createJobList();
                // Every image in the list is re-sent as an update, not only the chosen one, since
                // setPrimaryImage below receives the whole list.
                for (Product3 i : list2) {
                    File file = new File(Product3.productMediaPath(i.productId));
                    // Dropping the cached file makes the image viewer reload it instead of showing
                    // the old cached copy.
                    ImageLoader.getInstance().invalidate(file);
                    syncJobList.addId(HomeProdutoImagensActivity.enviarImagemSync(i, "UPD"));
                }
                // The cast requires getImagens to return an ArrayList; any other List type throws
                // ClassCastException here.
                DatabaseHelper.getDefaultInstance().setPrimaryImage((ArrayList<Product3>) list2, img);
                activity.adapter.notifyDataSetChanged();
                ReportConfig.getInstance().notifyListeners(6);
                // Jobs are enqueued only after the database and the list have been updated.
                syncJobList.enqueueIfPending();
                return;
            }
            default: {
                if (img.rowIndex > 0) {
                    SyncJobList syncJobList = SyncJobList.createJobList();
                    syncJobList.addId(HomeProdutoImagensActivity.enviarImagemSync(img, "EXC"));
                    syncJobList.enqueueIfPending();
                } else {
                    // Local removal: the database row goes first, then both the product path file
                    // and the media path file are deleted, and the default image is refreshed.
                    DatabaseHelper.getDefaultInstance().deleteImagem(img);
                    File file = new File(Product3.productPath(img.productId));
                    file.delete();
                    File file2 = new File(img.getMediaPath());
                    file2.delete();
                    activity.atualizarImagemPadrao();
                }
                long id = img.productId;
                Uri imagesUri = SalesUris.imagensUri;
                Context context = VMApp.currentApp.getApplicationContext();
                // The URI is imagensUri with the product id appended; for product 42 it ends in
                // "/42", so observers of that product's images hear about the change on both
                // delete paths.
                Uri uri = imagesUri.buildUpon().appendPath(String.valueOf(id)).build();
                context.getContentResolver().notifyChange(uri, null);
                ReportConfig.getInstance().notifyListeners(6);
            }
        }
    }
}
