package app.ui2;

/**
 * An entry of a chooser menu: the key that the handler acts on and the label shown.
 */
public final class HomeMenuItem {
    public final String key;
    public final String label;

    public HomeMenuItem(String key, String label) {
        this.key = key;
        this.label = label;
    }
}
