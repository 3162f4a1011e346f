package com.ixralin.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.ixralin.R;
import com.ixralin.TestSupport;
import com.ixralin.activities.MainActivity_;
import com.ixralin.enums.AnimationDirection;
import com.ixralin.fragments.MapFragment;
import com.ixralin.fragments.MapFragment_;
import com.ixralin.pojos.MapLocation;
import com.ixralin.utils.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The live map (J15-J18), shown in the main screen after signing in, with data from the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapScreenTest {

    private MainActivity_ mActivity;
    private MapFragment mFragment;
    private GoogleMap mMap;

    @Before
    public void showMap() {
        TestSupport.signIn("demo", "demo123");
        mActivity = Robolectric.buildActivity(MainActivity_.class).setup().get();
    }

    /** Shows the map and waits for its markers. */
    static GoogleMap open(MainActivity_ activity, MapFragment fragment, int markers) {
        activity.changeFragment(fragment, false, false, AnimationDirection.FROM_RIGHT_TO_LEFT);
        TestSupport.waitUntil(() -> fragment.getView() != null);
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.mapContainer)).getMapAsync(m -> map[0] = m);
        TestSupport.waitUntil(() -> map[0] != null && map[0].getMarkers().size() == markers);
        return map[0];
    }

    private Marker marker(String plate) {
        for (Marker m : mMap.getMarkers()) {
            if (((MapLocation) m.getTag()).plate.equals(plate)) return m;
        }
        return null;
    }

    private static int centerColor(Marker marker) {
        Bitmap b = marker.getIcon().getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void markersOfTheSelectionWithStateIconsTagsZoomAndInfoWindow() {
        Prefs.setShowSpeedInMapInfoWindow(mActivity, true);
        Prefs.setShowDriverNameInMapInfoWindow(mActivity, true);
        mMap = open(mActivity, mFragment = MapFragment_.builder().build(), 4);

        // the company's four vehicles, tagged with their locations, coloured by state
        Map<String, Integer> colours = new HashMap<>();
        colours.put("34 ABC 101", Color.rgb(0, 160, 60));   // state 2
        colours.put("34 DEF 202", Color.rgb(240, 200, 0));  // state 1
        colours.put("34 GHI 303", Color.rgb(20, 20, 20));   // state 0
        colours.put("06 JKL 404", Color.rgb(150, 40, 180)); // state 4, GSM disconnected
        LatLngBounds shown = mMap.getProjection().getVisibleRegion().latLngBounds;
        for (Map.Entry<String, Integer> e : colours.entrySet()) {
            Marker m = marker(e.getKey());
            assertNotNull(e.getKey(), m);
            assertEquals(e.getKey(), e.getValue().intValue(), centerColor(m));
            assertTrue("re-zoomed to show " + e.getKey(), shown.contains(m.getPosition()));
        }
        assertEquals(41.0082, marker("34 ABC 101").getPosition().latitude, 1e-9);

        // a tap on a marker opens its info window with the fields turned on
        Marker m = marker("34 ABC 101");
        m.showInfoWindow();
        shadowOf(Looper.getMainLooper()).idle();
        View window = ((View) mFragment.getView().findViewById(R.id.tvInfoPlate)).getRootView();
        assertEquals("34 ABC 101", ((TextView) mFragment.getView().findViewById(R.id.tvInfoPlate)).getText().toString());
        assertEquals("Speed: 54 km/h", ((TextView) mFragment.getView().findViewById(R.id.tvInfoSpeed)).getText().toString());
        assertEquals("Driver name: Ali Yilmaz", ((TextView) mFragment.getView().findViewById(R.id.tvInfoDriverName)).getText().toString());
        assertEquals(View.GONE, mFragment.getView().findViewById(R.id.tvInfoDriverGsm).getVisibility());
        assertNotNull(window);
    }
}
