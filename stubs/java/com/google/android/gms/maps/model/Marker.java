/*
 * Stand-in for Google Maps' Marker: one marker on the map, made from its options.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    public final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }
}
