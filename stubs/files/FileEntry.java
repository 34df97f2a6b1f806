// Stand-in for Glide's DiskLruCache.Entry: the same entry as OkHttp's (cache.CacheEntry), under
// the name that Glide's editor reads.
package files;

import cache.CacheEntry;

public final class FileEntry extends CacheEntry {

    public FileEntry(FileCache cache, String key) {
        super(cache, key);
    }
}
