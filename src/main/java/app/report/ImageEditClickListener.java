/*
 * Handles three buttons of an image-editing screen, chosen by action: 0 opens the system photo
 * picker through the screen's gallery launcher, 1 asks the screen to check camera permission, and
 * any other value rotates the current image by a further 90 degrees.
 */
package app.report;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import app.helpers.AppHelpers;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeImagemEdicaoActivity;
import androidx.activity.result.contract.ActivityResultContracts;

public final class ImageEditClickListener implements View.OnClickListener {
    public final int action;
    public final HomeImagemEdicaoActivity activity;

    public ImageEditClickListener(final HomeImagemEdicaoActivity activity, final int switchVal) {
        this.action = switchVal;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.action) {
            case 0: {
                final ActivityResultLauncher launcher = this.activity.galleryLauncher;
                // The picker offers images only.
                final ActivityResultContracts.PickVisualMedia.ImageOnly contract =
                        ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE;
                // The request carries the image-only media type; the picked result goes to
                // whatever callback galleryLauncher was registered with.
                final PickVisualMediaRequest request = new PickVisualMediaRequest();
                request.mediaType = contract;
                launcher.launch(request);
                return;
            }
            case 1: {
                this.activity.checkCameraPermission();
                return;
            }
            default: {
                final HomeImagemEdicaoActivity activity = this.activity;
                final Uri imageUri = activity.imageUri;
                // With no image loaded, the rotate button does nothing.
                if (imageUri != null) {
                    // The flag and the angle change before decoding, so a failed decode still
                    // counts as a turn; the angle keeps growing, e.g. three clicks starting from 0
                    // give 270.
                    activity.cropped = Boolean.TRUE;
                    activity.rotation += 90.0f;
                    final Bitmap decodeScaledFile = AppHelpers.decodeScaledFile(200, 200, imageUri.getPath());
                    if (decodeScaledFile == null) {
                        Toast.makeText(activity, VMApp.currentApp.getString(R.string.nao_foi_possivel_girar_a_imagem), Toast.LENGTH_SHORT).show();
                    } else {
                        // The file is decoded fresh on each click, with a 200 by 200 request, and
                        // rotated by the total angle, so turns never stack on pixels that were
                        // already rotated.
                        activity.imageView.setImageBitmap(AppHelpers.rotateBitmap(decodeScaledFile, activity.rotation));
                    }
                }
                return;
            }
        }
    }
}
