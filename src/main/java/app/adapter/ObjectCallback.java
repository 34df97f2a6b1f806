/*
 * Callback that receives a single untyped Object as its result.
 */
package app.adapter;

public interface ObjectCallback {
    void onObject(Object object);
}
