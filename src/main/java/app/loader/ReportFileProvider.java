package app.loader;

/** A list screen that gives the loader callbacks of its own list to LoaderManager2. */
public interface ReportFileProvider extends androidx.loader.app.LoaderManager.LoaderCallbacks {
}
