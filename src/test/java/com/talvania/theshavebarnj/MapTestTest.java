/*
 * Checks the MapTest store screen under Robolectric, each test launching it with one store's
 * extras and a chosen set of granted permissions. Coordinates arrive in parentheses with the sign
 * outside, such as -(12.5), and desc joins distance and phone with ||. The asserts expect latitude
 * -12.5, longitude 7.25, distance "2.5 km" and number 555. Map tests read the activity's googleMap
 * object; phone and mail tests click an icon and check the intent, permission request or toast
 * that follows.
 */
package com.talvania.theshavebarnj;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapTestTest {

    /**
     * With no permissions passed, nothing is granted.
     */
    private MapTest launch(String email, String... granted) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapTest.class)
                .putExtra("lati", "-(12.5)").putExtra("longi", "(7.25)").putExtra("title", "Barn North")
                .putExtra("desc", "2.5 km||555").putExtra("email", email);
        return Robolectric.buildActivity(MapTest.class, intent).setup().get();
    }

    private String text(MapTest activity, int id) {
        // Assumes the id names a TextView; any other view type fails the cast.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsStoreOnMapWithLocationLayer() {
        MapTest activity = launch("north@shop.example", Manifest.permission.ACCESS_FINE_LOCATION);

        assertEquals("Barn North", text(activity, R.id.store_name_text));
        // The store title is expected in two views.
        assertEquals("Barn North", text(activity, R.id.textview_palcename));
        assertEquals("2.5 km", text(activity, R.id.kilometer_text));
        assertEquals(activity.getString(R.string.store_locator), text(activity, R.id.label));
        GoogleMap map = activity.googleMap;
        // -(12.5) must be read as -12.5, and (7.25) as 7.25.
        assertEquals(-12.5, map.cameraTarget.latitude, 0);
        assertEquals(7.25, map.cameraTarget.longitude, 0);
        assertEquals(15f, map.zoom, 0);
        assertEquals("Barn North", map.markers.get(0).options.title);
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map.mapType);
        // All three layers are expected to be on with fine location granted.
        assertTrue(map.myLocationEnabled && map.trafficEnabled && map.getUiSettings().myLocationButtonEnabled);
    }

    @Test
    public void withoutLocationPermissionLayersStayOff() {
        GoogleMap map = launch("north@shop.example").googleMap;

        // Without the permission, only the store marker is added.
        assertEquals(1, map.markers.size());
        assertFalse(map.myLocationEnabled || map.trafficEnabled);
    }

    @Test
    public void phoneCallsTheStoreNumberWhenAllowed() {
        // The empty email doesn't matter here; only CALL_PHONE is granted.
        MapTest activity = launch("", Manifest.permission.CALL_PHONE);
        activity.findViewById(R.id.img_phone).performClick();

        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // 555 is the part of desc after ||.
        assertEquals("tel:555", call.getDataString());
    }

    @Test
    public void phoneAsksForCallPermissionFirst() {
        MapTest activity = launch("");
        activity.findViewById(R.id.img_phone).performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // 200 is the request code the screen asks with.
        assertEquals(200, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, request.requestedPermissions);
        // Robolectric records the permission prompt as a started activity. The null after it shows
        // that no call intent was started.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void mailOpensChooserForTheStoreAddress() {
        MapTest activity = launch("north@shop.example");
        activity.findViewById(R.id.img_mail).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The address goes in as a one-element array.
        assertArrayEquals(new String[]{"north@shop.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void mailWithoutAddressSaysSo() {
        launch("").findViewById(R.id.img_mail).performClick();

        // An empty email gives this toast instead of a chooser.
        assertEquals("Email not found", ShadowToast.getTextOfLatestToast());
    }
}
