/*
 * Drives the vehicle details screen under Robolectric against BackendServer. Each test signs in,
 * builds the details activity for one vehicle id and plate, and waits until the fragment has
 * filled its location, CAN bus and property texts and the map shows one marker. Tests then read
 * the fragment's views, click its switches and buttons, and check either the screen or the
 * server's data for that vehicle, which the screen's commands change. The map is captured through
 * an asynchronous callback in open, and every helper reads through the current fragment and map.
 */
package com.ixralin.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.ixralin.R;
import com.ixralin.TestSupport;
import com.ixralin.activities.VehicleDetailsActivity_;
import com.ixralin.fragments.VehicleDetailsFragment;
import com.ixralin.stubs.BackendServer;
import com.ixralin.stubs.SocketServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

/**
 * The vehicle details screen opened as a fleet-list tap opens it, on the stand-in's vehicles of
 * company 10.
 */
@RunWith(RobolectricTestRunner.class)
public class VehicleDetailsTest {

    /**
     * Started in setUp for every test; details() reads its per-vehicle data, and the sync test
     * resets it so that the next request fails.
     */
    private BackendServer mServer;
    private VehicleDetailsFragment mFragment;
    /**
     * Set by the getMapAsync callback, so it is null until the map is ready; markers() treats null
     * as no markers.
     */
    private GoogleMap mMap;

    @Before
    public void setUp() {
        TestSupport.signIn("demo", "demo123");
        mServer = BackendServer.start();
    }

    /** Opens the details of the vehicle and waits for its controls and location. */
    private void open(int muId, String plate) {
        Context context = RuntimeEnvironment.getApplication();
        // setup() takes the activity through create, start and resume, with the id and plate set
        // as extras by the generated intent builder.
        VehicleDetailsActivity_ activity = Robolectric.buildActivity(VehicleDetailsActivity_.class,
                VehicleDetailsActivity_.intent(context).mVehicleId(muId).mVehiclePlate(plate).get()).setup().get();
        mFragment = (VehicleDetailsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        ((SupportMapFragment) mFragment.getChildFragmentManager().findFragmentById(R.id.mapContainer)).getMapAsync(map -> mMap = map);
        // All three texts and exactly one marker together mean both the details load and the map
        // are done, so later assertions need no wait; texts filled later, such as the sensors and
        // the tree summary, get their own waits.
        TestSupport.waitUntil(() -> text(R.id.tvLocationDetail).length() > 0 && text(R.id.tvCanbus).length() > 0
                && text(R.id.tvProperty).length() > 0 && markers().size() == 1);
    }

    private String text(int id) {
        return ((TextView) mFragment.getView().findViewById(id)).getText().toString();
    }

    private SwitchCompat control(int id) {
        return mFragment.getView().findViewById(id);
    }

    private List<Marker> markers() {
        return mMap == null ? Collections.emptyList() : mMap.getMarkers();
    }

    private JsonObject details(int muId) {
        // Details are keyed by the vehicle id as a string, so 1001 looks up "1001".
        return mServer.data().getAsJsonObject("vehicleDetails").getAsJsonObject(String.valueOf(muId));
    }

    @Test
    public void showsTheVehicleFromTheServer() {
        open(1001, "34 KLM 789");

        assertEquals("State: Moving", text(R.id.tvStateInfo));
        assertEquals("Speed: 42 km/h", text(R.id.tvSpeed));
        assertEquals("Driver: Ahmet Yilmaz", text(R.id.tvDriverName));
        assertTrue(text(R.id.tvCanbus), text(R.id.tvCanbus).contains("Engine RPM: 1850\n"));
        assertTrue(text(R.id.tvCanbus), text(R.id.tvCanbus).contains("Fuel (tank): 62.5"));
        assertTrue(text(R.id.tvLocationDetail).startsWith("Address: Cumhuriyet Cd., Taksim, Beyoglu"));
        // The sensor text is not part of open's wait condition, so it is awaited here before it is
        // compared.
        TestSupport.waitUntil(() -> text(R.id.tvSensors).length() > 0);
        assertEquals("Door: Closed\nSeat belt: Fastened", text(R.id.tvSensors));
        assertEquals("Ford Transit (2021)", text(R.id.tvProperty));
        TestSupport.waitUntil(() -> text(R.id.tvTreeSummary).length() > 0);
        assertEquals("Anadolu Logistics / Istanbul Europe (5 vehicles)", text(R.id.tvTreeSummary));
        LinearLayout notifications = mFragment.getView().findViewById(R.id.llNotifications);
        assertEquals(2, notifications.getChildCount());
        assertTrue(((TextView) notifications.getChildAt(0)).getText().toString().contains("Speed violation"));

        // open waited for exactly one marker, so index 0 is this vehicle's marker.
        Marker marker = markers().get(0);
        assertEquals(41.037, marker.getPosition().latitude, 1e-9);
        assertEquals(28.985, marker.getPosition().longitude, 1e-9);
        assertTrue(mFragment.isExternalLightsChecked());
        assertFalse(mFragment.isSirenChecked());
        // Vehicle 1001 offers valet mode; vehicle 1002 in a later test shows the same switch as
        // GONE.
        assertEquals(View.VISIBLE, control(R.id.swValetMode).getVisibility());
    }

    @Test
    public void switchingAControlSendsItsCommandAndFollowsTheVehicle() throws Exception {
        open(1001, "34 KLM 789");
        SwitchCompat siren = control(R.id.swSiren);

        // The click toggles the siren and sends its command to the server.
        siren.performClick();
        // The command is accepted; the next controls read shows it in progress.
        TestSupport.waitUntil(() -> details(1001).getAsJsonObject("outputs").get("siren").getAsBoolean());
        // The screen is only checked after the server has dropped the pending siren command,
        // because only then does it show the switch checked but disabled.
        TestSupport.waitUntil(() -> !details(1001).getAsJsonObject("commands").has("siren"));
        TestSupport.waitUntil(() -> mFragment.isSirenChecked() && !siren.isEnabled());

        // The vehicle has acknowledged it: a later reload of the screen frees the switch.
        long end = System.currentTimeMillis() + 10_000;
        // Each pass moves the main looper 15 seconds ahead so the screen's timed reload runs, and
        // the short sleep lets background answers arrive; the 10 second wall-clock limit fails the
        // test instead of letting it hang.
        while (!siren.isEnabled()) {
            assertTrue("still in progress", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            Thread.sleep(20);
        }
        assertTrue(mFragment.isSirenChecked());
        // Only the siren changed, so the immobilizer stays unchecked.
        assertFalse(mFragment.isImmobilizerChecked());
    }

    @Test
    public void valetModeIsSwitchedAtTheServer() {
        open(1003, "34 TRK 456");
        SwitchCompat valet = control(R.id.swValetMode);
        // Vehicle 1003 starts with valet mode on in the server data.
        assertTrue(valet.isChecked());

        valet.performClick();
        // The server's flag turning false shows that the click reached the server; the switch is
        // checked after that.
        TestSupport.waitUntil(() -> !details(1003).get("valetMode").getAsBoolean());
        assertFalse(valet.isChecked());
    }

    @Test
    public void aVehicleWithoutCanbusOrValetModeSaysSo() {
        open(1002, "34 ABC 123");

        assertEquals("No CAN bus data", text(R.id.tvCanbus));
        assertEquals(View.GONE, control(R.id.swValetMode).getVisibility());
        assertEquals("No notifications", ((TextView) ((LinearLayout) mFragment.getView()
                .findViewById(R.id.llNotifications)).getChildAt(0)).getText().toString());
    }

    @Test
    public void syncAsksTheVehicleAndAFailingAnswerReachesOnError() {
        open(1001, "34 KLM 789");
        // Kept so that the wait below can see the sync change the last signal time.
        String before = text(R.id.tvLastSignalTime);

        mFragment.getView().findViewById(R.id.btnSyncState).performClick();
        TestSupport.waitUntil(() -> !text(R.id.tvLastSignalTime).equals(before));

        // After the reset the same click must fail, and the failure surfaces as the toast awaited
        // below.
        mServer.reset(); // the session is gone
        mFragment.getView().findViewById(R.id.btnSyncState).performClick();
        TestSupport.waitUntil(() -> "The vehicle details could not be loaded.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aSocketPushMovesTheVehicleAndRefreshesTheScreen() throws Exception {
        open(1001, "34 KLM 789");
        // The wall-clock limit bounds the loop if the push never shows on the screen.
        long end = System.currentTimeMillis() + 15_000;
        // pushed once the screen has registered the vehicle on the socket
        while (!(Math.abs(markers().get(0).getPosition().latitude - 41.05) < 1e-9
                && mFragment.getView().findViewById(R.id.tvSocketRefresh).getVisibility() == View.VISIBLE)) {
            assertTrue("no socket push arrived", System.currentTimeMillis() < end);
            // The push is sent again on every pass, because one sent before the screen registered
            // the vehicle does not reach it.
            SocketServer.get().moveVehicle(1001, 41.05, 29.0, 90, 50, 2);
            // Idling the main looper lets the screen handle whatever the socket delivered before
            // the loop checks again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // The loop condition looks only at latitude and the refresh label, so the longitude is
        // checked once the loop ends.
        assertEquals(29.0, markers().get(0).getPosition().longitude, 1e-9);
    }
}
