// Stand-in for gRPC's atomic backoff counter of OkHttp's flow control: a named value that doubles.
package app.rpc;

import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Logger;

public final class BackoffCounter {
    public static final Logger logger = Logger.getLogger(BackoffCounter.class.getName());
    public final String name;
    public final AtomicLong value;

    public BackoffCounter(String name, long initial) {
        this.name = name;
        this.value = new AtomicLong(initial);
    }
}
