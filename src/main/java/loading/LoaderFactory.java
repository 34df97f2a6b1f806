package loading;

import androidx.loader.content.Loader;

/** Makes the loader that fills a screen's list. */
public interface LoaderFactory {
    Loader createLoader(LoaderRegistry registry);
}
