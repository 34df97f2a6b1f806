package app.core;

/**
 * The one shared instance that JobSyncHelper kind 9 takes as its target.
 */
public final class SingletonHolder {
    public static final SingletonHolder INSTANCE = new SingletonHolder();

    private SingletonHolder() {
    }
}
