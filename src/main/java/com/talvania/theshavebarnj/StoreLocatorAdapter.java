package com.talvania.theshavebarnj;

/**
 * Holds what the store list hands to the store map screen.
 */
public class StoreLocatorAdapter {

    /** The image URL of the store last opened. */
    public static String imageDetail;
}
