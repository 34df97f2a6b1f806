// Stand-in for Glide's disk cache strategy: whether data from a given source is written to the
// cache.
package app.engine;

public interface ResponsePolicy {
    boolean accepts(int source);
}
