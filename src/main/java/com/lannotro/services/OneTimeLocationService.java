/*
 * A foreground location service that reports a single position fix each time it is started. The
 * first start command posts an ongoing notification and promotes the service to the foreground. An
 * actionStart intent replaces any earlier location registration and clears locationSent.
 * onLocationChanged then broadcasts the first fix as LAT/LONG extras and ignores the ones after
 * it. An actionStop intent leaves the foreground and stops the service, and onDestroy removes the
 * listener.
 */
package com.lannotro.services;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import app.broadcast.LocalBroadcast;

import com.lannotro.vendas.R;

import app.permission.PermissionUtils;

import java.util.ArrayList;

import notification.NotificationBuilder;

import app.util.AppUtils;

public class OneTimeLocationService extends Service
        implements LocationListener {
    /** Class constants -------------------------------------------------- */
    public static final int DEFAULT_VALUE;
    private static final String
            TAG = "LocationService";
    /**
     * Callers must set one of these as the intent action. Any other action only causes the
     * foreground setup on the first call.
     */
    private static final String
            actionStart = "actionStart",
            actionStop = "actionStop";
    /**
     * The same id is used for every startForeground call, so the single notification is replaced
     * rather than duplicated.
     */
    private static final int
            FOREGROUND_SERVICE_ID = 7015;

    static {
        DEFAULT_VALUE = 0;
    }

    /** fields --------------------------------------------------- */
    public LocationManager locManager;
    /**
     * serviceStarted makes the notification and foreground setup happen once per service instance;
     * locationSent limits each start to one broadcast.
     */
    public boolean serviceStarted = false,
            locationSent = false;
    /** ********************* SERVICE ************************ */
    @Override
    public final int onStartCommand(Intent intent,
                              int flags, int startId) {
        // The intent is dereferenced without a check, so callers must always start the service
        // with an explicit intent.
        final String action = intent.getAction();
        if (!serviceStarted) {
            serviceStarted = true;
            final NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            new ArrayList<>();
            new ArrayList<>();
            new ArrayList<>();
            final Notification notification = new Notification();
            notification.when = System.currentTimeMillis();
            notification.audioStreamType = -1;
            new ArrayList<>();
            final NotificationBuilder notifBuilder;
            { /* build Notification ----------------------------- */
                notifBuilder = new NotificationBuilder(this,
                        "com.lannotro.CHANNEL_DEFAULT");
                notifBuilder.notification.tickerText =
                        NotificationBuilder.limitLength("Vendas Mobile Location");
                notifBuilder.setTitle(getString(R.string.vendas_mobile));
                notifBuilder.setText("Atualizando localização");
                int mode = AppUtils.mode;
                notifBuilder.notification.icon = R.drawable.notif_icon_transp;
                notifBuilder.setFlag(16, false);
                notifBuilder.optionEnabled = true;
                notifBuilder.optionConfigured = true;
            } /* --------------------------------------------------- */
            // The three-argument startForeground with a service type exists only from Android Q;
            // older versions use the two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(FOREGROUND_SERVICE_ID,
                        notifBuilder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
            } else {
                startForeground(FOREGROUND_SERVICE_ID, notifBuilder.build());
            }
        }
        /** ******************* ACTIONS  ************************ */
        if (actionStart.equals(action)) {
            // Removes the previous registration first, so repeated start actions never leave two
            // active listeners on this service.
            if (locManager != null) {
                locManager.removeUpdates(this);
                locManager = null;
            }
            locManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            if (locManager != null) {
                // Either fine or coarse permission is enough. Without both, no updates are
                // requested, but locationSent is still reset below.
                if (PermissionUtils.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
                        || PermissionUtils.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
                ) {
                    try {
                        final Criteria criteria = new Criteria();
                        criteria.setAccuracy(Criteria.ACCURACY_FINE);
                        // Asks for updates at most every 2000 ms and 5 m. A null looper delivers
                        // callbacks on the calling thread's looper, which here is the main thread
                        // where onStartCommand runs.
                        locManager.requestLocationUpdates(
                                2000, 5, criteria, this, null);
                    } catch (Exception e) {
                        final String msg = "Can't start location tracking";
                        Log.e(TAG, msg, e);
                    }
                }
            }
            locationSent = false;
        }
        if (actionStop.equals(action)) {
            Log.i(TAG, "Received Stop Foreground Intent");
            // Passing true also removes the notification.
            stopForeground(true);
            stopSelf();
        }
        // START_NOT_STICKY: if the system kills the service, it is not recreated until a new start
        // intent arrives.
        return Service.START_NOT_STICKY;
    }
    @Override
    public final void onDestroy() {
        // Needed because stopSelf alone does not remove the listener registered in onStartCommand.
        if (locManager != null) {
            locManager.removeUpdates(this);
        }
        super.onDestroy();
    }
    /** ********************* LUGAR ************************ */
    @Override
    public final IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only through start intents.
        return null;
    }
    @Override
    public final void onProviderEnabled(String s) {
        Log.w(TAG, "onProviderEnabled " + s);
    }
    @Override
    public final void onProviderDisabled(String s) {
        Log.w(TAG, "onProviderDisabled " + s);
    }
    @Override
    public final void onLocationChanged(Location location) {
        Log.w(TAG, "onLocationChanged " + location.toString());
        // Only the first fix after each actionStart is sent; later fixes are logged and dropped.
        if (locationSent) {
            return;
        }
        locationSent = true;
        final Intent intent = new Intent("com.lannotro.vendas.CHANGE_LOCALIZACAO");
        { // map the location
            intent.putExtra("LAT", location.getLatitude());
            intent.putExtra("LONG", location.getLongitude());
        }
        LocalBroadcast.getInstance(this)
                .sendBroadcast(intent);
    }
}
