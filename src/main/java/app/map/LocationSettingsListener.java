/*
 * Success listener for location-settings checks. onSuccess casts the result to
 * LocationSettingsResponse and reads isLocationPresent from its settings states, and does the same
 * for type 0 and for every other type.
 */
package app.map;

import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnSuccessListener;

// OnSuccessListener for location settings checks
public final class LocationSettingsListener implements OnSuccessListener {
	
    /**
     * The raw OnSuccessListener type makes the Object parameter an unchecked override.
     */
    @SuppressWarnings("unchecked")
	@Override
    public final void onSuccess(Object response) {
    	
    	// The response must be a LocationSettingsResponse, or the cast throws.
    	switch (this.type) {
    	case 0:
    		((LocationSettingsResponse) response).getLocationSettingsStates().isLocationPresent();
    	
    		break;
    	
    	default:
    		((LocationSettingsResponse) response).getLocationSettingsStates().isLocationPresent();
    		break;
    	
		}
        
    }
    
	public final int type;

	public LocationSettingsListener(int type) {
		this.type = type;
	}
	
}
