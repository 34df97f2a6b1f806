/*
 * Mutable record that pairs a map marker with a count and a selected flag.
 */
package app.map;

import com.google.android.gms.maps.model.Marker;

public final class MarkerState {
	
	public Marker marker;
	public int count;
	public boolean selected;

	public MarkerState() {}
	
}
