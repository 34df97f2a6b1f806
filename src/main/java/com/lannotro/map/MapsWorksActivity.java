/*
 * Shows the current profile's companies that have GPS coordinates as markers on a Google map and
 * builds actions over the markers inside the visible area. onCreate fills empresasById from the
 * launching intent's extras. onMapReady then reads empresasById and fills markersById and
 * markerInfoById, all three keyed by company id in the same insertion order. The menu handlers and
 * getVisibleEmpresas read these maps and the map's visible region, so they rely on onMapReady
 * having run. The location path runs queryPermission, then ensureGpsEnabled, then
 * stopLocationUpdates. stopLocationUpdates unregisters this activity as a location listener and
 * posts a BackgroundTask after a delay.
 */
package com.lannotro.map;

import app.permission.PermissionUtils;

import app.engine.DataStream;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ScreenBroadcastReceiver;

import app.report.BackPressFinisher;
import app.report.CustomerBalanceReport;

import app.db.Company;
import app.db.DatabaseHelper;
import app.db.License;
import app.db.SalesOrder;

import app.map.BackgroundTask;
import app.map.DaysSeekBarListener;
import app.map.LocationSettingsListener;
import app.map.MarkerState;

import app.ui.CheckChangeListener;

import app.ui2.PdfShareUtils;
import app.ui2.SalesUtils;

import app.ui3.AppSetup;
import app.ui3.DialogClickHandler2;
import app.ui3.EntityHistoryDialog;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.Task;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.VMAppCompatActivity;
import com.lannotro.vendas.drawer.HomeLstRotasActivity;

import app.broadcast.LocalBroadcast;

import app.gps.GpsSettingsCompleteListener;

import notification.NotificationBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * Acts as its own map-ready, marker-click and location callback, so the GoogleMap and the
 * LocationManager both call back into this instance.
 */
public class MapsWorksActivity extends VMAppCompatActivity implements 
	OnMapReadyCallback, GoogleMap.OnMarkerClickListener, LocationListener {

	public static final int DEFAULT_MODE = 0;
	/**
	 * Request code that onActivityResult matches when a location-settings result comes back.
	 */
	private static final int REQUEST_CHECK_SETTINGS = 1;
	/**
	 * Request code that onRequestPermissionsResult matches for the location permission request.
	 */
	private static final int REQUEST_LOCATION_PERMISSIONS = 199;
	/**
	 * Set from the SHOW_CURRENT_POSITION extra; onMapReady uses it to choose between turning on
	 * GPS and zooming to the first marker.
	 */
	public boolean showCurrentPosition;
	/**
	 * Filled in onMapReady with one marker per company that has GPS; getVisibleEmpresas and the
	 * navigation action look markers up here by company id.
	 */
	public final LinkedHashMap<Long, Marker> markersById = new LinkedHashMap<>();
	/**
	 * Per-company marker state; count holds the days since the first order returned for that
	 * company, and keeps its default when the company has no orders.
	 */
	public final LinkedHashMap<Long, MarkerState> markerInfoById = new LinkedHashMap<>();
	/**
	 * Only companies with GPS are kept, so each entry gets a marker in onMapReady and markersById
	 * lookups by these ids find one.
	 */
	public LinkedHashMap<Long, Company> empresasById;
	
	public final DataStream helper = new DataStream(this);
	/**
	 * Checked together in queryPermission; if any of them is missing, the permission rationale is
	 * shown.
	 */
	public final String[] locationPermissions = {
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION};
	/**
	 * Latch set after the first fix, so onLocationChanged broadcasts only one position for the
	 * life of this activity.
	 */
	public boolean sentLocation = false;

	/**
	 * Assigned in onMapReady; code that reads the projection or adds markers needs it to be
	 * non-null.
	 */
	public GoogleMap map;
	public BitmapDescriptor defaultMarkerIcon;
	/**
	 * When set, the navigation action uses this position as the first stop of the route.
	 */
	public Marker currentLocation;
	public BitmapDescriptor pendingMarkerIcon;
	/**
	 * Field form of the location manager; onDestroy and stopLocationUpdates remove this listener
	 * from it and then clear it to null.
	 */
	public LocationManager locationManager;
	/**
	 * Filter panel whose visibility the filter menu action toggles.
	 */
	public View diasSemVendasLayout;
	
	/**
	 * Registered in onResume and unregistered in onPause for the same action that
	 * onLocationChanged broadcasts.
	 */
	public final ScreenBroadcastReceiver locationChangeReceiver = new ScreenBroadcastReceiver(this, 7);

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maps_work);

		ActionBar ab = getSupportActionBar();
		 
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(true);
		}

		// Back presses go to a BackPressFinisher tied to this activity, not to the default
		// handler.
		getOnBackPressedDispatcher().addCallback(this, new BackPressFinisher(this, 13));

		// Extras
		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			if (extras.containsKey("TITULO")) {
				setTitle(extras.getString("TITULO", ""));
			}
			
			if (extras.containsKey("SHOW_CURRENT_POSITION")) {
				showCurrentPosition = extras.getBoolean("SHOW_CURRENT_POSITION");
			}

			// Pegando os ids da lista
			if (extras.containsKey("LISTA_IDS")) {
				// lista ids
				ArrayList<String> listIds = new ArrayList<>();
				// Ids arrive as strings and are parsed with Long.parseLong, so a non-numeric id
				// throws NumberFormatException.
				listIds.addAll(extras.getStringArrayList("LISTA_IDS"));
				LinkedHashMap<Long, Company> byId = new LinkedHashMap<>();
				DatabaseHelper r = DatabaseHelper.getInstance(this);

				for (String id : listIds) {
					Company e = r.getEmpresa(Long.parseLong(id));
					// Unknown ids and companies without coordinates are dropped; a repeated id
					// keeps its first position in the LinkedHashMap.
					if (e != null && e.hasGps()) {
						byId.put(e.idEmpresa, e);
					}
				}
				empresasById = byId;
			} 
			else {
				DatabaseHelper r = DatabaseHelper.getInstance(this);
				Cursor c;
				ArrayList<Company> list;
				LinkedHashMap<Long, Company> byId = new LinkedHashMap<>();
				// A profile id of zero or less is treated as an unrecoverable setup error and
				// raises AssertionError.
				if (r.profileId > 0) {
					// Selects the ids of the profile's companies whose ativo column is null or
					// anything other than N, then loads each company by id.
					c = r.getReadableDatabase().query("empresas", new String[]{
							"idempresa"
					}, "idperfil=? and ifnull(ativo, '') <> 'N'",  new String[]{
							String.valueOf(r.profileId)
					}, null, null, null, null);
					list = new ArrayList<>(c.getCount());
					if (c.moveToFirst()) {
						do {
							Company empresa = r.getEmpresa(
									c.getLong(c.getColumnIndex("idempresa")));
							if (empresa != null) {
								list.add(empresa);
							}
						} while(c.moveToNext());
					}
					// The cursor is closed before filtering, once every row has been read into the
					// list.
					c.close();
					for (Company e : list) {
						if (e.hasGps()) {
							byId.put(e.idEmpresa, e);
						}
					}
					empresasById = byId;
				}
				else {
					throw new AssertionError("Nenhum perfil definido para a empresa.");
				}
			}
		}

		// Obtenha o SupportMapFragment e seja notificado quando o mapa estiver pronto para ser usado.
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		// The map loads asynchronously and onMapReady is called later, so the map field is still
		// null when onCreate returns.
		mapFragment.getMapAsync(this);

		View rootView = findViewById(android.R.id.content).getRootView();

		// Dias sem comprar
		diasSemVendasLayout = rootView.findViewById(R.id.ll_dias_sem_vendas);
		final TextView txtDiasUltimaVenda = (TextView) rootView.findViewById(R.id.txt_dias_ult_venda);

		CheckBox chk = (CheckBox) rootView.findViewById(R.id.chk_dias_sem_vendas_ocultar);
		// The hide checkbox gets its own listener, and the same checkbox is also passed to the
		// seek bar listener below.
		chk.setOnCheckedChangeListener(new CheckChangeListener(3, this, chk));
		SeekBar diasUltimaVendaSeek = (SeekBar) rootView.findViewById(R.id.seek_dias_sem_vendas);
		// The days seek bar runs from 0 to 100, and its listener updates the days text view next
		// to it.
		diasUltimaVendaSeek.setMax(100);
		diasUltimaVendaSeek.setOnSeekBarChangeListener(
				new DaysSeekBarListener(this, chk, txtDiasUltimaVenda));
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_maps_work, menu);
		return true;
	}


	@Override
	public final void onLocationChanged(Location location) {
		Log.w("MapsWorksActivity", "onLocationChanged "+location);
		// Fixes after the first one are only logged.
		if (sentLocation) {
			return;
		}
		Intent in = new Intent("com.lannotro.vendas.CHANGE_LOCALIZACAO");
		in.putExtra("LAT", location.getLatitude());
		in.putExtra("LONG", location.getLongitude());
		// Broadcasts on the application context, and this activity's own locationChangeReceiver
		// listens for the same action while it is resumed.
		LocalBroadcast.getInstance(VMApp.currentApp.getApplicationContext()).sendBroadcast(in);
		sentLocation = true;
	}

	@Override
	public final void onProviderDisabled(String provider) {
		Log.w("MapsWorksActivity", "onProviderDisabled "+provider);
	}

	@Override
	public final void onProviderEnabled(String provider) {
		Log.w("MapsWorksActivity", "onProviderEnabled "+provider);
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_LOCATION_PERMISSIONS) {
			// Only the first grant result is checked; on success queryPermission runs again,
			// rechecks every permission and moves on to ensureGpsEnabled.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Log.i("MapsWorksActivity", "onRequestPermissionsResult OK");
				queryPermission(null);
			}
			else {
				PdfShareUtils.showMessage(this, VMApp.currentApp.getString(R.string.o_app_nao_tem_permissao_para_acessar_o_gps_favor_conceda_as_permissoes_para_continuar));
			}
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CHECK_SETTINGS) {
			// A successful settings resolution leads to the same step that ensureGpsEnabled takes
			// when GPS is already on.
			if (resultCode == Activity.RESULT_OK) {
				stopLocationUpdates();
			}
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Pairs with the unregister in onPause, so the receiver is active only while the activity
		// is in the foreground.
		LocalBroadcast.getInstance(this).registerReceiver(locationChangeReceiver,
				new IntentFilter("com.lannotro.vendas.CHANGE_LOCALIZACAO"));
	}

	@Override
	public final void onPause() {
		Log.i("MapsWorksActivity", "onPause");
		LocalBroadcast.getInstance(this).unregisterReceiver(locationChangeReceiver);
		super.onPause();
	}

	@Override
	public final void onDestroy() {
		// Stops location callbacks into this activity if stopLocationUpdates has not already
		// cleared the manager.
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager = null;
		}
		super.onDestroy();
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		String url;
		int blueColor;
		if (id == android.R.id.home) {
			finish();
		}
		else if (id == R.id.action_criar_rota) {
			// Asks for confirmation first; the OK button is handled by DialogClickHandler2 with
			// this activity.
			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.criar_rota))
					.setMessage(getString(R.string.deseja_criar_a_rota_para_as_local_da_tela))
					.setPositiveButton(android.R.string.ok, new DialogClickHandler2(
							this, 20))
					.setNegativeButton(android.R.string.cancel, null).show();
		}
		else if (id == R.id.action_visualizar_rotas) {
			startActivity(new Intent(this, HomeLstRotasActivity.class));
		}
		else if (id == R.id.action_map_ok) {
			// One row for each visible company, with a placeholder avatar; the thumbnail and name
			// keys are bound to the row's image and text views by the adapter below.
			ArrayList<HashMap<String, Object>> lst = new ArrayList<>();
			HashMap<String, Object> map;
			for (Company e : getVisibleEmpresas()) {
				map = new HashMap<>(2);
				map.put("thumbnail", R.drawable.img_avatar_vazio);
				map.put("name", e.fantasyOrName());
				lst.add(map);
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			View view = getLayoutInflater().inflate(R.layout.activity_list_dialog, null);
			builder.setView(view);

			builder.setNegativeButton(android.R.string.cancel, null);
			ListView lv = (ListView) view.findViewById(R.id.lvListDialog);
			
			SimpleAdapter ad = new SimpleAdapter(this, lst,
					R.layout.row_list_dialog, new String[]{"thumbnail", "name"}, new int[]{R.id.img_thub_dialog, R.id.txt_dialog});
			
			lv.setAdapter(ad);
			builder.setTitle(VMApp.currentApp.getString(R.string.clientes));
			
			builder.show();
		}
		else if (id == R.id.action_navegacao) {
			try {
				// With no companies, nothing is opened.
				if (empresasById.size() == 0) {
					return super.onOptionsItemSelected(item);
				}
				LatLngBounds latLngBounds = map.getProjection().getVisibleRegion().latLngBounds;
				ArrayList<Company> entidades = new ArrayList<>(empresasById.values());
				ArrayList<Company> locations = new ArrayList<>();
				Company e;
				Marker marcador;
				
				for (int i = 0; i < entidades.size(); i++) {
					e = entidades.get(i);
					marcador = markersById.get(e.idEmpresa);
					// Only companies whose markers lie inside the current visible bounds become
					// route stops, kept in empresasById order.
					if (latLngBounds.contains(marcador.getPosition())) {
						locations.add(e);
					}
				}
				// The own position replaces the first visible company instead of being added
				// before it. For example, visible companies A, B, C become the route (me, B, C),
				// and with no visible company the route is just (me).
				if (currentLocation != null) {
					e = new Company();
					e.tradeName = getString(R.string.minha_localizacao);
					e.gpsLat = currentLocation.getPosition().latitude;
					e.gpsLng = currentLocation.getPosition().longitude;
					
					if (locations.size() == 0) {
						locations.add(e);
					} else {
						locations.set(0, e);
					}
				}

				if (locations.size() == 0) {
					Toast.makeText(this, getString(R.string.nao_foi_possivel_finalizar_a_operacao), Toast.LENGTH_LONG).show();
					return super.onOptionsItemSelected(item);
				}

				// Every stop, first and last included, is appended as a waypoint, so the ends
				// appear twice. Two stops P(1.5, 2.5) and Q(3, 4) give
				// .../dir/1.500000,2.500000/1.500000,2.500000/3.000000,4.000000/3.000000,4.000000.
				StringBuilder strWaypoints = new StringBuilder();
				ArrayList<Company> waypointsList = new ArrayList<>();
				for (int i = 0; i < locations.size(); i++) {
					e = locations.get(i);
					waypointsList.add(e);
					strWaypoints.append(String.format(Locale.US, "/%f,%f", e.gpsLat, e.gpsLng));
				}

				Company first = locations.get(0);
				Company last = locations.get(locations.size() - 1);
				
				url = "https://www.google.com.br/maps/dir";
				url += "/";
				// Locale.US keeps a dot as the decimal separator whatever the device locale is; a
				// comma would break the path segments.
				url += String.format(Locale.US, "%f,%f", first.gpsLat, first.gpsLng);
				url += strWaypoints;
				url += "/";
				url += String.format(Locale.US, "%f,%f", last.gpsLat, last.gpsLng);

				blueColor = PdfShareUtils.blueColor;
				
				Uri gmmIntentUri = Uri.parse(url);
				Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
				// Limits the intent to the Google Maps app; if that app is not installed,
				// startActivity throws the ActivityNotFoundException that the catch below turns
				// into a toast.
				mapIntent.setPackage("com.google.android.apps.maps");
				startActivity(mapIntent);
			}
			catch (ActivityNotFoundException e) {
				Toast.makeText(this, R.string.google_map_nao_instalado_no_aparelho, Toast.LENGTH_LONG).show();
			}
		} else if (id == R.id.action_filter) {
			// INVISIBLE hides the panel but keeps its layout space, so the map does not resize
			// when the filter is toggled.
			diasSemVendasLayout.setVisibility(
					diasSemVendasLayout.getVisibility() == View.VISIBLE ? 
							View.INVISIBLE : View.VISIBLE);
			
		}
		// Every branch, handled or not, falls through to the superclass result.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onMapReady(GoogleMap googleMap) {
		SalesOrder ultVenda; 
		Marker marker;
		MarkerState info;
		ArrayList<SalesOrder> list;
		LatLng latLng;
		Company e;
		map = googleMap;
		// Hue 30 on the 0 to 360 color wheel.
		defaultMarkerIcon = BitmapDescriptorFactory.defaultMarker(30);
		BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE);
		// The shown code gives every company marker this green icon.
		pendingMarkerIcon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN);
		
		ArrayList<Company> lst = new ArrayList<>(empresasById.values());
		CustomerBalanceReport r = new CustomerBalanceReport(0);
		for (int i = 0; i < lst.size(); i++) {
			e = lst.get(i);
			if (e.hasGps()) {
				// Add a marker for the company
				latLng = new LatLng(
						e.gpsLat, 
						e.gpsLng);
				// The tag stores the company id, which onMarkerClick reads back to open that
				// company's history.
				marker = map.addMarker(new MarkerOptions().position(latLng).icon(pendingMarkerIcon));
				marker.setTitle(e.fantasyOrName());
				marker.setTag(e.idEmpresa);
				markersById.put(e.idEmpresa, marker);

				info = new MarkerState();
				info.marker = marker;
				
				// Only the first returned order is used; days are counted from its order date to
				// now and cast to int.
				list = r.listRecentOrders(1, e.idEmpresa);
				if (list.size() > 0) {
					ultVenda = list.get(0);
					info.count = (int) SalesUtils.daysBetween(
							(Date) ultVenda.orderDate.value, new Date());
				}

				markerInfoById.put(e.idEmpresa, info);
			}
		}
		// Starts at zoom 4 centered on the first company; the zoom-to-marker branch below moves
		// the camera again when it runs.
		if (lst.size() > 0) {
			// Center the camera on the first company
			e = lst.get(0);
			latLng = new LatLng(
					e.gpsLat, 
					e.gpsLng);
			
			CameraUpdate cameraUpdate  = CameraUpdateFactory.newCameraPosition
					(new CameraPosition.Builder()
							.target(latLng)
							.zoom(4.0f)
							.bearing(0.0f)
							.tilt(25f)
							.build());
			map.moveCamera(cameraUpdate);
		}

		map.setOnMarkerClickListener(this);
		// With current position requested, GPS is switched on; otherwise the camera zooms to 15.5
		// on the first marker, which is the first company, since markersById follows empresasById
		// order.
		if (showCurrentPosition) {
			ensureGpsEnabled();
		}
		else if (markersById.size() > 0) {
			marker = markersById.values().iterator().next();

			CameraUpdate cameraUpdate  = CameraUpdateFactory.newCameraPosition
					(new CameraPosition.Builder()
							.target(new LatLng(marker.getPosition().latitude, marker.getPosition().longitude))
							.zoom(15.5f)
							.bearing(0.0f)
							.tilt(25f)
							.build());
			map.moveCamera(cameraUpdate);
		}
	}

	@Override
	public final boolean onMarkerClick(final Marker marker) {
		if (marker == null) {
			return false;
		}
		// Untagged markers, which are not company markers, are left to the map's default handling.
		if (marker.getTag() == null) {
			return false;
		}
		long entidadeId = (Long) marker.getTag();
		marker.showInfoWindow();
		// With a blocked license only the marker title is toasted, instead of opening the entity
		// history dialog.
		if (License.isBlocked()) {
			Toast.makeText(this, marker.getTitle(), Toast.LENGTH_LONG).show();
		}
		else {
			new EntityHistoryDialog(this, entidadeId).show();
		}
		// Returning false also lets the map run its default marker-click behavior.
		return false;
	}

	/**
	 * Returns the companies whose markers are visible and inside the camera's current bounds, in
	 * empresasById order; it needs the map to be ready.
	 */
	public final ArrayList<Company> getVisibleEmpresas() {
		ArrayList<Company> entidades = new ArrayList<>();
		LatLngBounds latLngBounds = map.getProjection().getVisibleRegion().latLngBounds;
		for (Company e : empresasById.values()) {
			Marker marker = markersById.get(e.idEmpresa);
			if (marker.isVisible() && latLngBounds.contains(marker.getPosition())) {
				entidades.add(e);
			}
		}
		return entidades;
	}

	/**
	 * Has the View signature of a click handler, but it ignores v, and onRequestPermissionsResult
	 * calls it with null.
	 */
	public void queryPermission(View v) {
		// Verifique as permissões de localização
		Log.i("MapsWorksActivity", "startLocationUpdates");
		if (!PermissionUtils.hasPermissions(this, locationPermissions)) {
			// Permissão não concedida
			AppSetup.showPermissionRationale(this,
					locationPermissions, new com.bumptech.glide.ScreenHolder(22, this, this));
		} else {
			ensureGpsEnabled();
		}
	}
	
	public final void ensureGpsEnabled() {
		Log.i("MapsWorksActivity", "ativarGps");
		// Local variable that shadows the field, so the field used by stopLocationUpdates and
		// onDestroy is not changed here.
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (locationManager != null) {
			// Only the GPS provider is checked; network location being on does not count.
			boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			if (!gpsEnabled) {
				Log.i("MapsWorksActivity", "showEnableLocationSetting");

				// A high-accuracy request is what leads the settings check to ask for GPS to be
				// turned on.
				LocationRequest locationRequest = LocationRequest.create();
				locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY); 

				com.google.android.gms.location.LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

				Task<com.google.android.gms.location.LocationSettingsResponse> result =
						LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());
				// The settings check runs asynchronously; the success and complete listeners
				// receive its result after this method returns.
				result.addOnSuccessListener(new LocationSettingsListener(1));

				result.addOnCompleteListener(new GpsSettingsCompleteListener(this, 3));
			}
			else {
				// With GPS already on, this goes straight to the step that onActivityResult also
				// reaches after a successful settings change.
				stopLocationUpdates();
			}
		}
	}

	public final void stopLocationUpdates() {
		Context ctx = VMApp.currentApp.getApplicationContext();
		NotificationManager notificationManager = (NotificationManager) 
				ctx.getSystemService(Context.NOTIFICATION_SERVICE);

		new ArrayList<>();
		new ArrayList<>();
		new ArrayList<>();

		int blueColor;

		// Criando uma notificação
		Notification notification = new Notification();
		notification.when = System.currentTimeMillis();
		notification.audioStreamType = -1;

		new ArrayList<>();

		NotificationBuilder.limitLength(ctx.getString(R.string.atualizando_localizaco));

		blueColor = PdfShareUtils.blueColor;
		notification.icon = R.drawable.notif_icon_transp;

		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		
		// Removes this activity from the field location manager, if one is set, and clears it so
		// onDestroy skips it.
		if (this.locationManager != null) {
			this.locationManager.removeUpdates(MapsWorksActivity.this);
			this.locationManager = null;
		}
		
		// The Handler is created on the calling thread's looper and runs the BackgroundTask 500 ms
		// later with this activity and the application context.
		new Handler().postDelayed(
				new BackgroundTask(this, 0, ctx, MapsWorksActivity.this), 500);
	}
}
