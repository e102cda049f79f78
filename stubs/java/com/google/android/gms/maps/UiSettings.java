/*
 * Stand-in for Google Maps' UiSettings: keeps the flags it is given.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    public boolean myLocationButtonEnabled;
    public boolean zoomControlsEnabled;
    public boolean rotateGesturesEnabled;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }
}
