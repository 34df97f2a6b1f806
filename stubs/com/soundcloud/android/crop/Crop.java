// Stand-in for soundcloud android-crop's Crop builder: fills the intent of CropImageActivity and
// starts it for result 6709. c(x, y) is the aspect ratio, withMaxSize the largest output.
package com.soundcloud.android.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

public class Crop {
    public static final int REQUEST_CROP = 6709;
    public static final int RESULT_ERROR = 404;

    public final Intent cropIntent;

    private Crop(Uri source, Uri destination) {
        cropIntent = new Intent();
        cropIntent.setData(source);
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
    }

    public static Crop of(Uri source, Uri destination) {
        return new Crop(source, destination);
    }

    /** Aspect ratio x:y of the crop. */
    public Crop c(int x, int y) {
        cropIntent.putExtra("aspect_x", x);
        cropIntent.putExtra("aspect_y", y);
        return this;
    }

    public Crop withMaxSize(int width, int height) {
        cropIntent.putExtra("max_x", width);
        cropIntent.putExtra("max_y", height);
        return this;
    }

    public void start(Activity activity) {
        cropIntent.setClass(activity, CropImageActivity.class);
        activity.startActivityForResult(cropIntent, REQUEST_CROP);
    }
}
