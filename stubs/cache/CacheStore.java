// Stand-in for OkHttp's DiskLruCache (the store side of an edit): value files per entry, a
// file system to delete them, and completeEdit, which publishes or drops an editor's dirty files.
package cache;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;

public class CacheStore {

    /** OkHttp's FileSystem: the one call the editors make. */
    public interface FileSystem {
        FileSystem SYSTEM = new FileSystem() {
            @Override
            public void delete(File file) throws IOException {
                if (!file.delete() && file.exists()) {
                    throw new IOException("failed to delete " + file);
                }
            }
        };

        void delete(File file) throws IOException;
    }

    public final FileSystem fileSystem;
    public final File directory;
    public final int valueCount;
    public final LinkedHashMap<String, CacheEntry> lruEntries = new LinkedHashMap<>(0, 0.75f, true);
    public long size;

    public CacheStore(FileSystem fileSystem, File directory, int valueCount) {
        this.fileSystem = fileSystem;
        this.directory = directory;
        this.valueCount = valueCount;
    }

    /**
     * Ends the edit of the entry that editor holds: on success each written dirty file replaces
     * the clean one and the entry becomes readable; otherwise the dirty files are deleted. An
     * entry that never completed and was not committed is dropped.
     */
    public synchronized void completeEdit(Object editor, boolean success) {
        CacheEntry entry = null;
        for (CacheEntry candidate : lruEntries.values()) {
            if (candidate.editor == editor) {
                entry = candidate;
                break;
            }
        }
        if (entry == null) {
            throw new IllegalStateException();
        }
        if (success && !entry.complete) {
            for (int i = 0; i < valueCount; i++) {
                if (!entry.files[i].exists()) {
                    success = false;
                    break;
                }
            }
        }
        for (int i = 0; i < valueCount; i++) {
            File dirty = entry.files[i];
            try {
                if (success) {
                    if (dirty.exists()) {
                        File clean = entry.cleanFiles[i];
                        size -= entry.lengths[i];
                        fileSystem.delete(clean);
                        dirty.renameTo(clean);
                        entry.lengths[i] = clean.length();
                        size += entry.lengths[i];
                    }
                } else {
                    fileSystem.delete(dirty);
                }
            } catch (IOException e) {
                // a file that cannot be deleted stays behind; the others are still handled
            }
        }
        entry.editor = null;
        if (entry.complete || success) {
            entry.complete = true;
        } else {
            lruEntries.remove(entry.key);
        }
    }
}
