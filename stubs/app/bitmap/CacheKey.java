// Stand-in for Glide's BitmapPool: the pool a bitmap resource returns its bitmap to.
package app.bitmap;

public interface CacheKey {
}
