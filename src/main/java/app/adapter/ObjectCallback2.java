/*
 * Receives a single value of any type.
 */
package app.adapter;

public interface ObjectCallback2 {
	void onObject(Object value);
}
