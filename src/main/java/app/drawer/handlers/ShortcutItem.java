package app.drawer.handlers;

/**
 * A menu entry offered as a home screen shortcut: its key and the list row that shows it, whose
 * owner keeps the chosen shortcuts by key.
 */
public final class ShortcutItem {
    public String key;
    public Row holder;

    public static final class Row {
        public Object owner;
    }
}
