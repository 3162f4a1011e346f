/*
 * Robolectric tests for the map settings screen, and for the tile setup that the map applies from
 * the stored choices. click() checks each control: it clears sticky EventBus events, clicks, then
 * requires the setting to be stored and exactly the expected one of three event types to be
 * present as a sticky event, or none of them when the expected event is null. The second test
 * drives MapSettingsPresenterImpl directly while a map opened with MapScreenTest.open is shown, so
 * the posted events reach that map and its overlay and map type can be inspected.
 */
package com.ixralin.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.UrlTileProvider;
import com.ixralin.R;
import com.ixralin.TestSupport;
import com.ixralin.activities.MainActivity_;
import com.ixralin.enums.AnimationDirection;
import com.ixralin.enums.MapTagType;
import com.ixralin.eventbus.event.Events;
import com.ixralin.fragments.MapFragment_;
import com.ixralin.fragments.MapSettingsFragment;
import com.ixralin.fragments.MapSettingsFragment_;
import com.ixralin.presenters.impls.MapSettingsPresenterImpl;
import com.ixralin.utils.Prefs;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;
import java.util.function.BooleanSupplier;

/** Map settings and the tile types they choose, as the map applies them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapSettingsTest {

    private ActivityController<MainActivity_> mController;
    private MainActivity_ mActivity;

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

    /** Clicks the view and tells whether the setting was stored and (only) the given event posted. */
    private void click(int id, BooleanSupplier stored, Class<?> event) {
        // Clearing first stops a sticky event left by an earlier click from passing for this one.
        EventBus.getDefault().removeAllStickyEvents();
        mActivity.findViewById(id).performClick();
        TestSupport.waitUntil(() -> true);
        assertTrue("stored: " + mActivity.getResources().getResourceEntryName(id), stored.getAsBoolean());
        // All three types are checked on every click: the expected one must be present and the
        // others absent, so with a null event, as for speedToggle, every type must be absent.
        for (Class<?> type : new Class<?>[]{Events.MapViewUpdateTilesEvent.class, Events.ResetMarkers.class, Events.UpdateVectors.class}) {
            assertEquals(type.getSimpleName() + " after " + mActivity.getResources().getResourceEntryName(id),
                    type == event, EventBus.getDefault().getStickyEvent(type) != null);
        }
    }

    @Test
    public void eachControlPersistsAndPostsItsEvent() {
        mActivity.changeFragment(MapSettingsFragment_.builder().build(), false, false, AnimationDirection.FROM_RIGHT_TO_LEFT);
        TestSupport.waitUntil(() -> mActivity.findViewById(R.id.svRoot) != null);
        // nothing saved yet: Google streets is stored and checked, tag types hidden
        assertEquals(MapSettingsFragment.MAP_OPTION_GOOGLE_STREETS, Prefs.getInt(mActivity, "map_type"));
        assertTrue(((CompoundButton) mActivity.findViewById(R.id.googleMapStreets)).isChecked());
        assertEquals(View.GONE, mActivity.findViewById(R.id.llMapTagTypes).getVisibility());

        // Tile source and traffic post MapViewUpdateTilesEvent, and the address layer posts
        // UpdateVectors. The info-window and tag-content toggles post nothing, while the Waze
        // navigation choice posts ResetMarkers.
        click(R.id.openStreetMap, () -> Prefs.getInt(mActivity, "map_type") == MapSettingsFragment.MAP_OPTION_OSM, Events.MapViewUpdateTilesEvent.class);
        click(R.id.ixralinTrafficToggle, () -> Prefs.getMapShowTraffic(mActivity), Events.MapViewUpdateTilesEvent.class);
        click(R.id.showAddressLayer, () -> Prefs.getMapShowAddress(mActivity), Events.UpdateVectors.class);
        click(R.id.speedToggle, () -> Prefs.getShowSpeedInMapInfoWindow(mActivity), null);
        click(R.id.driverIgnitionStateToggle, () -> Prefs.getShowIgnitionStateInMapInfoWindow(mActivity), null);
        click(R.id.speedOrStopTimeToggle, () -> Prefs.getSpeedOrStopDurationMapTag(mActivity), null);
        click(R.id.rbNavWaze, () -> Prefs.getNavOption(mActivity) == MapSettingsPresenterImpl.NavOptions.WAZE.getIntValue(), Events.ResetMarkers.class);
        // the vehicle card turns every info window field on
        click(R.id.vehicleCardToggle, () -> Prefs.getShowDriverNameInMapInfoWindow(mActivity) && Prefs.getShowDriverGsmInMapInfoWindow(mActivity)
                && Prefs.getShowInitialIgnitionInMapInfoWindow(mActivity) && Prefs.getShowLastIgnitionInMapInfoWindow(mActivity)
                && Prefs.getShowVehicleLabelInMapInfoWindow(mActivity) && Prefs.getShowBatteryLevelInMapInfoWindow(mActivity), null);
        click(R.id.showMapTagToggle, () -> Prefs.getShowMapTag(mActivity), Events.ResetMarkers.class);
        // The tag-type rows become visible only once tags are turned on.
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.llMapTagTypes).getVisibility());
        click(R.id.tbMapTagPlate, () -> Prefs.showMapTagType(mActivity, MapTagType.PLATE), Events.ResetMarkers.class);
        click(R.id.rbShowDriverTag, () -> Prefs.showMapTagType(mActivity, MapTagType.DRIVER), Events.ResetMarkers.class);
        // turning tags off clears every tag type
        click(R.id.showMapTagToggle, () -> !Prefs.getShowMapTag(mActivity) && !Prefs.showMapTagType(mActivity, MapTagType.PLATE)
                && !Prefs.showMapTagType(mActivity, MapTagType.DRIVER), Events.ResetMarkers.class);
    }

    @Test
    public void tileTypesPutTheirOverlayOnTheMap() {
        // The presenter is built with null as its first argument. The tile type and traffic are
        // stored before the map opens, so the map reads them when it is created.
        MapSettingsPresenterImpl settings = new MapSettingsPresenterImpl(null, mActivity);
        settings.setMapTileType(MapSettingsFragment.MAP_OPTION_NEWMOBILIZ);
        Prefs.setMapShowTraffic(mActivity, true);
        GoogleMap map = MapScreenTest.open(mActivity, MapFragment_.builder().build(), 8);
        TestSupport.waitUntil(() -> map.getTileOverlays().size() == 1);
        // Tiles come from the overlay, so the base map type is NONE, and traffic is drawn on top.
        assertEquals(GoogleMap.MAP_TYPE_NONE, map.getMapType());
        assertTrue(map.isTrafficEnabled());
        // tileUrl takes x, y and then zoom, while the URL puts zoom first: x 17, y 11 and zoom 5
        // end in 5/17/11.png. At zoom 20 this provider gives no URL.
        assertEquals("http://tiles.fleetmap.example/app/v3/street/standard/5/17/11.png", tileUrl(map, 17, 11, 5));
        assertNull(((UrlTileProvider) map.getTileOverlays().get(0).getTileProvider()).getTileUrl(0, 0, 20));

        // the settings' event reaches the shown map, which swaps the overlay
        settings.setMapTileType(MapSettingsFragment.MAP_OPTION_OSM);
        // Switching to OSM replaces the overlay, so the count stays at one.
        TestSupport.waitUntil(() -> map.getTileOverlays().size() == 1 && tileUrl(map, 1, 2, 3).contains("openstreetmap"));
        assertEquals("https://tile.openstreetmap.de/3/1/2.png", tileUrl(map, 1, 2, 3));

        // 97: Google satellite tiles while remote config allows them, else the built-in hybrid map
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("request_google_satellite_tile_from_mt", true));
        settings.setMapTileType(MapSettingsFragment.MAP_OPTION_GOOGLE_SATELLITE);
        TestSupport.waitUntil(() -> map.getTileOverlays().size() == 1 && tileUrl(map, 1, 2, 3).contains("mt0.google.com"));
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("request_google_satellite_tile_from_mt", false));
        settings.setMapTileType(MapSettingsFragment.MAP_OPTION_GOOGLE_SATELLITE);
        // With the remote flag false, the satellite choice uses the built-in hybrid map type and
        // no overlay.
        TestSupport.waitUntil(() -> map.getMapType() == GoogleMap.MAP_TYPE_HYBRID);
        assertTrue(map.getTileOverlays().isEmpty());
    }

    /**
     * String.valueOf turns a null URL into the text "null", so the contains() checks in the waits
     * do not throw.
     */
    private static String tileUrl(GoogleMap map, int x, int y, int zoom) {
        return String.valueOf(((UrlTileProvider) map.getTileOverlays().get(0).getTileProvider()).getTileUrl(x, y, zoom));
    }
}
