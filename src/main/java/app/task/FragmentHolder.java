package app.task;

/**
 * Kind of a downloaded animation file, with the file name extension it is cached under.
 */
public enum FragmentHolder {
    JSON(".json"),
    ZIP(".zip");

    public final String extension;

    FragmentHolder(String extension) {
        this.extension = extension;
    }
}
