package app.ui2;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * A named worker thread that runs the tasks handed to it one after another, in order. It starts
 * with its first task.
 */
public final class DolarFetcher extends Thread {
    private final LinkedBlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();

    public DolarFetcher(String name) {
        super(name);
        setDaemon(true);
    }

    public void execute(Runnable task) {
        this.tasks.add(task);
        synchronized (this) {
            if (getState() == State.NEW) {
                start();
            }
        }
    }

    @Override
    public void run() {
        while (true) {
            try {
                this.tasks.take().run();
            } catch (InterruptedException e) {
                return;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
