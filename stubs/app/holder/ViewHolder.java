// Stand-in for Glide's ModelLoader: a loader that a ViewHolderFactory builds.
package app.holder;

public interface ViewHolder {
}
