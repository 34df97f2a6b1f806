package app.concurrent2;

/**
 * Worker thread made by a NamedThreadFactory: it runs the given task under the given name and is
 * a daemon when the factory says so.
 */
public final class FragmentHolder extends Thread {

    public FragmentHolder(NamedThreadFactory factory, Runnable task, String name) {
        super(task, name);
        setDaemon(factory.daemon);
    }
}
