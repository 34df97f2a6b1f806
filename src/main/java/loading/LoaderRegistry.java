package loading;

/** Where a LoaderFactory's loaders are kept; handed to the factory when a loader is made. */
public final class LoaderRegistry {
}
