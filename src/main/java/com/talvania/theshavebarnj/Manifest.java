/*
 * Holds two custom permission name strings as constants in a nested permission class.
 */
package com.talvania.theshavebarnj;

public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE = "com.talvania.theshavebarnj.permission.C2D_MESSAGE";

        public static final String MAPS_RECEIVE = "com.talvania.theshavebarnj.googlemaps.permission.MAPS_RECEIVE";
        
    }
}
