package app.observers;

/** Told of the tips state that is current now. */
public interface StateObserver {
    void onStateChanged(int state);
}
