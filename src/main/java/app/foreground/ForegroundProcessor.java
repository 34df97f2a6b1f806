package app.foreground;

/** Runs work in the foreground service; WorkerWrapper's builder keeps one. */
public interface ForegroundProcessor {
}
