// Stand-in for Glide's ImageHeaderParser: reads an image's type and orientation from the head of its stream.
package com.bumptech.glide.load;

import app.image.pool.BufferPool;
import java.io.IOException;
import java.io.InputStream;

public interface ImageHeaderParser {
    int UNKNOWN_ORIENTATION = -1;

    enum ImageType {
        GIF,
        JPEG,
        RAW,
        PNG_A,
        PNG,
        WEBP_A,
        WEBP,
        UNKNOWN
    }

    ImageType getType(InputStream is) throws IOException;

    /** The EXIF orientation, or UNKNOWN_ORIENTATION when this parser cannot tell it. */
    int getOrientation(InputStream is, BufferPool byteArrayPool) throws IOException;
}
