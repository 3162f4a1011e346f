/*
 * Robolectric tests for the notification detail screen, reached by tapping a row of the
 * notifications list, and for the single-location map it opens. openDetail signs in, shows
 * NotificationsFragment_ in a new MainActivity_, waits for three rows, taps one, and builds
 * NotificationDetailActivity from the intent the tap started. row() joins a detail row's key and
 * value as "key: value". The second test also builds the detail activity directly with a null or
 * unparsable notificationModel extra to check the alert that closes it.
 */
package com.ixralin.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.ixralin.R;
import com.ixralin.TestSupport;
import com.ixralin.activities.MainActivity_;
import com.ixralin.enums.AnimationDirection;
import com.ixralin.fragments.NotificationsFragment_;
import com.ixralin.ui.map.SingleLocationMapActivity;
import com.ixralin.ui.notifications.NotificationDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A notification's detail opened from the list, and its point on the map.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationDetailTest {

    /** Opens the list of the last day and taps its row; the detail activity it starts. */
    private static NotificationDetailActivity openDetail(int row) {
        TestSupport.signIn("demo", "demo123");
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.changeFragment(NotificationsFragment_.builder().build(), false, false, AnimationDirection.FROM_RIGHT_TO_LEFT);
        // Exactly three laid-out rows are expected, so valid row arguments are 0 to 2.
        TestSupport.waitUntil(() -> main.findViewById(R.id.recyclerView) != null
                && ((RecyclerView) main.findViewById(R.id.recyclerView)).getChildCount() == 3);
        ((RecyclerView) main.findViewById(R.id.recyclerView)).getChildAt(row).performClick();
        // The tap's intent is only recorded by the shadow; building the activity from it is what
        // actually shows the detail.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(NotificationDetailActivity.class, intent).setup().get();
    }

    /**
     * Reads a laid-out child, so only rows currently shown can be read; a key "Plate" and value
     * "34 ABC 123" give "Plate: 34 ABC 123".
     */
    private static String row(RecyclerView rows, int i) {
        View row = rows.getChildAt(i);
        return ((TextView) row.findViewById(R.id.textViewKey)).getText() + ": "
                + ((TextView) row.findViewById(R.id.textViewValue)).getText();
    }

    @Test
    public void showsTheRowsAndOpensThePointOnTheMap() {
        NotificationDetailActivity detail = openDetail(0);
        RecyclerView rows = detail.findViewById(R.id.recyclerView);
        // The adapter holds nine rows, and row 2 shows the type code exactly as received.
        assertEquals(9, rows.getAdapter().getItemCount());
        assertEquals("Plate: 34 ABC 123", row(rows, 0));
        assertEquals("Type: ASIRI_HIZ_LIMITI_IHLALI", row(rows, 2));

        View mapButton = detail.findViewById(R.id.mapButton);
        // Row 0 has coordinates, so the map button is visible, and its click starts
        // SingleLocationMapActivity.
        assertEquals(View.VISIBLE, mapButton.getVisibility());
        mapButton.performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(SingleLocationMapActivity.class.getName(), intent.getComponent().getClassName());
        SingleLocationMapActivity mapActivity = Robolectric.buildActivity(SingleLocationMapActivity.class, intent).setup().get();
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) mapActivity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // Idling the main looper runs the getMapAsync callback, after which the map has one marker
        // titled with the place name and the camera is centred on its latitude.
        shadowOf(Looper.getMainLooper()).idle();
        Marker marker = map[0].getMarkers().get(0);
        assertEquals(1, map[0].getMarkers().size());
        assertEquals("Kadikoy, Istanbul", marker.getTitle());
        assertEquals(40.9903, marker.getPosition().latitude, 1e-9);
        assertEquals(29.0290, marker.getPosition().longitude, 1e-9);
        assertEquals(40.9903, map[0].getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void rules() {
        // without coordinates there is no map button
        NotificationDetailActivity detail = openDetail(2);
        // Row 2 has no coordinates, so the map button is GONE.
        assertEquals(View.GONE, detail.findViewById(R.id.mapButton).getVisibility());

        // a missing or unreadable model: the alert, whose OK closes the screen
        for (String model : new String[]{null, "not a notification"}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationDetailActivity.class);
            intent.putExtra("notificationModel", model);
            NotificationDetailActivity activity = Robolectric.buildActivity(NotificationDetailActivity.class, intent).setup().get();
            AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(activity.getString(R.string.msg_no_notification_detail),
                    ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
            alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());
        }
    }
}
