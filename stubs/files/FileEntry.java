// Stand-in for Glide's DiskLruCache.Entry: the clean and dirty (files) value files of one key,
// their lengths, whether it was ever published, and its current editor.
package files;

import java.io.File;

public final class FileEntry {
    public final String key;
    public final long[] lengths;
    public final File[] cleanFiles;
    /** The dirty files that an editor writes before the edit is committed. */
    public final File[] files;
    public boolean complete;
    public Object editor;

    public FileEntry(FileCache cache, String key) {
        this.key = key;
        this.lengths = new long[cache.valueCount];
        this.cleanFiles = new File[cache.valueCount];
        this.files = new File[cache.valueCount];
        for (int i = 0; i < cache.valueCount; i++) {
            cleanFiles[i] = new File(cache.directory, key + "." + i);
            files[i] = new File(cache.directory, key + "." + i + ".tmp");
        }
    }
}
