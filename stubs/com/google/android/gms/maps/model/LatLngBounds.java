// Stand-in for Google Maps' LatLngBounds: the south-west and north-east corners of an area.
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public boolean contains(LatLng point) {
        return point.latitude >= this.southwest.latitude && point.latitude <= this.northeast.latitude
                && point.longitude >= this.southwest.longitude && point.longitude <= this.northeast.longitude;
    }
}
