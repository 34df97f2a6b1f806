package app.helpers;

/** The settings that background work runs under; WorkerWrapper's builder keeps them. */
public final class WorkConfiguration {
}
