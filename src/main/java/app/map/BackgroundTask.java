/*
 * Runs one of three jobs chosen by type, with target, context and payload passed as plain Objects
 * and cast to the types that job needs. Type 0 starts location updates for a maps activity. Type 1
 * sends a request built from a URI and then posts a follow-up runnable to the UI thread. Any other
 * type reads four constraint-proxy flags from a broadcast intent and enables or disables the
 * matching components.
 */
package app.map;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.util.Log;

import androidx.work.impl.background.systemalarm.ConstraintProxy$BatteryChargingProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxy$BatteryNotLowProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxy$NetworkStateProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxy$StorageNotLowProxy;
import androidx.work.impl.background.systemalarm.ConstraintProxyUpdateReceiver;

import app.report.OrderUtils;
import app.components.ComponentHelper;
import app.sync2.ApiClient;
import app.ui4.TaskRunnable;

import com.lannotro.map.MapsWorksActivity;

// Runnable whose work is selected by type
public final class BackgroundTask implements Runnable {
	
    @Override
    public final void run() {
    	
    	// A type that doesn't match its argument types fails with a ClassCastException at the
    	// first cast.
    	switch (this.type) {
    	case 0:
    		
        	// Get location manager
        	LocationManager locationManager = (LocationManager) ((Context) context).getSystemService(Context.LOCATION_SERVICE);
        	
            // Update location manager
            ((MapsWorksActivity) target).locationManager = locationManager;

            // Updates are requested only if the manager exists and either fine or coarse location
            // is granted; otherwise nothing is requested.
            if (((MapsWorksActivity) target).locationManager != null && (OrderUtils.checkSelfPermission((Context) context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || OrderUtils.checkSelfPermission((Context) context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                try {
                	
                    Criteria criteria = new Criteria();
                    // Fine accuracy lets the location manager pick a provider that meets it.
                    criteria.setAccuracy(Criteria.ACCURACY_FINE);

                    // The payload must be an Activity that also implements LocationListener.
                    LocationListener listener = (LocationListener) (Activity) payload;
                    ((MapsWorksActivity) target).locationManager.requestLocationUpdates(1000 * 2, 5, criteria, listener, null);
                    
                } catch (Exception e) {
                    // Failures are logged and not rethrown, so sentLocation below is still reset.
                    Log.e("MapsWorksActivity", "Can't start location tracking", e);
                }
            }
            
            ((MapsWorksActivity) target).sentLocation = false;

    		break;
    		
    	case 1:
    		ApiClient.getJsonWithHeaders(((Uri.Builder)payload).toString(), 5000, null);
            ((androidx.appcompat.app.ActivityCallbacks)target).d.runOnUiThread(new TaskRunnable(this, 1));
    		break;
    		
    	default:
    		
            final BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult) target;
            final Context appContext = (Context) context;
            final Intent intent = (Intent) payload;
            
            try {

                // Each missing flag defaults to false, which leaves its proxy disabled.
                boolean enableBatteryNotLow = intent.getBooleanExtra(
                        "KEY_BATTERY_NOT_LOW_PROXY_ENABLED", false);
                boolean enableBatteryCharging = intent.getBooleanExtra(
                        "KEY_BATTERY_CHARGING_PROXY_ENABLED", false);
                boolean enableStorageNotLow = intent.getBooleanExtra(
                        "KEY_STORAGE_NOT_LOW_PROXY_ENABLED", false);
                boolean enableNetworkState = intent.getBooleanExtra(
                        "KEY_NETWORK_STATE_PROXY_ENABLED", false);

                String message =
                        "Updating proxies: "
                                + "(BatteryNotLowProxy (" + enableBatteryNotLow + ")"
                                + ", BatteryChargingProxy (" + enableBatteryCharging + ")"
                                + ", StorageNotLowProxy (" + enableStorageNotLow + ")"
                                + ", NetworkStateProxy (" + enableNetworkState + ")"
                                + ", ";
                Log.d(ConstraintProxyUpdateReceiver.a, message);

                // Each proxy component is switched on or off separately to match its own flag.
                ComponentHelper.setComponentEnabled(
                        appContext, ConstraintProxy$BatteryNotLowProxy.class, enableBatteryNotLow);
                ComponentHelper.setComponentEnabled(appContext, ConstraintProxy$BatteryChargingProxy.class, enableBatteryCharging);
                ComponentHelper.setComponentEnabled(appContext, ConstraintProxy$StorageNotLowProxy.class, enableStorageNotLow);
                ComponentHelper.setComponentEnabled(appContext, ConstraintProxy$NetworkStateProxy.class, enableNetworkState);
                
            } finally {
                // finish sits in finally so the pending broadcast is released even if reading
                // extras or toggling components throws.
                pendingResult.finish();
            }
    		
    	}
        
    }
    
	public final int type;
	public final Object context;
	public final Object payload;
	public final Object target;

	public BackgroundTask(Object target, int type, Object context, Object payload) {
		this.type = type;
		this.target = target;
		this.context = context;
		this.payload = payload;
	}

	/**
	 * Fixes type 2, the broadcast job, with typed arguments.
	 */
	public BackgroundTask(BroadcastReceiver.PendingResult target, Context context, Intent payload) {
		this.type = 2;
		this.payload = payload;
		this.context = context;
		this.target = target;
	}
	
}
