/*
 * Checks MainActivity's launch behaviour under Robolectric against a local MockWebServer that
 * CommonUtilities.SERVER_URL points to before each test. The dispatcher records every request as
 * path plus form body, so tests assert on strings like /token?outlet_id=1&token=…. It answers
 * /language with the languageAnswer JSON and every other path with an empty object. Geofence tests
 * fill geoDetailTable through DBAdapter before launch and then read the fences registered in
 * LocationServices.GeofencingApi.geofences. Tests that wait on asynchronous answers poll with
 * waitFor, which idles the main looper between sleeps.
 */
package com.talvania.theshavebarnj;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.iid.FirebaseInstanceId;
import com.talvania.theshavebarnj.helper.GeofenceHandler;
import com.talvania.theshavebarnj.receiver.NotificationBroadcastManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Robolectric gives each test a fresh application, so per-application state such as
     * preferences starts over.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    /**
     * Written by the server's dispatcher thread while the test thread reads it, hence a
     * copy-on-write list.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * The default answer has code "1" and names spanish. A test may replace it before launching.
     */
    private String languageAnswer = "{\"code\":\"1\",\"language\":\"spanish\"}";

    @Before
    public void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Joining path and form body with ? makes a POST read like a query string, e.g.
                // /autopilot?id=42.
                requests.add(request.getPath() + "?" + request.getBody().readUtf8());
                // Only the exact path /language gets languageAnswer; every other path gets an
                // empty JSON object.
                return new MockResponse().setBody(request.getPath().equals("/language") ? languageAnswer : "{}");
            }
        });
        server.start();
        // url("/") ends in a slash, as Retrofit's baseUrl requires. This static is set again in
        // each test because the server's port changes.
        CommonUtilities.SERVER_URL = server.url("/").toString();
        // Static state outlives a test, so the update flag and the registered fences are reset
        // before each one.
        GeofenceHandler.geoUpdateStatus = "0";
        LocationServices.GeofencingApi.geofences.clear();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    private MainActivity launch(Intent intent) {
        // setup runs create through resume, so the launch's synchronous work is done when this
        // returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds of 50 ms, about five seconds. On timeout it returns quietly, and the
        // assertion after it fails.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void insertRow(String name, String message, String latitude, int deleteStatus) {
        DBAdapter adapter = DBAdapter.getDBAdapterInstance(app);
        // Opens the database once so that onCreate makes geoDetailTable before the insert.
        adapter.createDataBase();
        // Values are positional in column order, with longitude -0.12 and radius 100 fixed.
        // Latitude goes in as text: SQLite's REAL affinity stores "51.5" as a number, but "north"
        // can't convert and stays text.
        adapter.getWritableDatabase().execSQL("INSERT INTO geoDetailTable VALUES (?, ?, ?, ?, ?, ?)",
                new Object[]{name, message, latitude, "-0.12", 100, deleteStatus});
    }

    private List<String> registeredIds() {
        // Read in registration order, which the list assertions depend on.
        return LocationServices.GeofencingApi.geofences.stream().map(Geofence::getRequestId).toList();
    }

    @Test
    public void launchSavesRedirectEnablesPushAndSendsToken() throws Exception {
        launch(new Intent());
        // Built from the same token the app reads, with outlet_id 1 coming from the default
        // CommonUtilities.outletId.
        String token = "/token?outlet_id=1&token=" + FirebaseInstanceId.getInstance().getToken();
        waitFor(() -> requests.contains(token));

        // The default is false, so this passes only if the launch stored true.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("CAN_REDIRECT", false));
        // The launch must have switched the push receiver's component state to enabled.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, NotificationBroadcastManager.class)));
        assertTrue(requests.contains(token));
    }

    @Test
    public void languageCodeOneSetsLocaleAndOpensLogin() throws Exception {
        MainActivity activity = launch(new Intent());
        // peek leaves the intent queued, so getNextStartedActivity below still finds it.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        // Compares the exact flag set, so any extra flag fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY, login.getFlags());
        // Checks the JVM default locale, so the switch must go through Locale.setDefault and not
        // only through resources.
        assertEquals("es", Locale.getDefault().getLanguage());
        assertFalse(activity.mProgressDialog.isShowing());
        // Form encoding escapes @ as %40.
        assertTrue(requests.contains("/language?outlet_id=1&email=demo%40shop.example&password=demo&type=language"));
    }

    @Test
    public void otherLanguageCodeStaysOnLaunch() throws Exception {
        // Code "0", with no language field at all.
        languageAnswer = "{\"code\":\"0\"}";
        MainActivity activity = launch(new Intent());
        // The progress dialog closing marks that the answer was handled.
        waitFor(() -> !activity.mProgressDialog.isShowing());

        assertFalse(activity.mProgressDialog.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void offlineShowsConnectionErrorAndCallsNothing() throws Exception {
        // With no active network, ConnectionDetector reports false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        launch(new Intent());
        // There is nothing to poll for, so a fixed wait gives any stray request time to arrive.
        Thread.sleep(300);

        assertEquals("Internet Connection Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertTrue(requests.isEmpty());
    }

    @Test
    public void notificationIdIsReportedOnlyWhenReal() throws Exception {
        // "null" and "" are expected to be ignored, leaving 42 as the only id that is reported.
        launch(new Intent().putExtra("id", "null"));
        launch(new Intent().putExtra("id", ""));
        launch(new Intent().putExtra("id", "42"));
        waitFor(() -> requests.contains("/autopilot?id=42"));

        // Counting every autopilot request also catches a report of "null" or "".
        assertEquals(1, requests.stream().filter(r -> r.startsWith("/autopilot")).count());
    }

    @Test
    public void pushMessageNotificationOpensLaunchWithItsId() {
        // Launching first enables the push receiver, as the first test checks.
        launch(new Intent());
        // Sends the push action with message and id extras.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message", "Sale today").putExtra("id", "7"));
        // Idling delivers the broadcast to the receiver.
        shadowOf(Looper.getMainLooper()).idle();

        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Sale today", notification.extras.getString(Notification.EXTRA_TEXT));
        // The intent inside the PendingIntent, which carries the id from the push.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("7", open.getStringExtra("id"));
    }

    /**
     * Five rows: Gone is skipped for its deleteStatus of 1, Bad stops the list, and Late after it
     * is never registered.
     */
    @Test
    public void activeRowsBecomeFencesUntilABadRow() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        insertRow("North", "Welcome to the north shop", "51.5", 0);
        insertRow("Gone", "Closed", "51.6", 1);
        insertRow("East", "East deal", "51.4", 0);
        insertRow("Bad", "Broken", "north", 0);
        insertRow("Late", "Late deal", "51.3", 0);
        launch(new Intent());

        // Request ids are a message's first ten characters, or the whole message when it is
        // shorter. "Welcome to the north shop" gives "Welcome to", and "East deal" stays whole.
        assertEquals(Arrays.asList("Welcome to", "East deal"), registeredIds());
        // 100 is the radius that insertRow writes.
        assertEquals(100f, LocationServices.GeofencingApi.geofences.get(0).radius, 0f);
        // The launch records in its own named preferences that fences were added.
        assertTrue(app.getSharedPreferences("com.talvania.theshavebarnj.SHARED_PREFERENCES_NAME", Context.MODE_PRIVATE)
                .getBoolean("com.talvania.theshavebarnj.GEOFENCES_ADDED_KEY", false));
    }

    @Test
    public void rowWithoutLatitudeEndsTheListOnce() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        insertRow("East", "East deal", "51.4", 0);
        // A real null latitude, rather than text, also ends the list, so only East is registered.
        insertRow("Bad", "Broken", null, 0);
        launch(new Intent());

        assertEquals(Arrays.asList("East deal"), registeredIds());
    }

    @Test
    public void changedFencesAreRemovedBeforeAdding() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A fence left from before. With the flag at "1" it must be removed, leaving only East.
        LocationServices.GeofencingApi.geofences.add(new Geofence.Builder().setRequestId("old").build());
        GeofenceHandler.geoUpdateStatus = "1";
        insertRow("East", "East deal", "51.4", 0);
        launch(new Intent());

        assertEquals(Arrays.asList("East deal"), registeredIds());
    }

    @Test
    public void withoutLocationPermissionNothingIsRegistered() {
        // No location permission is granted here, so nothing gets registered.
        insertRow("East", "East deal", "51.4", 0);
        launch(new Intent());

        assertTrue(registeredIds().isEmpty());
    }

    @Test
    public void insideAFenceNotifiesUntilExit() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // 0.0003 degrees of latitude is about 33 m north of North's centre, inside its 100 m
        // radius. East, 0.1 degrees away, is about 11 km off.
        here.setLatitude(51.5003);
        here.setLongitude(-0.12);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        insertRow("North", "Welcome to the north shop", "51.5", 0);
        insertRow("East", "East deal", "51.4", 0);
        launch(new Intent());
        // Runs whatever the launch posted to the main looper before the notifications are counted.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only North's notification is present, so East's fence did not fire.
        assertEquals(1, shadowOf(manager).size());
        // Looked up by the tag and id 0 that BroadcastDenimGeo posts with.
        Notification notification = shadowOf(manager).getNotification("Welcome to", 0);
        assertEquals("North", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Welcome to the north shop", notification.extras.getString(Notification.EXTRA_TEXT));

        // Builds an exit event for the same request id from the extras that
        // GeofencingEvent.fromIntent reads.
        app.sendBroadcast(new Intent(app, BroadcastDenimGeo.class)
                .putExtra(GeofencingEvent.EXTRA_TRANSITION, Geofence.GEOFENCE_TRANSITION_EXIT)
                .putStringArrayListExtra(GeofencingEvent.EXTRA_REQUEST_IDS, new ArrayList<>(Arrays.asList("Welcome to"))));
        shadowOf(Looper.getMainLooper()).idle();
        // Gone once the exit cancels that tag and id 0.
        assertNull(shadowOf(manager).getNotification("Welcome to", 0));
    }
}
