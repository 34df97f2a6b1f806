// Stand-in for Glide's ModelLoaderFactory: builds a loader from the registry of loaders.
package app.holder;

public interface ViewHolderFactory {
    ViewHolder createViewHolder(ParentView parentView);
}
