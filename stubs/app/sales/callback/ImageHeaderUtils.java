// Stand-in for Glide's ImageHeaderParserUtils: asks each registered header parser in turn, from
// the start of the stream, until one knows the image's type or orientation.
package app.sales.callback;

import app.home.BufferedImageStream;
import app.image.pool.BufferPool;
import com.bumptech.glide.load.ImageHeaderParser;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class ImageHeaderUtils {
    /** How far a parser may read before the stream is rewound for the next one. */
    private static final int MARK_READ_LIMIT = 5 * 1024 * 1024;

    private ImageHeaderUtils() {
    }

    private static InputStream markable(BufferPool pool, InputStream is) {
        InputStream stream = is.markSupported() ? is : new BufferedImageStream(is, pool);
        stream.mark(MARK_READ_LIMIT);
        return stream;
    }

    public static ImageHeaderParser.ImageType getType(BufferPool pool, InputStream is, List parsers) throws IOException {
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        InputStream stream = markable(pool, is);
        for (Object parser : parsers) {
            try {
                ImageHeaderParser.ImageType type = ((ImageHeaderParser) parser).getType(stream);
                if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                    return type;
                }
            } finally {
                stream.reset();
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    public static int getOrientation(BufferPool pool, InputStream is, List parsers) throws IOException {
        if (is == null) {
            return ImageHeaderParser.UNKNOWN_ORIENTATION;
        }
        InputStream stream = markable(pool, is);
        for (Object parser : parsers) {
            try {
                int orientation = ((ImageHeaderParser) parser).getOrientation(stream, pool);
                if (orientation != ImageHeaderParser.UNKNOWN_ORIENTATION) {
                    return orientation;
                }
            } finally {
                stream.reset();
            }
        }
        return ImageHeaderParser.UNKNOWN_ORIENTATION;
    }
}
