/*
 * Stand-in for Google Play services' Geofence: a circle to watch, with Play services' constants.
 */
package com.google.android.gms.location;

public final class Geofence {

    public static final int GEOFENCE_TRANSITION_ENTER = 1;
    public static final int GEOFENCE_TRANSITION_EXIT = 2;
    public static final int GEOFENCE_TRANSITION_DWELL = 4;
    public static final long NEVER_EXPIRE = -1L;

    public String requestId;
    public double latitude;
    public double longitude;
    public float radius;
    public long expirationDuration;
    public int transitionTypes;
    public int loiteringDelay;

    public String getRequestId() {
        return requestId;
    }

    public static final class Builder {
        private final Geofence geofence = new Geofence();

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            geofence.latitude = latitude;
            geofence.longitude = longitude;
            geofence.radius = radius;
            return this;
        }

        public Builder setRequestId(String requestId) {
            geofence.requestId = requestId;
            return this;
        }

        public Builder setExpirationDuration(long durationMillis) {
            geofence.expirationDuration = durationMillis;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            geofence.transitionTypes = transitionTypes;
            return this;
        }

        public Builder setLoiteringDelay(int loiteringDelayMs) {
            geofence.loiteringDelay = loiteringDelayMs;
            return this;
        }

        /**
         * Returns the fence unchecked, while Play services throws IllegalArgumentException when
         * the request id, region, expiration or transition types were never set.
         */
        public Geofence build() {
            return geofence;
        }
    }
}
