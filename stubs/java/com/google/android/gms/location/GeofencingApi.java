/*
 * Stand-in for Google Play services' GeofencingApi. Keeps the registered fences in a public list.
 * Needs ACCESS_FINE_LOCATION, as Play services does. With INITIAL_TRIGGER_ENTER, adding sends an
 * ENTER through the PendingIntent for the fences that hold the device's last known location.
 */
package com.google.android.gms.location;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Process;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

public class GeofencingApi {

    public final List<Geofence> geofences = new ArrayList<>();

    /**
     * Always answers success at once; Play services can fail, for instance past 100 fences per
     * app, and keeps watching to send later ENTER, EXIT and DWELL transitions, which this stub
     * never does.
     */
    public PendingResult<Status> addGeofences(GoogleApiClient client, GeofencingRequest request, PendingIntent pendingIntent) {
        Context context = client.getContext();
        checkPermission(context);
        for (Geofence geofence : request.geofences) {
            geofences.removeIf(old -> old.requestId.equals(geofence.requestId));
            geofences.add(geofence);
        }
        // Only the initial ENTER is sent; INITIAL_TRIGGER_DWELL is ignored here, unlike Play
        // services, which reports DWELL after the loitering delay.
        if ((request.initialTrigger & GeofencingRequest.INITIAL_TRIGGER_ENTER) != 0) {
            sendInitialEnter(context, request.geofences, pendingIntent);
        }
        return new PendingResult<>(new Status(0));
    }

    /** Removes every fence: the app registers all of its fences with the one PendingIntent. */
    public PendingResult<Status> removeGeofences(GoogleApiClient client, PendingIntent pendingIntent) {
        checkPermission(client.getContext());
        geofences.clear();
        return new PendingResult<>(new Status(0));
    }

    private static void checkPermission(Context context) {
        if (context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid())
                != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Geofencing needs ACCESS_FINE_LOCATION");
        }
    }

    private static void sendInitialEnter(Context context, List<Geofence> added, PendingIntent pendingIntent) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location here = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (here == null) {
            here = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (here == null) {
            return;
        }
        ArrayList<String> inside = new ArrayList<>();
        float[] distance = new float[1];
        for (Geofence geofence : added) {
            Location.distanceBetween(here.getLatitude(), here.getLongitude(), geofence.latitude, geofence.longitude, distance);
            if (distance[0] <= geofence.radius) {
                inside.add(geofence.requestId);
            }
        }
        if (inside.isEmpty()) {
            return;
        }
        Intent event = new Intent()
                .putExtra(GeofencingEvent.EXTRA_TRANSITION, Geofence.GEOFENCE_TRANSITION_ENTER)
                .putStringArrayListExtra(GeofencingEvent.EXTRA_REQUEST_IDS, inside);
        try {
            pendingIntent.send(context, 0, event);
        } catch (PendingIntent.CanceledException e) {
            Log.w("GeofencingApi", "the app's PendingIntent was cancelled");
        }
    }
}
