package app.adapter;

/** Marks the screen that a calendar view tells about its month. */
public interface OnChangeMonthListener {
}
