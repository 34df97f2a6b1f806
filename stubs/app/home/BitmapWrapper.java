// Stand-in for Glide's BitmapResource: a decoded bitmap with the pool it goes back to.
package app.home;

import android.graphics.Bitmap;
import app.bitmap.CacheKey;

public final class BitmapWrapper {
    public final Bitmap bitmap;
    public final CacheKey pool;

    public BitmapWrapper(Bitmap bitmap, CacheKey pool) {
        if (bitmap == null) {
            throw new NullPointerException("Bitmap must not be null");
        }
        if (pool == null) {
            throw new NullPointerException("BitmapPool must not be null");
        }
        this.bitmap = bitmap;
        this.pool = pool;
    }

    public Bitmap get() {
        return bitmap;
    }
}
