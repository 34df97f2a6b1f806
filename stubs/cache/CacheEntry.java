// Stand-in for OkHttp's DiskLruCache.Entry: the clean and dirty (files) value files of one key,
// their lengths, whether it was ever published, and its current editor.
package cache;

import java.io.File;

public class CacheEntry {
    public final String key;
    public final long[] lengths;
    public final File[] cleanFiles;
    /** The dirty files that an editor writes before the edit is committed. */
    public final File[] files;
    public boolean complete;
    public Object editor;

    public CacheEntry(CacheStore store, String key) {
        this.key = key;
        this.lengths = new long[store.valueCount];
        this.cleanFiles = new File[store.valueCount];
        this.files = new File[store.valueCount];
        for (int i = 0; i < store.valueCount; i++) {
            cleanFiles[i] = new File(store.directory, key + "." + i);
            files[i] = new File(store.directory, key + "." + i + ".tmp");
        }
    }
}
