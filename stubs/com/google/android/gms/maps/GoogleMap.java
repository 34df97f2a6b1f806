// Stand-in for Google Maps' GoogleMap: markers, a camera and a map type, drawn plainly by the
// view of its SupportMapFragment (no map tiles: a background in the map type's colour with a grid
// of degrees, the markers, and the camera target at the centre).
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_HYBRID = 4;

    private final MapCanvas view;
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition.Builder().build();
    private int mapType = MAP_TYPE_NORMAL;
    private OnCameraMoveListener moveListener;
    private OnCameraIdleListener idleListener;
    private OnMarkerClickListener markerClickListener;

    GoogleMap(Context context) {
        this.view = new MapCanvas(context);
    }

    View getView() {
        return this.view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, this.view::invalidate);
        this.markers.add(marker);
        this.view.invalidate();
        return marker;
    }

    /**
     * Both listeners run synchronously inside this call, once each, whereas the Maps SDK reports
     * camera movement and idleness in later callbacks on the main thread.
     */
    public void moveCamera(CameraUpdate update) {
        this.camera = update.position;
        this.view.invalidate();
        if (this.moveListener != null) {
            this.moveListener.onCameraMove();
        }
        if (this.idleListener != null) {
            this.idleListener.onCameraIdle();
        }
    }

    public CameraPosition getCameraPosition() {
        return this.camera;
    }

    public void setMapType(int type) {
        this.mapType = type;
        this.view.invalidate();
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        this.moveListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        this.idleListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public Projection getProjection() {
        return new Projection();
    }

    /** Pixels for 360 degrees of longitude at the camera's zoom (256 at zoom 0). */
    private double worldSize() {
        return 256.0d * Math.pow(2.0d, this.camera.zoom) * this.view.getResources().getDisplayMetrics().density;
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5d - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double latitudeOf(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }

    PointF toScreen(LatLng point) {
        double size = worldSize();
        double dx = (point.longitude - this.camera.target.longitude) / 360.0d * size;
        double dy = (mercatorY(point.latitude) - mercatorY(this.camera.target.latitude)) * size;
        return new PointF((float) (this.view.getWidth() / 2.0d + dx), (float) (this.view.getHeight() / 2.0d + dy));
    }

    LatLng fromScreen(float x, float y) {
        double size = worldSize();
        double longitude = this.camera.target.longitude + (x - this.view.getWidth() / 2.0d) / size * 360.0d;
        double latitude = latitudeOf(mercatorY(this.camera.target.latitude) + (y - this.view.getHeight() / 2.0d) / size);
        return new LatLng(latitude, longitude);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public final class Projection {
        public VisibleRegion getVisibleRegion() {
            LatLng southwest = fromScreen(0, view.getHeight());
            LatLng northeast = fromScreen(view.getWidth(), 0);
            return new VisibleRegion(new LatLngBounds(southwest, northeast));
        }
    }

    /**
     * This carries only the bounds, while the SDK's VisibleRegion also gives the four corner
     * points of the view.
     */
    public static final class VisibleRegion {
        public final LatLngBounds latLngBounds;

        VisibleRegion(LatLngBounds latLngBounds) {
            this.latLngBounds = latLngBounds;
        }
    }

    private final class MapCanvas extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MapCanvas(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(mapType == MAP_TYPE_HYBRID ? Color.rgb(60, 90, 60) : Color.rgb(232, 236, 228));
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeWidth(1);
            this.paint.setColor(mapType == MAP_TYPE_HYBRID ? Color.rgb(120, 150, 120) : Color.rgb(200, 204, 196));
            LatLngBounds bounds = getProjection().getVisibleRegion().latLngBounds;
            double step = Math.max(1.0e-4d, Math.pow(10, Math.floor(Math.log10(Math.max(1.0e-6d, bounds.northeast.longitude - bounds.southwest.longitude)))));
            for (double lng = Math.floor(bounds.southwest.longitude / step) * step; lng <= bounds.northeast.longitude; lng += step) {
                float x = toScreen(new LatLng(camera.target.latitude, lng)).x;
                canvas.drawLine(x, 0, x, getHeight(), this.paint);
            }
            for (double lat = Math.floor(bounds.southwest.latitude / step) * step; lat <= bounds.northeast.latitude; lat += step) {
                float y = toScreen(new LatLng(lat, camera.target.longitude)).y;
                canvas.drawLine(0, y, getWidth(), y, this.paint);
            }
            float density = getResources().getDisplayMetrics().density;
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setTextSize(12 * density);
            for (Marker marker : markers) {
                if (!marker.isVisible()) {
                    continue;
                }
                PointF at = toScreen(marker.getPosition());
                Bitmap icon = marker.getIconResource() == 0 ? null : BitmapFactory.decodeResource(getResources(), marker.getIconResource());
                if (icon != null) {
                    canvas.drawBitmap(icon, at.x - icon.getWidth() / 2.0f, at.y - icon.getHeight(), null);
                } else {
                    this.paint.setColor(Color.HSVToColor(new float[] {marker.getIconHue(), 0.9f, 0.9f}));
                    canvas.drawCircle(at.x, at.y, 8 * density, this.paint);
                }
                if (marker.isInfoWindowShown() && marker.getTitle() != null) {
                    this.paint.setColor(Color.BLACK);
                    canvas.drawText(marker.getTitle(), at.x + 10 * density, at.y - 10 * density, this.paint);
                }
            }
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeWidth(2 * density);
            this.paint.setColor(Color.DKGRAY);
            float cx = getWidth() / 2.0f;
            float cy = getHeight() / 2.0f;
            canvas.drawLine(cx - 6 * density, cy, cx + 6 * density, cy, this.paint);
            canvas.drawLine(cx, cy - 6 * density, cx, cy + 6 * density, this.paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // With no marker-click listener a tap does nothing here, unlike the Maps SDK, whose
            // default on a marker tap shows the info window and centres the camera on the marker.
            if (event.getAction() != MotionEvent.ACTION_UP || markerClickListener == null) {
                return true;
            }
            float reach = 16 * getResources().getDisplayMetrics().density;
            for (int i = markers.size() - 1; i >= 0; i--) {
                Marker marker = markers.get(i);
                PointF at = toScreen(marker.getPosition());
                if (marker.isVisible() && Math.hypot(at.x - event.getX(), at.y - event.getY()) <= reach) {
                    // A false answer only shows the info window here; the SDK's default would also
                    // move the camera to centre the marker.
                    if (!markerClickListener.onMarkerClick(marker)) {
                        marker.showInfoWindow();
                    }
                    return true;
                }
            }
            return true;
        }
    }
}
