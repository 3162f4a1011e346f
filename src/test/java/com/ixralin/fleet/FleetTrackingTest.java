/*
 * Tests the fleet tracking list inside the main activity under Robolectric, with fine location
 * granted and GPS enabled on a shadowed LocationManager. showFleetTracking builds MainActivity_,
 * swaps the fragment in, and waits until the list's cursor rows hold all eight plates; later steps
 * compare plates() with expected lists in the same order. Server data is changed between polls by
 * removing entries from BackendServer's vehicles array, and the main looper is then moved 12
 * seconds ahead so the fragment's timed reload picks up the change. Other tests click the filter
 * buttons, send the tracking-state broadcast, set a last known location for the nearby filter, or
 * follow clicks to the activities they start.
 */
package com.ixralin.fleet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixralin.R;
import com.ixralin.TestSupport;
import com.ixralin.activities.MainActivity_;
import com.ixralin.activities.VehicleDetailsActivity_;
import com.ixralin.enums.AnimationDirection;
import com.ixralin.fragments.FleetTrackingFragment;
import com.ixralin.fragments.FleetTrackingFragment_;
import com.ixralin.stubs.BackendServer;
import com.ixralin.ui.bluetooth_sensor_vehicles.BluetoothSensorVehiclesActivity;
import com.ixralin.ui.bluetooth_sensor_vehicles.detail.BluetoothSensorVehiclesDetailActivity;
import com.ixralin.utils.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The fleet tracking screen in the main screen after a login, on the stand-in server's vehicles
 * (company 10: eight vehicles, two stopped, two idle, three moving).
 */
@RunWith(RobolectricTestRunner.class)
public class FleetTrackingTest {

    /**
     * Plates in ascending order, as the list shows them after a full load, so comparing with this
     * list also checks the sort.
     */
    private static final List<String> ALL_PLATES = Arrays.asList("34 ABC 123", "34 DEF 321", "34 GHJ 987",
            "34 KLM 789", "34 MNO 246", "34 PRS 135", "34 TRK 456", "34 ZYX 654");

    private Context mContext;
    private ShadowLocationManager mLocationManager;
    private MainActivity_ mActivity;
    private FleetTrackingFragment mFragment;
    private ListView mList;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        TestSupport.signIn("demo", "demo123");
        // Without this grant and the enabled GPS provider, the nearby button could not reach a
        // location; the GPS test turns the provider off again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The shadow lets tests switch the provider and set its last known location.
        mLocationManager = shadowOf((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE));
        mLocationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** Shows the screen as the main screen does, and waits for the server's list. */
    private void showFleetTracking() {
        mActivity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        mFragment = FleetTrackingFragment_.builder().build();
        mActivity.changeFragment(mFragment, false, false, AnimationDirection.FROM_RIGHT_TO_LEFT);
        // The fragment change is committed later, so its view is null until then.
        TestSupport.waitUntil(() -> mFragment.getView() != null);
        mList = mFragment.getView().findViewById(R.id.lvFleetTracking);
        // Waiting for every plate means the first server load is complete before any test step
        // runs.
        waitForPlates(ALL_PLATES);
    }

    private List<String> plates() {
        List<String> plates = new ArrayList<>();
        for (int i = 0; i < mList.getCount(); i++) {
            // Each item is read as a Cursor positioned on that row, so its plate is read at once,
            // before the next position is asked for.
            Cursor cursor = (Cursor) mList.getItemAtPosition(i);
            // getColumnIndexOrThrow makes a missing plate column fail loudly instead of returning
            // -1.
            plates.add(cursor.getString(cursor.getColumnIndexOrThrow("plate")));
        }
        return plates;
    }

    private void waitForPlates(List<String> plates) {
        // List equality compares order as well as content, so a missing, extra or reordered plate
        // keeps the wait going.
        TestSupport.waitUntil(() -> plates.equals(plates()));
    }

    private void click(int id) {
        mFragment.getView().findViewById(id).performClick();
    }

    /**
     * The generic return type spares callers a cast; it returns null when the id is not in that
     * row.
     */
    private static <T extends View> T row(View parent, int id) {
        return parent.findViewById(id);
    }

    @Test
    public void listShowsTheServersVehiclesSortedByPlateAndPollsEvery12Seconds() {
        showFleetTracking();
        // Row views are built straight from the adapter, which gives the bound row without
        // depending on the list's layout.
        View first = mList.getAdapter().getView(0, null, mList);
        assertEquals("34 ABC 123", ((TextView) row(first, R.id.tvPlate)).getText().toString());
        assertEquals("Mehmet Kaya", ((TextView) row(first, R.id.tvDriverName)).getText().toString());
        assertEquals(View.INVISIBLE, row(first, R.id.flLabel).getVisibility());
        // Position 7 is the last plate, 34 ZYX 654.
        View last = mList.getAdapter().getView(7, null, mList);
        assertEquals("-", ((TextView) row(last, R.id.tvLastSignalTime)).getText().toString());
        assertEquals(View.VISIBLE, row(last, R.id.ivGsmNotification).getVisibility());

        // the server loses a vehicle: the next poll, 12 s later, shows it
        BackendServer server = BackendServer.start();
        // Index 0 of the server's array is 34 KLM 789, the plate removed from the expected list
        // below, so the server's order is not the list's plate order.
        server.array("vehicles").remove(0);
        // Twelve seconds on the main looper lets the fragment's poll run once; without it the old
        // list would stay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        List<String> rest = new ArrayList<>(ALL_PLATES);
        rest.remove("34 KLM 789");
        waitForPlates(rest);
    }

    @Test
    public void filterButtonsAndTheTrackingStateBroadcastFilterByState() {
        showFleetTracking();
        // Stopped, idle and moving cover seven plates; 34 ZYX 654 falls in none of them, so only
        // the all filter shows it.
        click(R.id.btnVehiclesStopped);
        waitForPlates(Arrays.asList("34 ABC 123", "34 GHJ 987"));
        click(R.id.btnVehiclesIdle);
        waitForPlates(Arrays.asList("34 PRS 135", "34 TRK 456"));
        click(R.id.btnVehiclesMoving);
        waitForPlates(Arrays.asList("34 DEF 321", "34 KLM 789", "34 MNO 246"));
        click(R.id.btnVehiclesAll);
        waitForPlates(ALL_PLATES);

        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(mContext);
        // The broadcast's STATE_IDLE extra applies the same filter as the idle button.
        broadcasts.sendBroadcast(new Intent(FleetTrackingFragment.FLEET_TRACKING_STATE)
                .putExtra(FleetTrackingFragment.FLEET_TRACKING_STATE, FleetTrackingFragment.STATE_IDLE));
        waitForPlates(Arrays.asList("34 PRS 135", "34 TRK 456"));
        // the next poll keeps the broadcast's filter
        BackendServer.start().array("vehicles").remove(7);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        waitForPlates(Arrays.asList("34 TRK 456"));
        // A broadcast without the extra goes back to every vehicle, and 34 PRS 135 stays gone
        // because the server no longer has it.
        broadcasts.sendBroadcast(new Intent(FleetTrackingFragment.FLEET_TRACKING_STATE));
        List<String> rest = new ArrayList<>(ALL_PLATES);
        rest.remove("34 PRS 135");
        waitForPlates(rest);
    }

    @Test
    public void nearbyListsTheVehiclesWithinTheDistanceOfTheLastKnownLocation() {
        // The last known location is set before the screen opens; these coordinates match the
        // marker of vehicle 1001 in the details test.
        Location taksim = new Location(LocationManager.GPS_PROVIDER);
        taksim.setLatitude(41.0370);
        taksim.setLongitude(28.9850);
        taksim.setTime(System.currentTimeMillis());
        mLocationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, taksim);
        // The distance is stored before the screen reads it.
        Prefs.saveNearbyDistance(mContext, 5);
        showFleetTracking();

        click(R.id.btnVehiclesNearby);
        waitForPlates(Arrays.asList("34 ABC 123", "34 GHJ 987", "34 KLM 789"));
        // the next poll asks for the nearby vehicles again
        BackendServer.start().array("vehicles").remove(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        waitForPlates(Arrays.asList("34 ABC 123", "34 GHJ 987"));
        // a state filter after nearby reloads the whole list first
        click(R.id.btnVehiclesStopped);
        // Both stopped vehicles are also among the nearby ones, so this list equals the nearby
        // list.
        waitForPlates(Arrays.asList("34 ABC 123", "34 GHJ 987"));
    }

    @Test
    public void nearbyWithoutALocationOrWithGpsOffShowsTheGpsToast() {
        showFleetTracking();
        // No last known location is set in this test, so nearby shows the GPS toast even though
        // the provider is on.
        click(R.id.btnVehiclesNearby);
        assertEquals(mContext.getString(R.string.gps_disabled), ShadowToast.getTextOfLatestToast());
        // Resetting means the next assertion sees a new toast and not the first one.
        ShadowToast.reset();
        mLocationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        click(R.id.btnVehiclesNearby);
        assertEquals(mContext.getString(R.string.gps_disabled), ShadowToast.getTextOfLatestToast());
        // Neither refused attempt changed the list.
        assertEquals(ALL_PLATES, plates());
    }

    @Test
    public void rowOpensVehicleDetailsWithItsIdAndPlate() {
        showFleetTracking();
        // Position 2 is 34 GHJ 987, whose vehicle id is 1006; the row click passes both as extras
        // named after the details activity's fields.
        mList.performItemClick(mList.getAdapter().getView(2, null, mList), 2, mList.getItemIdAtPosition(2));
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(VehicleDetailsActivity_.class.getName(), intent.getComponent().getClassName());
        assertEquals(1006, intent.getIntExtra("mVehicleId", 0));
        assertEquals("34 GHJ 987", intent.getStringExtra("mVehiclePlate"));
        // Building the started intent checks that the plate reaches the details header.
        VehicleDetailsActivity_ details = Robolectric.buildActivity(VehicleDetailsActivity_.class, intent).setup().get();
        assertEquals("34 GHJ 987", ((TextView) details.findViewById(R.id.tvVehiclePlate)).getText().toString());
    }

    @Test
    public void fabOpensBluetoothSensorVehiclesWhoseRowOpensTheSensorValues() {
        showFleetTracking();
        click(R.id.fabShowBluetoothSensors);
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(BluetoothSensorVehiclesActivity.class.getName(), intent.getComponent().getClassName());
        BluetoothSensorVehiclesActivity list = Robolectric.buildActivity(BluetoothSensorVehiclesActivity.class, intent).setup().get();
        ListView vehicles = list.findViewById(R.id.lvBluetoothSensorVehicles);
        // only company 10's vehicles carry a sensor here
        TestSupport.waitUntil(() -> vehicles.getCount() == 2);
        // The first row is clicked with a null view, which is enough to start the detail activity.
        vehicles.performItemClick(null, 0, 0);

        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(BluetoothSensorVehiclesDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        BluetoothSensorVehiclesDetailActivity detail = Robolectric.buildActivity(BluetoothSensorVehiclesDetailActivity.class, detailIntent).setup().get();
        // The title is the clicked vehicle's sensor identifier.
        assertEquals("7C:2F:80:11:A4:01", detail.getSupportActionBar().getTitle().toString());
        // The rows have no id to look up, so the RecyclerView is taken as the first child of the
        // content view.
        RecyclerView rows = (RecyclerView) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0);
        // name, id, type, temperature, humidity, battery, last signal date, address
        TestSupport.waitUntil(() -> rows.getAdapter().getItemCount() == 8);
        // The holder is created and bound by hand at position 7, the address row, so the check
        // does not rely on scrolling or layout.
        RecyclerView.ViewHolder address = rows.getAdapter().createViewHolder(rows, 0);
        rows.getAdapter().bindViewHolder(address, 7);
        // the address of the newest reading
        assertEquals("Istiklal Cd., Beyoglu", ((TextView) address.itemView.findViewById(R.id.textViewValue)).getText().toString());
    }

    @Test
    public void anExpiredSessionShowsTheServerError() {
        showFleetTracking();
        // Overwriting the stored token makes the next request carry a session the server does not
        // accept.
        Prefs.put(mContext, Prefs.PREF_TOKEN, "expired");
        // Calling onRefresh reloads at once instead of waiting for the 12 second poll.
        mFragment.onRefresh();
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(android.R.id.message));
        // The failed refresh leaves the earlier rows in place.
        assertEquals(ALL_PLATES, plates());
    }
}
