package app.ui;

/**
 * The screen that owns a list-mode SelectionAdapter (the OFX statement reader); the adapter keeps
 * it as host, and its filter reads the screen's option buttons from it.
 */
public interface OfxImportHost {
}
