package app.map;

import android.view.View;

import chart.support.PointD;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lannotro.map.MapsActivity;
import com.lannotro.vendas.R;

// Hides the pin, places a marker at the camera target and stores that point
public final class CameraIdleListener implements GoogleMap.OnCameraIdleListener {
	
    @Override
    public final void onCameraIdle() {
    	
    	activity.locationPin.setVisibility(View.GONE);
        // The marker is stored so the next camera move can remove it.
        activity.marker = activity.map.addMarker(new MarkerOptions().position(activity.map.getCameraPosition().target).icon(BitmapDescriptorFactory.fromResource(R.drawable.img_pin_down)));
        PointD target = new PointD(1);
        // selectedLocation is assigned before its coordinates are filled: x takes latitude, y takes
        // longitude.
        activity.selectedLocation = target;
        target.x = activity.map.getCameraPosition().target.latitude;
        activity.selectedLocation.y = activity.map.getCameraPosition().target.longitude;
        
    }
    
	public final MapsActivity activity;

	public CameraIdleListener(MapsActivity activity) {
		this.activity = activity;
	}
	
}
