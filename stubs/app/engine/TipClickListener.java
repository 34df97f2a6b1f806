// Stand-in for Glide's engine resource: a loaded resource and whether it may go back to the cache.
package app.engine;

public class TipClickListener {
    public boolean cacheable;
    public Resource resource;
}
