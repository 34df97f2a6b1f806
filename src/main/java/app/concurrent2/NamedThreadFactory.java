/*
 * Builds each thread as a FragmentHolder that receives this factory, the task and a numbered name;
 * because newThread is synchronized, concurrent callers get distinct numbers.
 */
package app.concurrent2;

import java.util.concurrent.ThreadFactory;

/**
 * A {@link java.util.concurrent.ThreadFactory} that builds threads named
 * "glide-&lt;name&gt;-thread-&lt;n&gt;" with a running counter.
 */
public final class NamedThreadFactory implements ThreadFactory {
    public final boolean daemon;
    public final String name;

    public int threadNum;

    public NamedThreadFactory(final String name, final boolean daemon) {
        this.name = name;
        this.daemon = daemon;
    }

    @Override
    public synchronized Thread newThread(final Runnable r) {
        // Numbering starts at 0: the name io gives glide-io-thread-0, then glide-io-thread-1.
        final Thread result = new FragmentHolder(this, r, "glide-" + name + "-thread-" + threadNum);
        threadNum++;
        return result;
    }
}
