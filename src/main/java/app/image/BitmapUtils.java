package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.WriterException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.sync.JobSyncHelper;

/** Decoding, saving and measuring bitmaps, and hex text of digests. */
public final class BitmapUtils {
    public static final char[] HEX_CHARS = "0123456789abcdef".toCharArray();
    /** Shared buffer for the hex text of a SHA-256 digest: two characters a byte. */
    public static final char[] HEX_BUFFER = new char[64];

    private BitmapUtils() {
    }

    /** Decodes an image file scaled down by powers of two until it fits width and height. */
    public static Bitmap decodeScaled(int width, int height, String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || (bitmap.getWidth() <= width && bitmap.getHeight() <= height)) {
            return bitmap;
        }
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /** False when the bitmap is missing or the file can't be written. */
    public static boolean saveJpeg(Bitmap bitmap, File file, int quality) {
        if (bitmap == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        }
    }

    public static Bitmap createQrCode(int kind, String text) throws WriterException {
        return JobSyncHelper.createQrCode(kind, text);
    }

    public static int getByteSize(Bitmap bitmap) {
        return bitmap.getAllocationByteCount();
    }
}
