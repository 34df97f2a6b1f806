/*
 * Builds threads named glide-active-resources that run each runnable through a kind-0
 * DispatchTask, which lowers thread priority first.
 */
package app.engine;

import java.util.concurrent.ThreadFactory;

public final class ActiveResourcesThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable runnable) {
        return new Thread(new DispatchTask(runnable, 0), "glide-active-resources");
    }
}
