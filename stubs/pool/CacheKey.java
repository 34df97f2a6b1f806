// Stand-in for Glide's pooled key: a key of the bitmap pool that goes back to its pool when the
// map no longer needs it.
package pool;

public interface CacheKey {
    void release();
}
