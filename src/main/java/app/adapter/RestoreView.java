package app.adapter;

/**
 * A screen that lists backups and restores the one the user picks.
 */
public interface RestoreView {
}
