package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from files and web addresses off the main thread, keeps the decoded bitmaps in a
 * memory cache and hands them to image views on the main thread.
 */
public final class ImageLoader {
    private static ImageLoader instance;

    /** Bitmaps are scaled down until their longer side fits this. */
    static final int MAX_SIDE = 1024;

    final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(16 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    final ExecutorService executor = Executors.newFixedThreadPool(2);
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public static ImageLoader get() {
        return getInstance();
    }

    public static ImageLoader instance() {
        return getInstance();
    }

    public ImageRequest load(File file) {
        return new ImageRequest(this, file == null ? null : Uri.fromFile(file), 0);
    }

    /** A web address (http or https) or a file path. */
    public ImageRequest load(String source) {
        if (source == null || source.isEmpty()) {
            return new ImageRequest(this, null, 0);
        }
        Uri uri = source.startsWith("http://") || source.startsWith("https://") || source.startsWith("file:")
                ? Uri.parse(source) : Uri.fromFile(new File(source));
        return new ImageRequest(this, uri, 0);
    }

    /** Drops the cached bitmap of a file, so that it is read again after it changed. */
    public void evict(File file) {
        if (file != null) {
            cache.remove(Uri.fromFile(file).toString());
        }
    }

    public void invalidate(File file) {
        evict(file);
    }

    /** Reads and decodes an image; null when it can't be read. */
    Bitmap decode(Uri uri) {
        try {
            if ("file".equals(uri.getScheme())) {
                String path = uri.getPath();
                if (path == null || !new File(path).isFile()) {
                    return null;
                }
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, bounds);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight);
                return BitmapFactory.decodeFile(path, options);
            }
            try (InputStream in = new URL(uri.toString()).openStream()) {
                byte[] data = in.readAllBytes();
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight);
                return BitmapFactory.decodeByteArray(data, 0, data.length, options);
            }
        } catch (Exception e) {
            return null;
        }
    }

    static int sampleSize(int width, int height) {
        int sample = 1;
        while (Math.max(width, height) / sample > MAX_SIDE) {
            sample *= 2;
        }
        return sample;
    }
}
