package app.home;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

import com.bumptech.glide.load.ImageHeaderParser;

/** Reads an image's type, orientation and pixels from one source that is rewound before each read. */
public interface ImageStreamReader {
    ImageHeaderParser.ImageType readImageType() throws IOException;

    int readImageOrientation() throws IOException;

    Bitmap decodeBitmap(BitmapFactory.Options options);

    void resetPosition();
}
