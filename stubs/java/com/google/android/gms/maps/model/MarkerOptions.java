/*
 * Stand-in for Google Maps' MarkerOptions: keeps what it is given in public fields.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    public LatLng position;
    public String title;
    public boolean draggable;
    public boolean visible = true;
    public BitmapDescriptor icon;

    /**
     * Takes null, while Google Maps throws IllegalArgumentException for a null position.
     */
    public MarkerOptions position(LatLng latLng) {
        position = latLng;
        return this;
    }

    public MarkerOptions title(String text) {
        title = text;
        return this;
    }

    public MarkerOptions draggable(boolean value) {
        draggable = value;
        return this;
    }

    public MarkerOptions visible(boolean value) {
        visible = value;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor descriptor) {
        icon = descriptor;
        return this;
    }
}
