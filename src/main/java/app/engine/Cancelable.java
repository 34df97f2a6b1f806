/*
 * Contract for work that can be cancelled and queried for it.
 */
package app.engine;

public interface Cancelable {
    boolean isCancelled();
    void cancel();
}
