package com.talvania.theshavebarnj.helper;

/**
 * State of the stored geofences.
 */
public class GeofenceHandler {

    /** "1" when the stored fences changed, so the registered ones are removed before adding. */
    public static String geoUpdateStatus = "0";
}
