/*
 * A single no-argument callback that is signalled when some operation has finished.
 */
package app.ui3;

public interface Callback2 {
    void onDone();
}
