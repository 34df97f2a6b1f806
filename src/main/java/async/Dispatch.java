package async;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Where background work runs: io for blocking file and network work. */
public final class Dispatch {
    public static final Executor io = Executors.newCachedThreadPool();

    private Dispatch() {
    }
}
