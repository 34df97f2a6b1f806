// Stand-in for Glide's HttpGlideUrlLoader as the program's loader factory builds it: a loader that
// keeps the model cache it is handed and delivers nothing on its own.
package adapters;

import androidx.loader.content.Loader;

public final class CallbackLoader extends Loader<Object> {
    public final Object modelCache;

    public CallbackLoader(Object modelCache) {
        super(android.app.ActivityThread.currentApplication());
        this.modelCache = modelCache;
    }
}
