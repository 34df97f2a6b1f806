/*
 * While the map camera moves, removes the activity's current marker and shows the pin view in its
 * place.
 */
package app.map;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.lannotro.map.MapsActivity;

// Removes the marker and shows the pin while the camera moves
public final class CameraMoveListener implements GoogleMap.OnCameraMoveListener {
	
    @Override
    public final void onCameraMove() {
    	
        Marker marker = activity.marker;
        // No marker may exist yet; remove is skipped in that case.
        if (marker != null) {
            marker.remove();
        }
        // The pin is shown even when there was no marker to remove.
        activity.locationPin.setVisibility(View.VISIBLE);
        
    }
    
	public final MapsActivity activity;

    public CameraMoveListener(MapsActivity activity) {
		this.activity = activity;
	}
    
}
