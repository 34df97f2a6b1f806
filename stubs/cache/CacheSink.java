// Stand-in for OkHttp's FaultHidingSink around a DiskLruCache editor's value file: an I/O error
// is not thrown to the writer; it marks the sink failed and later writes are dropped.
package cache;

import java.io.IOException;
import okio.Buffer;
import okio.ForwardingSink;
import okio.Sink;

public final class CacheSink extends ForwardingSink {
    public final Object editor;
    public final int kind;
    public boolean hasErrors;

    public CacheSink(Object editor, Sink delegate, int kind) {
        super(delegate);
        this.editor = editor;
        this.kind = kind;
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        if (hasErrors) {
            source.skip(byteCount);
            return;
        }
        try {
            super.write(source, byteCount);
        } catch (IOException e) {
            hasErrors = true;
        }
    }

    @Override
    public void flush() throws IOException {
        if (hasErrors) {
            return;
        }
        try {
            super.flush();
        } catch (IOException e) {
            hasErrors = true;
        }
    }

    @Override
    public void close() throws IOException {
        if (hasErrors) {
            return;
        }
        try {
            super.close();
        } catch (IOException e) {
            hasErrors = true;
        }
    }
}
