package app.adapter;

/** Told about an action on an item: the action's id (or position) and the item. */
public interface IndexedCallback {
    void onIndexed(int index, Object item);
}
