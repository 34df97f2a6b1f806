/*
 * Receives a changed numeric value.
 */
package app.adapter;

public interface ValueListener {
	void onValueChanged(double value);
}
