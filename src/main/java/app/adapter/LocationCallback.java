/*
 * Receives a picked location as latitude, longitude, radius and a label.
 */
package app.adapter;

public interface LocationCallback {
	void onLocationPicked(double latitude, double longitude, double radius, String label);
}
