// Stand-in for Google Maps' Marker: a point on the map with a title and a tag. The map that holds
// it redraws when it changes.
package com.google.android.gms.maps.model;

public final class Marker {
    private final Runnable onChange;
    private LatLng position;
    private BitmapDescriptor icon;
    private String title;
    private Object tag;
    private boolean removed;
    private boolean visible = true;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options, Runnable onChange) {
        this.position = options.position;
        this.icon = options.icon;
        this.onChange = onChange;
    }

    public LatLng getPosition() {
        return this.position;
    }

    public int getIconResource() {
        return this.icon.resourceId;
    }

    public float getIconHue() {
        return this.icon.hue;
    }

    public void setTitle(String title) {
        this.title = title;
        this.onChange.run();
    }

    public String getTitle() {
        return this.title;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return this.tag;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        this.onChange.run();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        this.onChange.run();
    }

    public boolean isVisible() {
        return this.visible && !this.removed;
    }

    /**
     * The flag stays set when another marker's info window opens, unlike Google Maps, which shows
     * one info window at a time.
     */
    public void showInfoWindow() {
        this.infoWindowShown = true;
        this.onChange.run();
    }

    public boolean isInfoWindowShown() {
        return this.infoWindowShown;
    }

    public void remove() {
        this.removed = true;
        this.onChange.run();
    }
}
