// Stand-in for Glide's DiskLruCache (the store side of an edit): the same store as OkHttp's
// (cache.CacheStore) on the plain file system, with Glide's static completeEdit.
package files;

import cache.CacheStore;
import java.io.File;

public final class FileCache extends CacheStore {

    public FileCache(File directory, int valueCount) {
        super(CacheStore.FileSystem.SYSTEM, directory, valueCount);
    }

    public static void completeEdit(FileCache cache, Object editor, boolean success) {
        cache.completeEdit(editor, success);
    }
}
