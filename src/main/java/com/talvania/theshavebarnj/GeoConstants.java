package com.talvania.theshavebarnj;

import java.util.ArrayList;

/**
 * The active geofence rows, each holding name, message, latitude, longitude and radius.
 */
public class GeoConstants {

    public static ArrayList<ArrayList<String>> geoData = new ArrayList<>();
}
