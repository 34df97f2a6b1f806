// Stand-in for Glide's DiskLruCache (the store side of an edit): value files per entry in a
// folder, and completeEdit, which publishes or drops an editor's dirty files.
package files;

import java.io.File;
import java.util.LinkedHashMap;

public final class FileCache {
    public final File directory;
    public final int valueCount;
    public final LinkedHashMap<String, FileEntry> lruEntries = new LinkedHashMap<>(0, 0.75f, true);
    public long size;

    public FileCache(File directory, int valueCount) {
        this.directory = directory;
        this.valueCount = valueCount;
    }

    /**
     * Ends the edit of the entry that editor holds: on success each written dirty file replaces
     * the clean one; otherwise the dirty files are deleted. An entry that never completed and was
     * not committed is dropped.
     */
    public static void completeEdit(FileCache cache, Object editor, boolean success) {
        synchronized (cache) {
            FileEntry entry = null;
            for (FileEntry candidate : cache.lruEntries.values()) {
                if (candidate.editor == editor) {
                    entry = candidate;
                    break;
                }
            }
            if (entry == null) {
                throw new IllegalStateException();
            }
            if (success && !entry.complete) {
                for (int i = 0; i < cache.valueCount; i++) {
                    if (!entry.files[i].exists()) {
                        success = false;
                        break;
                    }
                }
            }
            for (int i = 0; i < cache.valueCount; i++) {
                File dirty = entry.files[i];
                if (success) {
                    if (dirty.exists()) {
                        File clean = entry.cleanFiles[i];
                        cache.size -= entry.lengths[i];
                        clean.delete();
                        dirty.renameTo(clean);
                        entry.lengths[i] = clean.length();
                        cache.size += entry.lengths[i];
                    }
                } else {
                    dirty.delete();
                }
            }
            entry.editor = null;
            if (entry.complete || success) {
                entry.complete = true;
            } else {
                cache.lruEntries.remove(entry.key);
            }
        }
    }
}
