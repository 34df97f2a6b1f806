// Stand-in for Glide's MultiModelLoaderFactory: the registry a ViewHolderFactory builds from.
package app.holder;

public class ParentView {
}
