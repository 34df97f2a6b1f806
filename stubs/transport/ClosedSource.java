// Stand-in for the empty source gRPC OkHttp's transport reads from before its socket connects (and
// when connecting fails): always at its end.
package transport;

import okio.Buffer;
import okio.Source;
import okio.Timeout;

public final class ClosedSource implements Source {
    @Override
    public long read(Buffer sink, long byteCount) {
        return -1;
    }

    @Override
    public Timeout timeout() {
        return Timeout.NONE;
    }

    @Override
    public void close() {
    }
}
