package org.belrotro.common.model;

/**
 * Stand-in for the map SDK's LatLng (outside code that can't be had here): a point's latitude
 * and longitude, with the members the app and PolylineEncoding call.
 */
public class LatLng {
    private final double latitude;
    private final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
