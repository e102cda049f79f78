/*
 * Turns geofence transitions into notifications, one per triggering fence. Enter or dwell posts a
 * notification tagged with the fence's request id, and exit cancels that same tag. The title and
 * text come from the matching row of the static GeoConstants.geoData list, found by rebuilding
 * each row's request id from its message. When no row matches, the request id itself fills both.
 */
package com.talvania.theshavebarnj;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.ArrayList;

/**
 * Receives geofence transitions: entering or dwelling in a fence shows its message, leaving it
 * takes the message away.
 */
public class BroadcastDenimGeo extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        int transition = event.getGeofenceTransition();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Geofence geofence : event.getTriggeringGeofences()) {
            String requestId = geofence.getRequestId();
            if (transition == Geofence.GEOFENCE_TRANSITION_ENTER || transition == Geofence.GEOFENCE_TRANSITION_DWELL) {
                // Rows are read by position: index 0 supplies the title and index 1 the text.
                ArrayList<String> row = findRow(requestId);
                Notification notification = new Notification.Builder(context)
                        .setSmallIcon(android.R.drawable.ic_dialog_map)
                        .setContentTitle(row != null ? row.get(0) : requestId)
                        .setContentText(row != null ? row.get(1) : requestId)
                        .setAutoCancel(true)
                        .build();
                // Tag plus id 0 identify this notification. So the exit branch's cancel(requestId,
                // 0) removes exactly this one, and a second enter or dwell for the same fence
                // replaces it rather than stacking.
                manager.notify(requestId, 0, notification);
            } else if (transition == Geofence.GEOFENCE_TRANSITION_EXIT) {
                manager.cancel(requestId, 0);
            }
        }
    }

    /** The geoData row whose request id, made as populateGeofenceList() makes it, matches. */
    private static ArrayList<String> findRow(String requestId) {
        for (ArrayList<String> row : GeoConstants.geoData) {
            String message = row.get(1);
            // Example: "Welcome to the north shop" gives "Welcome to", its first ten characters,
            // while "East deal" has nine and is kept whole. The trim only decides the length test;
            // the substring is cut from the untrimmed message.
            String rowId = message.trim().length() > 10 ? message.substring(0, 10) : message;
            if (rowId.equals(requestId)) {
                return row;
            }
        }
        return null;
    }
}
