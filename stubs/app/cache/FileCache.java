// Stand-in for the disk LRU cache of OkHttp/Glide: entries with their sizes, size trimming and its journal.
package app.cache;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import okio.BufferedSink;
import okio.Okio;

public final class FileCache {
    public final File directory;
    public final long maxSize;
    public final LinkedHashMap<String, Long> lruEntries = new LinkedHashMap<>(0, 0.75f, true);
    public long size;
    public boolean initialized;
    public boolean closed;
    public boolean trimFailed;
    public boolean rebuildFailed;
    public int redundantOpCount;
    public BufferedSink journalWriter;

    public FileCache(File directory, long maxSize) {
        this.directory = directory;
        this.maxSize = maxSize;
    }

    /** Removes the least recently used entries until the cache fits its maximum size. */
    public void trimToSize() throws IOException {
        for (Iterator<Map.Entry<String, Long>> i = lruEntries.entrySet().iterator(); size > maxSize && i.hasNext(); ) {
            Map.Entry<String, Long> entry = i.next();
            File file = new File(directory, entry.getKey());
            if (file.exists() && !file.delete()) throw new IOException("failed to delete " + file);
            size -= entry.getValue();
            i.remove();
            redundantOpCount++;
        }
    }

    public boolean journalRebuildRequired() {
        return redundantOpCount >= 2000 && redundantOpCount >= lruEntries.size();
    }

    /** Writes a journal of the live entries only and makes it the current one. */
    public void rebuildJournal() throws IOException {
        if (journalWriter != null) journalWriter.close();
        File journal = new File(directory, "journal");
        File tmp = new File(directory, "journal.tmp");
        try (BufferedSink sink = Okio.buffer(Okio.sink(tmp))) {
            for (Map.Entry<String, Long> entry : lruEntries.entrySet()) {
                sink.writeUtf8("CLEAN " + entry.getKey() + " " + entry.getValue() + "\n");
            }
        }
        if (!tmp.renameTo(journal)) throw new IOException("failed to rename " + tmp);
        journalWriter = Okio.buffer(Okio.appendingSink(journal));
    }
}
