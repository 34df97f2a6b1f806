// Stand-in for AndroidX LoaderManager: the loaders of one activity or fragment, started and stopped
// with its lifecycle, handing each result to the callbacks that created the loader.
package androidx.loader.app;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.loader.content.Loader;

import java.util.WeakHashMap;

public abstract class LoaderManager {
    public interface LoaderCallbacks<D> {
        Loader<D> onCreateLoader(int id, Bundle args);

        void onLoadFinished(Loader<D> loader, D data);

        void onLoaderReset(Loader<D> loader);
    }

    private static final WeakHashMap<LifecycleOwner, LoaderManager> MANAGERS = new WeakHashMap<>();

    /**
     * Unlike AndroidX, which keeps loaders in a ViewModel of the owner so they outlive a
     * configuration change, this stub keeps one manager per owner object in a weak map.
     */
    public static <T extends LifecycleOwner> LoaderManager getInstance(T owner) {
        LoaderManager manager = MANAGERS.get(owner);
        if (manager == null) {
            manager = new Impl(owner.getLifecycle());
            MANAGERS.put(owner, manager);
        }
        return manager;
    }

    public abstract <D> Loader<D> initLoader(int id, Bundle args, LoaderCallbacks<D> callback);

    public abstract <D> Loader<D> restartLoader(int id, Bundle args, LoaderCallbacks<D> callback);

    public abstract void destroyLoader(int id);

    /** initLoader with no arguments, under its shortened name. */
    public final <D> Loader<D> c(int id, LoaderCallbacks<D> callback) {
        return initLoader(id, null, callback);
    }

    /** restartLoader with no arguments, under its shortened name. */
    public final <D> Loader<D> b(int id, LoaderCallbacks<D> callback) {
        return restartLoader(id, null, callback);
    }

    public abstract <D> Loader<D> getLoader(int id);

    static final class Impl extends LoaderManager {
        private final SparseArray<Info<?>> loaders = new SparseArray<>();
        private final Lifecycle lifecycle;

        Impl(Lifecycle lifecycle) {
            this.lifecycle = lifecycle;
            lifecycle.addObserver((LifecycleEventObserver) (source, event) -> {
                for (int i = loaders.size() - 1; i >= 0; i--) {
                    Info<?> info = loaders.valueAt(i);
                    if (event == Lifecycle.Event.ON_START) {
                        info.loader.startLoading();
                    } else if (event == Lifecycle.Event.ON_STOP) {
                        info.loader.stopLoading();
                    } else if (event == Lifecycle.Event.ON_DESTROY) {
                        info.destroy();
                    }
                }
                if (event == Lifecycle.Event.ON_DESTROY) {
                    loaders.clear();
                }
            });
        }

        static final class Info<D> implements Loader.OnLoadCompleteListener<D> {
            final Loader<D> loader;
            final LoaderCallbacks<D> callbacks;
            boolean delivered;

            Info(int id, Loader<D> loader, LoaderCallbacks<D> callbacks) {
                this.loader = loader;
                this.callbacks = callbacks;
                loader.registerListener(id, this);
            }

            @Override
            public void onLoadComplete(Loader<D> loader, D data) {
                delivered = true;
                // Unlike AndroidX, this stub hands the result to onLoadFinished at once, whatever
                // the owner's state, not only while the owner is started.
                callbacks.onLoadFinished(loader, data);
            }

            void destroy() {
                loader.cancelLoad();
                // AndroidX also abandons the loader at this point; this stub does not.
                loader.stopLoading();
                if (delivered) {
                    callbacks.onLoaderReset(loader);
                }
                loader.unregisterListener(this);
                loader.reset();
            }
        }

        private <D> Loader<D> create(int id, Bundle args, LoaderCallbacks<D> callback) {
            Loader<D> loader = callback.onCreateLoader(id, args);
            if (loader == null) {
                throw new IllegalArgumentException("onCreateLoader(" + id + ") returned null");
            }
            loaders.put(id, new Info<>(id, loader, callback));
            if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                loader.startLoading();
            }
            return loader;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <D> Loader<D> initLoader(int id, Bundle args, LoaderCallbacks<D> callback) {
            Info<D> info = (Info<D>) loaders.get(id);
            if (info == null) {
                return create(id, args, callback);
            }
            // Unlike AndroidX, this stub ignores the new callback and does not hand an already
            // loaded result to it again.
            return info.loader;
        }

        @Override
        public <D> Loader<D> restartLoader(int id, Bundle args, LoaderCallbacks<D> callback) {
            destroyLoader(id);
            return create(id, args, callback);
        }

        @Override
        public void destroyLoader(int id) {
            Info<?> info = loaders.get(id);
            if (info != null) {
                loaders.remove(id);
                info.destroy();
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public <D> Loader<D> getLoader(int id) {
            Info<D> info = (Info<D>) loaders.get(id);
            return info == null ? null : info.loader;
        }
    }
}
