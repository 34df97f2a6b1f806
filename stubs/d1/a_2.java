// Stand-in for AndroidX LoaderManager.LoaderCallbacks under its shortened name.
package d1;

import androidx.loader.app.LoaderManager;

@SuppressWarnings("rawtypes")
public interface a_2 extends LoaderManager.LoaderCallbacks {
}
