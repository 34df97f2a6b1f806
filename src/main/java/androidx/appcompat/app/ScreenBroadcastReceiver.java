/*
 * Routes each broadcast to one of several screens or helpers. The kind in a picks the case, and
 * the object in b is cast to the type that case expects, so one receiver class serves many
 * registrations. Each case reads its own extras and then does one thing: update views, start a
 * background task, open a downloaded PDF, move a map, or pass network changes to a Handler as
 * messages. Both fields are final, so a receiver keeps its kind and target for its whole life, and
 * a kind paired with a target of the wrong class fails with a ClassCastException on the first
 * broadcast. Kind 0 is the one z_2.h registers, which makes onReceive call back into z_2.g.
 */
package androidx.appcompat.app;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lannotro.backup.google.GDriveConfigurarActivity;
import com.lannotro.map.MapsActivity;
import com.lannotro.map.MapsWorksActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.drawer.HomeLstTransmitirOnlineV2;
import com.lannotro.vendas.menutoolbar.MenuToolbarItem;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Observable;

import download.PdfDownloader;
import app.ui.CargaFragment;
import app.ui.CargaResumoFragment;
import app.report.ItensLoadTask;
import app.report.ReportTask;
import app.util.AppUtils;
import network.NetworkMonitor;
import network.NetworkState;
import app.adapter.OrderCursorAdapter;
import app.sync.SellerSyncItem;
import app.report.NotificationsFragment;
import app.report.StartFragment;

/* Receiver shared by several components; the kind in a selects how the target in b is handled. */
public final class ScreenBroadcastReceiver extends BroadcastReceiver {
    /**
     * Kind selector read by onReceive. The values 0 to 10 each pick a case, and any other value
     * falls to the StartFragment branch.
     */
    public final int a;
    /**
     * Target that the selected case casts to its expected type. Its class must match a, because
     * nothing is checked before the cast.
     */
    public final Object b;

    public ScreenBroadcastReceiver(Object obj, int i) {
        this.a = i;
        this.b = obj;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        DownloadManager.Query query;
        Cursor query2;
        switch (this.a) {
            case 0:
                ((z_2) this.b).g();
                return;
            case 1:
                // A missing extra gives a count of 0. The count is applied only for the set-step
                // action, and broadcasts with any other action are ignored.
                int intExtra = intent.getIntExtra("extraCount", 0);
                if (intent.getAction().equals(MenuToolbarItem.ACTION_SET_STEP)) {
                    ((MenuToolbarItem) this.b).setCountStep(intExtra);
                    return;
                }
                return;
            case 2:
                // The default of -1 matches no download, so the query returns no row and only the
                // cursor close below runs.
                long longExtra = intent.getLongExtra("extra_download_id", -1L);
                DownloadManager downloadManager = (DownloadManager) context.getSystemService("download");
                query = new DownloadManager.Query();
                query.setFilterById(longExtra);
                query2 = downloadManager.query(query);
                int columnIndex = query2.getColumnIndex("status");
                // The cursor must have a first row and the status must match. For any other status
                // nothing is opened, and the cursor is still closed below.
                if (query2.moveToFirst() && query2.getInt(columnIndex) == 8) {
                    // Download finished: open the file in a PDF viewer
                    String localUri = query2.getString(query2.getColumnIndex("local_uri"));
                    Context activity = ((PdfDownloader) this.b).activity;
                    Uri uri = Uri.parse(localUri);
                    int i = AppUtils.requestCode;
                    try {
                        Intent viewIntent = new Intent("android.intent.action.VIEW");
                        viewIntent.setDataAndType(uri, "application/pdf");
                        // NO_HISTORY keeps the viewer out of the back stack. NEW_TASK lets
                        // startActivity work from the downloader's stored Context, which is typed
                        // only as a Context.
                        viewIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(viewIntent);
                    } catch (ActivityNotFoundException e) {
                        // When no installed app can view PDFs, the exception is caught and a long
                        // toast explains the problem.
                        Toast.makeText(activity.getApplicationContext(),
                                activity.getString(R.string.nenhum_leitor_de_pdf_instalado_procure_e_instale_um_leitor_pelo_google_playstore),
                                1).show();
                    }
                }
                // Reached on both the found and not-found paths, so the DownloadManager cursor is
                // released in either case.
                query2.close();
                return;
            case 3:
                CargaFragment cargasFragment = (CargaFragment) this.b;
                // getClass() throws NullPointerException if the target is null, before any task is
                // built.
                cargasFragment.getClass();
                // The fragment is passed as both constructor arguments of the report task, and
                // execute receives an empty argument array.
                new ReportTask(cargasFragment, cargasFragment).execute(new String[0]);
                return;
            case 4:
                CargaResumoFragment orderFragment = (CargaResumoFragment) this.b;
                orderFragment.getClass();
                // Loads items for the fragment's cargaId as it stands when the broadcast arrives.
                new ItensLoadTask(orderFragment, orderFragment.getActivity(), orderFragment.cargaId).execute(new String[0]);
                return;
            case 5:
                int intExtra2 = intent.getIntExtra("ISSUCCESS", -1);
                // A missing ISSUCCESS extra (-1) leaves the screen unchanged. Each view below is
                // null-checked on its own, so a view that does not exist is skipped while the
                // others are still updated.
                if (intExtra2 != -1) {
                    GDriveConfigurarActivity gDriveConfigurarActivity = (GDriveConfigurarActivity) this.b;
                    boolean z = true;
                    if (gDriveConfigurarActivity.progressView != null) {
                        gDriveConfigurarActivity.progressView.setVisibility(View.GONE);
                    }
                    if (gDriveConfigurarActivity.checkImage != null) {
                        gDriveConfigurarActivity.checkImage.setVisibility(View.VISIBLE);
                        // A value of 1 shows the check icon, and any other value shows the error
                        // icon.
                        gDriveConfigurarActivity.checkImage.setImageResource(intExtra2 == 1 ? R.drawable.img_single_check : R.drawable.error);
                        // The backup button is enabled only for a value of 0. For example, 1 gives
                        // the check icon and a disabled button, 0 gives the error icon and an
                        // enabled button, and 2 gives the error icon and a disabled button. This
                        // runs only when checkImage exists.
                        if (intExtra2 != 0) {
                            z = false;
                        }
                        gDriveConfigurarActivity.backupButton.setEnabled(z);
                    }
                    if (gDriveConfigurarActivity.statusText != null) {
                        String stringExtra = intent.getStringExtra("MSG");
                        gDriveConfigurarActivity.statusText.setText(stringExtra);
                    }
                    View view = gDriveConfigurarActivity.apiErrorText;
                    if (view != null) {
                        // Uses View.INVISIBLE (4) unless the value is 0, in which case the text is
                        // made VISIBLE (0). The API_ERROR text is set in either case.
                        view.setVisibility(intExtra2 != 0 ? 4 : 0);
                        String stringExtra2 = intent.getStringExtra("API_ERROR");
                        gDriveConfigurarActivity.apiErrorText.setText(stringExtra2);
                        return;
                    }
                    return;
                }
                return;
            case 6:
                // Missing extras default to 0.0, so a broadcast without coordinates moves the map
                // to latitude 0, longitude 0.
                double doubleExtra = intent.getDoubleExtra("LAT", 0.0d);
                double doubleExtra2 = intent.getDoubleExtra("LONG", 0.0d);
                Object[] objArr = {Double.valueOf(doubleExtra), Double.valueOf(doubleExtra2)};
                int i2 = MapsActivity.NO_REQUEST_CODE;
                Log.w("MapsActivity", String.format("BroadcastReceiver %f, %f", objArr));
                ((MapsActivity) this.b).moveToLocation(doubleExtra, doubleExtra2);
                return;
            case 7:
                double doubleExtra3 = intent.getDoubleExtra("LAT", 0.0d);
                double doubleExtra4 = intent.getDoubleExtra("LONG", 0.0d);
                MapsWorksActivity mapsWorksActivity = (MapsWorksActivity) this.b;
                Marker marker = mapsWorksActivity.currentLocation;
                // Removing the previous marker first keeps only one current-location marker on the
                // map.
                if (marker != null) {
                    marker.remove();
                }
                LatLng latLng = new LatLng(doubleExtra3, doubleExtra4);
                mapsWorksActivity.currentLocation = mapsWorksActivity.map.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.img_pin_down)));
                // Uses a fixed camera centred on the received point, with zoom 15.5, bearing 0 and
                // a 25 degree tilt. moveCamera jumps there without animation.
                CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(latLng).zoom(15.5f).bearing(0.0f).tilt(25.0f).build());
                mapsWorksActivity.map.moveCamera(cameraUpdate);
                return;
            case 8:
                // A null intent is ignored.
                if (intent != null) {
                    String action = intent.getAction();
                    // Airplane-mode broadcasts are handled in the else branch. Any action that is
                    // neither airplane mode nor a connectivity change is dropped.
                    if (!"android.intent.action.AIRPLANE_MODE".equals(action)) {
                        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                            StringBuilder sb = NetworkState.log;
                            // getActiveNetworkInfo returns null when no network is active, and
                            // that null is sent as the message object.
                            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
                            NetworkMonitor networkMonitor = (NetworkMonitor) this.b;
                            Handler handler = networkMonitor.handler;
                            // The work is handed to the monitor's Handler as message 9 instead of
                            // being done here, so it runs on that handler's thread.
                            handler.sendMessage(handler.obtainMessage(9, activeNetworkInfo));
                            return;
                        }
                        return;
                    } else if (intent.hasExtra("state")) {
                        // The boolean becomes arg1 of message 10: true gives 1 and false gives 0.
                        int booleanExtra = intent.getBooleanExtra("state", false) ? 1 : 0;
                        NetworkMonitor networkMonitor2 = (NetworkMonitor) this.b;
                        Handler handler2 = networkMonitor2.handler;
                        handler2.sendMessage(handler2.obtainMessage(10, booleanExtra, 0));
                        return;
                    } else {
                        return;
                    }
                }
                return;
            case 9:
                ((NotificationsFragment) this.b).reloadNotifications(false);
                return;
            case 10:
                if (intent.getAction().equals("UPDATE_JOB")) {
                    intent.getLongExtra("_id", -1L);
                    long longExtra2 = intent.getLongExtra("idpedido", -1L);
                    // Only positive order ids are handled, so the default of -1 and an id of 0 are
                    // ignored.
                    if (longExtra2 > 0) {
                        OrderCursorAdapter transmitirCursorAdapter = ((HomeLstTransmitirOnlineV2) this.b).syncAdapter;
                        HashMap hashMap = (LinkedHashMap) transmitirCursorAdapter.selectionMap;
                        // Orders missing from the adapter's selection map are ignored. A known
                        // order is deselected, and then the adapter's observable is notified.
                        if (hashMap.containsKey(Long.valueOf(longExtra2))) {
                            ((SellerSyncItem) hashMap.get(Long.valueOf(longExtra2))).selected = false;
                            ((Observable) transmitirCursorAdapter.observable).notifyObservers();
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            // Every kind without its own case, including any value above 10, refreshes the
            // StartFragment menu items.
            default:
                ((StartFragment) this.b).updateMenuItems();
                return;
        }
    }

    /**
     * Fixes the kind at 8, so connectivity and airplane-mode broadcasts reach the monitor's
     * handler.
     */
    public ScreenBroadcastReceiver(NetworkMonitor networkMonitor) {
        this.a = 8;
        this.b = networkMonitor;
    }
}
