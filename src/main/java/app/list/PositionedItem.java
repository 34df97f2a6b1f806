package app.list;

/** An item that knows its place in a list; backup.ModeComparator orders such items by it. */
public class PositionedItem {
    public int position;
}
