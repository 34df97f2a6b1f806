/*
 * Callback that receives a result object together with its integer index.
 */
package app.adapter;

public interface IndexedCallback2 {
    void onResult(int index, Object object);
}
