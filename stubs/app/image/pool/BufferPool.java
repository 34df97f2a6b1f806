// Stand-in for Glide's ArrayPool as the image header readers name it (the byte arrays that they
// borrow while reading).
package app.image.pool;

public class BufferPool extends app.pool.ArrayPool {
}
