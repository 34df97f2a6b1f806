package app.loader;

import androidx.lifecycle.LifecycleOwner;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

/**
 * The loaders of a screen, started with no arguments; the screen itself gives the callbacks.
 */
public final class LoaderManager2 {
    public final LoaderManager manager;

    public LoaderManager2(LoaderManager manager) {
        this.manager = manager;
    }

    public static LoaderManager2 getInstance(LifecycleOwner owner) {
        return new LoaderManager2(LoaderManager.getInstance(owner));
    }

    public static LoaderManager2 of(LifecycleOwner owner) {
        return getInstance(owner);
    }

    public static LoaderManager2 from(LifecycleOwner owner) {
        return getInstance(owner);
    }

    /**
     * Runs the loader's query again (its callers reload their lists with it after an edit, a
     * search or a filter change), or starts it when it does not run yet.
     */
    public final Loader initLoader(int id, LoaderManager.LoaderCallbacks callbacks) {
        return this.manager.restartLoader(id, null, callbacks);
    }

    /** Starts the loader, or hands it the new arguments when it runs already. */
    public final Loader load(int id, LoaderManager.LoaderCallbacks callbacks) {
        return this.manager.restartLoader(id, null, callbacks);
    }

    public final Loader restartLoader(int id, LoaderManager.LoaderCallbacks callbacks) {
        return this.manager.restartLoader(id, null, callbacks);
    }
}
