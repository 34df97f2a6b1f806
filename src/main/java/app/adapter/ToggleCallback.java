/*
 * Receives the new active state, a Boolean that may be null.
 */
package app.adapter;

public interface ToggleCallback {
	void onToggled(Boolean active);
}
