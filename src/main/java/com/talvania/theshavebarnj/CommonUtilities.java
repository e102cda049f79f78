package com.talvania.theshavebarnj;

import android.util.Log;

import java.io.IOException;

/**
 * The shop server's settings and calls shared across the app.
 */
public final class CommonUtilities {

    private static final String TAG = CommonUtilities.class.getSimpleName();

    public static String outletId = "1";

    /** The shop server's base URL; by default a server on this machine. */
    public static String SERVER_URL = "http://localhost:8080/";

    /** Reports an opened notification to the shop server; blocks, so runs off the main thread. */
    public static void autopilot(String objectId) {
        try {
            RetrofitHelper.getInstance().service().autopilot(objectId).execute();
        } catch (IOException e) {
            Log.e(TAG, "autopilot " + objectId + " failed: " + e.getMessage());
        }
    }
}
