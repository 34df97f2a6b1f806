package app.events;

/** A listener held in the insertion-ordered set of app.ui3.ActionCallback mode 29. */
public interface ChangeListener {
}
