/*
 * Holds a saved scale type, zoom level and x and y position.
 */
package app.ui3;

import android.widget.ImageView;

public final class ZoomState {
    public ImageView.ScaleType scaleType;
    public float saveZoom;
    public float saveX;
    public float saveY;
}
