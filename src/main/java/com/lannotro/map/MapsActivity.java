/*
 * Lets the user pick a location on a Google map and returns it to the caller. onCreate reads the
 * starting point and options from the intent extras and requests the map. onMapReady either
 * centres on the given point or shows a fallback view and starts the permission and GPS flow in
 * queryPermission, which ends in finishLocationUpdate. The chosen point lives in selectedLocation,
 * which moveToLocation sets and the OK menu action reads; that action can store the point in the
 * database, queue a sync and return it as the result. The first location fix is broadcast locally
 * to a receiver that is registered only while the activity is resumed.
 */
package com.lannotro.map;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ListItemClickHandlers;
import androidx.appcompat.app.ScreenBroadcastReceiver;

import app.report.AsyncTaskRunner;
import app.report.BackPressFinisher;
import app.report.BaixaController;
import app.report.SaveDialogClickListener;
import app.report.SyncJobList;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.tasks.Task;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;

import app.broadcast.LocalBroadcast;

import java.util.ArrayList;

import chart.support.PointD;

import app.ui3.AppSetup;

import app.map.CameraIdleListener;
import app.map.CameraMoveListener;
import app.map.LocationSettingsListener;

import app.ui2.PdfShareUtils;

import app.permission.PermissionUtils;

import app.gps.GpsSettingsCompleteListener;

import notification.NotificationBuilder;

import app.db.DatabaseHelper;
import app.db.Company;
import app.db.EntitySync;

/**
 * Mostra o mapa para definir a localização da empresa.
 */
public class MapsActivity
		extends VMAppCompatActivity
		implements OnMapReadyCallback,
		LocationListener {

	public static final int NO_REQUEST_CODE = 0;
	/**
	 * x holds latitude and y longitude; while it is null the OK action cancels instead of
	 * returning a point.
	 */
	public PointD selectedLocation;
	public GoogleMap map;
	public LocationManager locationManager;
	public View progressBar;
	public View locationPin;
	/**
	 * Prefills the address search dialog; stays empty when the ENDERECO extra is missing.
	 */
	public String address = "";
	/**
	 * Starting coordinates from the GPS_LAT and GPS_LNG extras; a zero in either makes onMapReady
	 * ignore both.
	 */
	public double latitude;
	public double longitude;
	/**
	 * Copied back unchanged under POS in the OK result.
	 */
	public int position;
	/**
	 * Row id used by updateGps and getEmpresa when saveLocation is true, and copied back under ID
	 * in the result.
	 */
	public long locationId;
	/**
	 * When true, OK writes the point to the database and queues a sync before returning it.
	 */
	public boolean saveLocation;
	public final String[] locationPermissions = new String[]{
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION};
	public Marker marker;
	/**
	 * Registered in onResume and unregistered in onPause for the action that onLocationChanged
	 * broadcasts.
	 */
	public final ScreenBroadcastReceiver locationReceiver = new ScreenBroadcastReceiver(this, 6);
	/**
	 * Lets onLocationChanged broadcast only the first fix it receives; nothing here resets it.
	 */
	public boolean locationSent = false;

	/**
	 * Removes any earlier marker, hides the progress bar, stores the point and moves the camera
	 * there at zoom 15.5 with tilt 25. moveCamera changes the view at once, without animation. map
	 * must already have been set by onMapReady.
	 */
	public final void moveToLocation(double lat, double lng) {
		Log.w("MapsActivity", String.format("onGoTo %f, %f", lat, lng));
		if (marker != null) {
			marker.remove();
		}

		progressBar.setVisibility(View.GONE);
		selectedLocation = new PointD(1);
		selectedLocation.x = lat;
		selectedLocation.y = lng;
		LatLng latLng = new LatLng(lat, lng);
		CameraUpdate center = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
				.target(latLng).zoom(15.5f).bearing(0).tilt(25).build());

		map.moveCamera(center);
	}

	/**
	 * Callers here pass null for the View. Without location permission a rationale is shown. With
	 * it, a disabled GPS provider triggers a Play Services settings check for a high-accuracy
	 * request, and an enabled provider goes straight to finishLocationUpdate.
	 */
	public void queryPermission(View itIsTheBus) {
		Log.i("MapsActivity", "startLocationUpdates");
		progressBar.setVisibility(View.GONE);

		if (!PermissionUtils.hasPermissions(this, locationPermissions)) {
			BaixaController baixaat = new BaixaController(22, MapsActivity.this, MapsActivity.this);
			AppSetup.showPermissionRationale(this, locationPermissions, baixaat);
		} else {
			Log.i("MapsActivity", "ativarGps");
			LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
			// With no LocationManager the flow stops here; the progress bar was already hidden
			// above.
			if (manager == null)
				return;
			if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				Log.i("MapsActivity", "showEnableLocationSetting");
				LocationRequest locationRequest = LocationRequest.create();
				locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
				LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
						.addLocationRequest(locationRequest);

				Task<LocationSettingsResponse> result =
						LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());

				result.addOnSuccessListener(new LocationSettingsListener(0));

				result.addOnCompleteListener(new GpsSettingsCompleteListener(this, 2));
			} else {
				finishLocationUpdate();
			}
		}
	}

	/**
	 * Ativa o update do GPS, depois de receber a permissão para usar ele.
	 */
	public final void finishLocationUpdate() {
		final Context application = VMApp.currentApp.getApplicationContext();

		NotificationManager imNotifyMan = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
		new ArrayList<>();
		new ArrayList<>();
		new ArrayList<>();

		Notification imNotifyNote = new Notification();
		imNotifyNote.when = System.currentTimeMillis();
		imNotifyNote.audioStreamType = -1;
		new ArrayList<>();

		NotificationBuilder.limitCharSequenceLength(application.getString(R.string.atualizando_localizaco));
		int amarelo = PdfShareUtils.blueColor;

		imNotifyNote.icon = R.drawable.notif_icon_transp;
		// FLAG_ONGOING_EVENT is OR-ed in so flags already on the notification are kept.
		imNotifyNote.flags |= Notification.FLAG_ONGOING_EVENT;

		// Any earlier registration of this activity for location updates is removed, and the
		// manager cleared, before the delayed task is posted.
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager = null;
		}

		// A Handler built with no Looper uses the calling thread's Looper, which is the main
		// thread for the callbacks that reach here, so the runner executes there 500 ms later.
		Handler h_m = new Handler();
		Runnable task_m = new AsyncTaskRunner(this, 29, application, this);
		long interval;
		interval = 500;
		h_m.postDelayed(task_m, interval);
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 199: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Log.i("MapsActivity", "onRequestPermissionsResult OK");
					queryPermission(null);
				} else {
					PdfShareUtils.showMessage(this, VMApp.currentApp.getString(R.string.o_app_nao_tem_permissao_para_acessar_o_gps_favor_conceda_as_permissoes_para_continuar));
				}
				break;
			}
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_maps);

		if (getSupportActionBar() != null)
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		final BackPressFinisher backPressFinisher = new BackPressFinisher(this, 12);
		getOnBackPressedDispatcher().addCallback(this, backPressFinisher);

		this.locationPin = findViewById(R.id.imgLocationPinUp);
		this.progressBar = findViewById(R.id.progress_bar);

		final Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Each extra is read only when present, so missing ones keep the field defaults: no
			// title change, an empty address, zero coordinates, id and position, and saveLocation
			// false.
			if (bundle.containsKey("TITULO")) {
				setTitle(bundle.getString("TITULO", ""));
			}
			if (bundle.containsKey("ID")) {
				locationId = bundle.getLong("ID", 0);
			}
			if (bundle.containsKey("ENDERECO")) {
				address = bundle.getString("ENDERECO", "");
			}
			if (bundle.containsKey("GPS_LAT")) {
				latitude = bundle.getDouble("GPS_LAT", 0);
			}
			if (bundle.containsKey("GPS_LNG")) {
				longitude = bundle.getDouble("GPS_LNG", 0);
			}
			if (bundle.containsKey("POS")) {
				position = bundle.getInt("POS");
			}
			if (bundle.containsKey("SALVA_LOCALIZACAO")) {
				saveLocation = bundle.getBoolean("SALVA_LOCALIZACAO");
			}
		}

		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		// map stays null until onMapReady delivers it.
		mapFragment.getMapAsync(this);
	}

	@Override
	public final void onMapReady(GoogleMap googleMap) {
		map = googleMap;
		map.setOnCameraMoveListener(new CameraMoveListener(this));
		map.setOnCameraIdleListener(new CameraIdleListener(this));

		//PONTO INICIAL
		if (latitude != 0 && longitude != 0) {
			moveToLocation(latitude, longitude);
		} else {
			// Fixed fallback centre at zoom 4, after which the permission and GPS flow starts.
			LatLng sydney = new LatLng(-23.533773, -46.62529);
			CameraUpdate center = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
					.target(sydney).zoom(4).bearing(0).tilt(25).build());

			map.moveCamera(center);
			queryPermission(null);
		}
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.showlocations, menu);
		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
			case R.id.action_map_ok: {
				// With no chosen point the result is RESULT_CANCELED with no data; both branches
				// end by finishing the activity.
				if (selectedLocation == null) {
					Toast.makeText(this, VMApp.currentApp.getString(R.string.nenhuma_localizacao_definida), Toast.LENGTH_LONG).show();
					setResult(Activity.RESULT_CANCELED, null);
				} else {
					if (saveLocation) {
						DatabaseHelper db = DatabaseHelper.getDefaultInstance();
						db.updateGps(selectedLocation.x, selectedLocation.y, locationId);
						Company empresa = db.getEmpresa(locationId);
						if (empresa != null) {
							try {
								// Any exception from the sync queue is rethrown unchecked after
								// updateGps has already written the point, so setResult and finish
								// are not reached.
								SyncJobList queue = SyncJobList.createJobList();
								long dbRup = EntitySync.sendGpsLocation(empresa);
								queue.addId(dbRup);
								queue.enqueueIfPending();
							} catch (Exception e) {
								throw new RuntimeException(e);
							}
						}
					}

					Intent intent = new Intent();
					Bundle bundle = new Bundle();

					// The result uses the same keys as the incoming extras.
					bundle.putDouble("GPS_LAT", selectedLocation.x);
					bundle.putDouble("GPS_LNG", selectedLocation.y);
					bundle.putLong("ID", locationId);
					bundle.putInt("POS", position);
					intent.putExtras(bundle);
					setResult(Activity.RESULT_OK, intent);
				}
				finish();
				break;
			}
			case R.id.action_normal_map:
				map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				break;
			case R.id.action_satellite_map:
				// The satellite action shows the hybrid type, which is satellite imagery with map
				// labels.
				map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
				break;

			case android.R.id.home: {
				finish();
				// Returns here without calling super; every other case falls through to
				// super.onOptionsItemSelected.
				return true;
			}
			case R.id.action_buscar_endereco: {
				// The dialog's query starts from the address extra; the result list stays hidden
				// and the progress view gone until the search button's listener runs.
				final String custerClass = address;
				final AlertDialog managerWrapper = new AlertDialog.Builder(this).setTitle(VMApp.currentApp.getString(R.string.buscar_por_endereco_ou_cep)).create();
				final LayoutInflater inflater = getLayoutInflater();
				View dialogLayout = inflater.inflate(R.layout.address_search, null);
				managerWrapper.setView(dialogLayout);
				final EditText goodQuery = (EditText) dialogLayout.findViewById(R.id.search_address);
				goodQuery.setText(custerClass);

				final ListView mobardenier = (ListView) dialogLayout.findViewById(R.id.addlist);
				mobardenier.setVisibility(View.INVISIBLE);
				final View progress = dialogLayout.findViewById(R.id.progressview);
				progress.setVisibility(View.GONE);

				final Button mAddButton = (Button) dialogLayout.findViewById(R.id.search_button);

				final View.OnClickListener onClickListener = new SaveDialogClickListener(this, goodQuery, progress, mobardenier, managerWrapper);
				mAddButton.setOnClickListener(onClickListener);

				mobardenier.setOnItemClickListener(new ListItemClickHandlers(29, MapsActivity.this, managerWrapper));

				managerWrapper.show();
				break;
			}
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		switch (requestCode) {
			case 1:
				// Only RESULT_OK for request code 1 continues to finishLocationUpdate; other codes
				// and results are ignored.
				if (resultCode == Activity.RESULT_OK)
					finishLocationUpdate();
				break;
		}
	}

	@Override
	public final void onLocationChanged(Location location) {
		Log.w("MapsActivity", "onLocationChanged " + location);
		// The first fix goes to this activity's own receiver action while it is resumed; later
		// fixes are only logged.
		if (locationSent)
			return;
		Intent intent = new Intent("com.lannotro.vendas.CHANGE_LOCALIZACAO");
		intent.putExtra("LAT", location.getLatitude());
		intent.putExtra("LONG", location.getLongitude());
		LocalBroadcast.getInstance(VMApp.currentApp.getApplicationContext()).sendBroadcast(intent);
		locationSent = true;
	}

	@Override
	public final void onProviderEnabled(String s) {
		Log.w("MapsActivity", "onProviderEnabled " + s);
	}

	@Override
	public final void onProviderDisabled(String s) {
		Log.w("MapsActivity", "onProviderDisabled " + s);
	}

	@Override
	public final void onPause() {
		// Pairs with the registration in onResume, so the receiver is not left registered while
		// the activity is in the background.
		LocalBroadcast.getInstance(this).unregisterReceiver(this.locationReceiver);
		super.onPause();
	}

	@Override
	public final void onResume() {
		super.onResume();
		LocalBroadcast.getInstance(this)
				.registerReceiver(this.locationReceiver, new IntentFilter("com.lannotro.vendas.CHANGE_LOCALIZACAO"));
	}

	@Override
	public final void onDestroy() {
		// Stops updates so the LocationManager no longer holds this activity as a listener after
		// it is destroyed.
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager = null;
		}
		super.onDestroy();
	}
}
