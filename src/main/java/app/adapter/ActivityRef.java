package app.adapter;

/**
 * The screen that a list adapter keeps in its auxData, so that a row's action can reach it back.
 */
public interface ActivityRef {
}
