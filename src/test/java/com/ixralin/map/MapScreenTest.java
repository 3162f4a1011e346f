/*
 * Robolectric tests, with native graphics so that marker bitmaps hold real pixels, for the live
 * map inside MainActivity_: marker icons and tag boxes, the info window, the left-menu selection,
 * socket pushes, map search, the my-location filter and an expired session. signIn builds a fresh
 * activity for each test, and close takes it through pause, stop and destroy. The static open
 * helper, which MapSettingsTest also uses, shows a MapFragment, gets its GoogleMap through
 * getMapAsync and waits for a given marker count. marker() and the pixel helpers then find markers
 * through the MapLocation held in each marker's tag.
 */
package com.ixralin.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.ixralin.R;
import com.ixralin.TestSupport;
import com.ixralin.activities.BaseActivity;
import com.ixralin.activities.MainActivity_;
import com.ixralin.activities.MapSearchActivity_;
import com.ixralin.enums.AnimationDirection;
import com.ixralin.enums.MapTagType;
import com.ixralin.enums.SideMenuSelectionType;
import com.ixralin.fragments.MapFragment;
import com.ixralin.fragments.MapFragment_;
import com.ixralin.pojos.MapLocation;
import com.ixralin.stubs.SocketServer;
import com.ixralin.utils.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** The live map, shown in the main screen after signing in, with data from the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapScreenTest {

    private ActivityController<MainActivity_> mController;
    private MainActivity_ mActivity;
    /**
     * Each test assigns mFragment and mMap inline in its call to open; marker() and the tap code
     * depend on both being set first.
     */
    private MapFragment mFragment;
    private GoogleMap mMap;

    @Before
    public void signIn() {
        TestSupport.signIn("demo", "demo123");
        mController = Robolectric.buildActivity(MainActivity_.class).setup();
        mActivity = mController.get();
    }

    /** Stops the screens, so that no map stays subscribed to the settings' events. */
    @After
    public void close() {
        mController.pause().stop().destroy();
    }

    /** Shows the map and waits for its markers. */
    static GoogleMap open(MainActivity_ activity, MapFragment fragment, int markers) {
        activity.changeFragment(fragment, false, false, AnimationDirection.FROM_RIGHT_TO_LEFT);
        TestSupport.waitUntil(() -> fragment.getView() != null);
        // A one-element array lets the lambda hand the map out. The callback may run later, so a
        // single wait covers both the map arriving and exactly `markers` markers being drawn; any
        // other count keeps waiting.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.mapContainer)).getMapAsync(m -> map[0] = m);
        TestSupport.waitUntil(() -> map[0] != null && map[0].getMarkers().size() == markers);
        return map[0];
    }

    /**
     * Linear search by plate through the markers' MapLocation tags. It returns null when no marker
     * has the plate, which the my-location test relies on.
     */
    private Marker marker(String plate) {
        for (Marker m : mMap.getMarkers()) {
            if (((MapLocation) m.getTag()).plate.equals(plate)) return m;
        }
        return null;
    }

    /**
     * Samples the icon's middle pixel using integer division, so a 49 by 64 bitmap is read at (24,
     * 32).
     */
    private static int centerColor(Marker marker) {
        Bitmap b = marker.getIcon().getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void markersOfTheSelectionWithStateIconsTagsZoomAndInfoWindow() {
        // Both info-window fields are turned on before the map opens, so the tapped marker's
        // window later shows the speed and driver lines.
        Prefs.setShowSpeedInMapInfoWindow(mActivity, true);
        Prefs.setShowDriverNameInMapInfoWindow(mActivity, true);
        mMap = open(mActivity, mFragment = MapFragment_.builder().build(), 8);

        // the company's eight vehicles, tagged with their locations, coloured by state, all shown
        Map<String, Integer> colours = new HashMap<>();
        colours.put("34 KLM 789", Color.rgb(0, 160, 60));   // state 2
        colours.put("34 TRK 456", Color.rgb(240, 200, 0));  // state 1
        colours.put("34 ABC 123", Color.rgb(20, 20, 20));   // state 0
        colours.put("34 ZYX 654", Color.rgb(150, 40, 180)); // state 4, GSM disconnected
        // Only four of the eight plates are checked. The assertion message is the plate, so a
        // failure names the vehicle, and HashMap order does not matter.
        for (Map.Entry<String, Integer> e : colours.entrySet()) {
            assertEquals(e.getKey(), e.getValue().intValue(), centerColor(marker(e.getKey())));
        }
        assertEquals(41.037, marker("34 KLM 789").getPosition().latitude, 1e-9);
        // After the markers are drawn, the camera must have zoomed so that the visible bounds
        // contain every marker.
        LatLngBounds shown = mMap.getProjection().getVisibleRegion().latLngBounds;
        for (Marker m : mMap.getMarkers()) {
            assertTrue("re-zoomed to show " + m.getTitle(), shown.contains(m.getPosition()));
        }

        // a tap on a marker opens its info window with the fields turned on
        Point p = mMap.getProjection().toScreenLocation(marker("34 PRS 135").getPosition());
        View surface = mFragment.getChildFragmentManager().findFragmentById(R.id.mapContainer).getView();
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, p.x, p.y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("34 PRS 135", ((TextView) mFragment.getView().findViewById(R.id.tvInfoPlate)).getText().toString());
        assertEquals("Speed: 0 km/h", ((TextView) mFragment.getView().findViewById(R.id.tvInfoSpeed)).getText().toString());
        assertEquals("Driver name: Burak Celik", ((TextView) mFragment.getView().findViewById(R.id.tvInfoDriverName)).getText().toString());
        assertEquals(View.GONE, mFragment.getView().findViewById(R.id.tvInfoDriverGsm).getVisibility());

        // a vehicle picked in the left menu: the map shows its location only
        Prefs.saveSelectedItem(mActivity, SideMenuSelectionType.VEHICLE.getValue(), 1003);
        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent(BaseActivity.ACTION_SELECTED_ITEM_CHANGED));
        TestSupport.waitUntil(() -> mMap.getMarkers().size() == 1 && marker("34 TRK 456") != null);
    }

    /** The rows of the marker's icon that hold some of a tag box's white. */
    private static int whiteRows(Marker marker) {
        Bitmap b = marker.getIcon().getBitmap();
        int rows = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                if (b.getPixel(x, y) == Color.WHITE) {
                    rows++;
                    break;
                }
            }
        }
        return rows;
    }

    @Test
    public void tagBoxBelowTheArrowHoldsEveryLine() {
        // Tags are turned on with two line types, plate and speed, before the map opens, so every
        // marker is drawn with a two-line box.
        Prefs.setShowMapTag(mActivity, true);
        Prefs.setShowMapTagType(mActivity, MapTagType.PLATE, true);
        Prefs.setShowMapTagType(mActivity, MapTagType.SPEED, true);
        mMap = open(mActivity, mFragment = MapFragment_.builder().build(), 8);
        // heading 0 puts the two lines below the arrow, heading 90 above it, in boxes of one size
        assertTrue(whiteRows(marker("34 KLM 789")) > 0);
        // Comparing white-row counts compares box heights, whichever side of the arrow the box
        // sits on.
        assertEquals(whiteRows(marker("34 KLM 789")), whiteRows(marker("34 ZYX 654")));
    }

    @Test
    public void socketPushMovesTheMarker() throws Exception {
        mMap = open(mActivity, mFragment = MapFragment_.builder().build(), 8);
        Marker m = marker("34 ABC 123");
        // as a device report arrives: pushed to the app once it has registered its vehicles
        long end = System.currentTimeMillis() + 15_000;
        while (!(Math.abs(m.getPosition().latitude - 41.05) < 1e-9 && mFragment.getView().findViewById(R.id.tvSocketRefresh).getVisibility() == View.VISIBLE)) {
            assertTrue("no socket push arrived", System.currentTimeMillis() < end);
            SocketServer.get().moveVehicle(1002, 41.05, 29.01, 90, 35, 2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // The same Marker object moved, so the push updated it in place rather than replacing it.
        assertSame(m, marker("34 ABC 123"));
        assertEquals(29.01, m.getPosition().longitude, 1e-9); // moved, not redrawn by a poll
        assertEquals(Color.rgb(0, 160, 60), centerColor(m)); // state 2 now

        // leaving the map unregisters the vehicles and closes the socket
        mActivity.changeFragment(new Fragment(), false, false, AnimationDirection.FROM_RIGHT_TO_LEFT);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        SocketServer.get().moveVehicle(1002, 41.06, 29.02, 90, 35, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(41.05, m.getPosition().latitude, 1e-9);
    }

    @Test
    public void pickedSearchResultZoomsTheMap() {
        mMap = open(mActivity, mFragment = MapFragment_.builder().build(), 8);
        // The search menu item starts MapSearchActivity_ with a bbox_extra of POLYGON((...)) text
        // made only of digits, minus signs, dots, commas and spaces.
        shadowOf(mActivity).clickMenuItem(R.id.actionMapSearch);
        Intent search = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(MapSearchActivity_.class.getName(), search.getComponent().getClassName());
        assertTrue(search.getStringExtra("bbox_extra").matches("POLYGON\\(\\([-0-9. ,]+\\)\\)"));

        // The search activity is built from the captured intent, so it receives the same bounding
        // box.
        MapSearchActivity_ searchActivity = Robolectric.buildActivity(MapSearchActivity_.class, search).setup().get();
        ListView results = searchActivity.findViewById(R.id.lvMapSearchResults);
        ((EditText) searchActivity.findViewById(R.id.etMapSearch)).setText("kadik");
        TestSupport.waitUntil(() -> results.getAdapter().getCount() == 1);
        assertEquals("Kadikoy Iskele (Adres)", results.getAdapter().getItem(0));
        ((EditText) searchActivity.findViewById(R.id.etMapSearch)).setText("34 ghj");
        TestSupport.waitUntil(() -> results.getAdapter().getCount() == 1 && results.getAdapter().getItem(0).toString().startsWith("34 GHJ 987"));
        results.performItemClick(null, 0, 0);
        assertTrue(searchActivity.isFinishing());

        // The finished search's result intent is delivered back to the main activity as its
        // result. The camera is then centred on 41.026, 29.015 at exactly zoom 16, since the delta
        // is 0.
        shadowOf(mActivity).receiveResult(search, Activity.RESULT_OK, shadowOf(searchActivity).getResultIntent());
        CameraPosition camera = mMap.getCameraPosition();
        assertEquals(41.026, camera.target.latitude, 1e-6);
        assertEquals(29.015, camera.target.longitude, 1e-6);
        assertEquals(16f, camera.zoom, 0f);
    }

    @Test
    public void myLocationKeepsTheNearMarkers() {
        // Location permissions are granted before the map opens, and the zoom with all eight
        // markers visible is recorded for comparison.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        mMap = open(mActivity, mFragment = MapFragment_.builder().build(), 8);
        float zoomAll = mMap.getCameraPosition().zoom;
        shadowOf(mActivity).clickMenuItem(R.id.actionMyLocation);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.5);
        here.setLongitude(29.65);
        LocationManager locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        // The GPS fix at 40.5, 29.65 filters the markers to 7, dropping 34 ZYX 654, and zooms in
        // further than the all-markers view while keeping every remaining marker visible.
        shadowOf(locationManager).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();

        // only the airport vehicle is more than 100 km away
        assertEquals(7, mMap.getMarkers().size());
        assertNull(marker("34 ZYX 654"));
        assertTrue(mMap.getCameraPosition().zoom > zoomAll);
        LatLngBounds shown = mMap.getProjection().getVisibleRegion().latLngBounds;
        for (Marker m : mMap.getMarkers()) {
            assertTrue(shown.contains(m.getPosition()));
        }
    }

    @Test
    public void expiredSessionShowsTheServerErrorAndTheSocketRefusesIt() throws Exception {
        mMap = open(mActivity, mFragment = MapFragment_.builder().build(), 8);
        // The TestSupport server is reset right after the map opens.
        TestSupport.server().reset(); // the session is gone before the socket registers
        Marker m = marker("34 ABC 123");
        // Thirty rounds of about 100 ms of looper time each must not move the marker, so it stays
        // at latitude 41.043.
        for (int i = 0; i < 30; i++) {
            SocketServer.get().moveVehicle(1002, 41.05, 29.01, 90, 35, 2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(41.043, m.getPosition().latitude, 1e-9);
        // the next poll is refused
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        TestSupport.waitUntil(() -> mActivity.getString(R.string.server_error).equals(ShadowToast.getTextOfLatestToast()));
        assertSame(m, marker("34 ABC 123"));
    }
}
