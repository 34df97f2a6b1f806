/*
 * Saves a picture for a record in the background, writing a full JPEG and a thumbnail JPEG under
 * paths derived from imageId, and clears both paths from the ImageLoader cache. It then reports
 * back to the activity that started it. Each constructor that takes an activity fixes the mode,
 * the source and the target together: mode 0 reads a file URI and returns to
 * HomeEmpresaEdicaoActivity, and mode 1 reads a contact photo and returns to
 * HomeLstEmpresasActivity. doInBackground yields Boolean.TRUE or Boolean.FALSE, and onPostExecute
 * receives that value.
 */
package app.report;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.util.Log;

import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;
import com.lannotro.vendas.drawer.HomeEmpresaEdicaoActivity;
import com.lannotro.vendas.drawer.HomeLstEmpresasActivity;

import java.io.File;

import app.db.Company;
import app.helpers.AppHelpers;
import app.image.ImageLoader;
import app.ui2.Constants;
import app.ui2.PdfShareUtils;

public final class ImageSaveTask extends AsyncTask {
    public final long imageId;
    public final boolean fromContact;
    public int mode;
    public VMAppCompatActivity activity;
    public long resultId;

    public ImageSaveTask(long imageId, boolean fromContact) {
        this.imageId = imageId;
        this.fromContact = fromContact;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        Uri[] uris = (Uri[]) params;
        long imageId = this.imageId;
        Boolean success;
        File tempFile = null;
        try {
            // Only the first URI of the execute arguments is used.
            Uri uri = uris[0];
            // For a contact, the photo stream is copied into a temp file in the shared directory
            // and the URI is swapped for that file's URI, because decoding below needs a file
            // path. The final true of openContactPhotoInputStream asks for the high-resolution
            // photo when one exists.
            if (fromContact) {
                Context applicationContext = VMApp.currentApp.getApplicationContext();
                tempFile = File.createTempFile(Constants.TEMP_PREFIX, Constants.TEMP_SUFFIX, PdfShareUtils.getSharedDir());
                uri = Uri.fromFile(tempFile);
                PdfShareUtils.writeStream(ContactsContract.Contacts.openContactPhotoInputStream(applicationContext.getContentResolver(), uris[0], true), tempFile);
            }
            // uri.getPath() is read as a file path, so in mode 0 the caller must pass a file URI.
            Bitmap originalBitmap = AppHelpers.decodeScaledFile(1024, 1024, uri.getPath());
            Bitmap compressedBitmap = AppHelpers.compressThumbnail(originalBitmap);
            AppHelpers.saveBitmapAsJpeg(originalBitmap, Company.contactFile(imageId), 100);
            AppHelpers.saveBitmapAsJpeg(compressedBitmap, Company.contactMediaFile(imageId), 100);
            // Evicting both paths makes later loads read the new files instead of cached images.
            ImageLoader.getInstance().evict(Company.contactFile(imageId));
            ImageLoader.getInstance().evict(Company.contactMediaFile(imageId));
            success = Boolean.TRUE;
        } catch (Exception e) {
            e.getMessage();
            Log.e("ImageSaveTask", "Saving image failed", e);
            int color = PdfShareUtils.blueColor;
            success = Boolean.FALSE;
        } finally {
            // The temp file is removed on success and on failure alike.
            if (tempFile != null) {
                tempFile.delete();
            }
        }
        return success;
    }

    @Override
    public final void onPostExecute(Object obj) {
        VMAppCompatActivity activity = this.activity;
        long resultId = this.resultId;
        // Mode 0 finishes the edit screen with resultId whether or not the save worked, and mode 1
        // reports only a successful save.
        switch (mode) {
            case 0:
                {
                    Boolean success = (Boolean) obj;
                    ((HomeEmpresaEdicaoActivity) activity).finishWithResult(resultId);
                }

                break;
            default:
                {
                    Boolean success = (Boolean) obj;
                    super.onPostExecute(success);
                    if (success.booleanValue()) {
                        // The result goes straight to onActivityResult with request code 100,
                        // RESULT_OK (-1) and the id under "_id", as if a child activity had
                        // returned it.
                        Intent intent = new Intent();
                        intent.putExtra("_id", resultId);
                        int i = HomeLstEmpresasActivity.DEFAULT_MODE;
                        ((HomeLstEmpresasActivity) activity).onActivityResult(100, -1, intent);
                    }
                }

                break;
        }

    }

    public ImageSaveTask(HomeEmpresaEdicaoActivity activity, long imageId, long moreInfoId) {
        this(imageId, false);
        this.mode = 0;
        this.activity = activity;
        resultId = moreInfoId;
    }

    public ImageSaveTask(final HomeLstEmpresasActivity activity, final long imageId, final long moreInfoId) {
        this(imageId, true);
        mode = 1;
        this.activity = ((VMAppCompatActivity) activity);
        resultId = moreInfoId;
    }
}
