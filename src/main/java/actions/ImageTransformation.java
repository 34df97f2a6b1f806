package actions;

import android.graphics.Bitmap;

/**
 * The resize step of an image request: the image is brought within the target size, keeping its
 * proportions; a blurred (filtered) scaling is used when the request allows it. A size of 0 keeps
 * the image as it is.
 */
public class ImageTransformation {
    public Bitmap transform(Bitmap source, int targetWidth, int targetHeight, boolean filter) {
        if (targetWidth <= 0 || targetHeight <= 0
                || (source.getWidth() <= targetWidth && source.getHeight() <= targetHeight)) {
            return source;
        }
        float scale = Math.min((float) targetWidth / source.getWidth(), (float) targetHeight / source.getHeight());
        return Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
                Math.max(1, Math.round(source.getHeight() * scale)), filter);
    }
}
