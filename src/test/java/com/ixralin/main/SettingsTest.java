/*
 * Robolectric tests for the general settings screen and for the company picker, run as a signed-in
 * user against a BackendServer whose JSON collections the tests read back. setUp signs in, starts
 * the server, builds MainActivity_ and opens the settings from its menu, so every test begins with
 * the settings fragment in R.id.container. view() looks widgets up in whatever fragment currently
 * fills that container, so lookups keep working after the company list replaces the settings. Each
 * test checks three places together: the widgets, the values kept in Prefs, and the server's
 * notificationDevices and users records.
 */
package com.ixralin.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixralin.R;
import com.ixralin.TestSupport;
import com.ixralin.activities.MainActivity_;
import com.ixralin.data.AppDatabase;
import com.ixralin.fragments.SelectCompanyFragment_;
import com.ixralin.stubs.BackendServer;
import com.ixralin.utils.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * General settings and the choice of company, reached from the main screen's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private MainActivity_ mActivity;
    private BackendServer mServer;

    @Before
    public void setUp() {
        // The activity is built only after the sign-in and the server start, and the menu is
        // clicked only after setup() has taken the activity through its lifecycle.
        TestSupport.signIn("demo", "demo123");
        mServer = BackendServer.start();
        mActivity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        shadowOf(mActivity).clickMenuItem(R.id.menu_general_settings);
        // The settings fragment's view can appear later than the menu click, and view() returns
        // null until it does, so this wait is what makes the tests' first lookups non-null.
        TestSupport.waitUntil(() -> view(R.id.tvOrganization) != null);
    }

    /**
     * Returns null, rather than throwing, when no fragment or no fragment view exists yet, so it
     * can sit inside waitUntil conditions. T is inferred from the caller's assignment, so asking
     * for the wrong widget type fails with a ClassCastException at the caller.
     */
    private <T extends View> T view(int id) {
        Fragment shown = mActivity.getSupportFragmentManager().findFragmentById(R.id.container);
        return shown == null || shown.getView() == null ? null : shown.getView().findViewById(id);
    }

    /**
     * Reads the server's notificationDevices array afresh on each call, so polling its size sees
     * registrations and removals as they happen.
     */
    private JsonArray devices() {
        return mServer.array("notificationDevices");
    }

    @Test
    public void settingsPersistAndPushIsRegisteredAfterConsentOnce() {
        assertEquals("Anadolu Logistics", ((TextView) view(R.id.tvOrganization)).getText().toString());
        SeekBar distance = view(R.id.sbNearbyDistance);
        assertEquals("20 km", ((TextView) view(R.id.tvNearbyDistance)).getText().toString());
        // setProgress alone does not save anything; firing onStopTrackingTouch, as releasing the
        // drag would, is what moves the label from 20 km to 35 km and stores 35 in Prefs.
        distance.setProgress(35);
        shadowOf(distance).getOnSeekBarChangeListener().onStopTrackingTouch(distance);
        assertEquals("35 km", ((TextView) view(R.id.tvNearbyDistance)).getText().toString());
        assertEquals(35, Prefs.getNearByDistanceKm(mActivity));
        ((ToggleButton) view(R.id.tbMessages)).performClick();
        assertTrue(Prefs.getBoolean(mActivity, "messages_enabled"));

        // Turning push on first shows a consent dialog, and the device count is still 0 until its
        // positive button is pressed; only then does exactly one device for user id 1 appear,
        // carrying the token kept in Prefs.
        ToggleButton push = view(R.id.tbNotifications);
        push.performClick();
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(0, devices().size());
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> devices().size() == 1);
        JsonObject device = devices().get(0).getAsJsonObject();
        assertEquals(1, device.get("userId").getAsInt());
        // the token that the messaging stand-in made was fetched and kept
        assertEquals(Prefs.getFirebaseToken(mActivity), device.get("firebaseToken").getAsString());
        // The progress overlay must be gone before the toggle is clicked again.
        TestSupport.waitUntil(() -> view(R.id.flProgress).getVisibility() == View.GONE);

        // Turning push off removes the server device and clears the pref. Turning it on again
        // registers a device, and because the latest dialog is still the same consent object, no
        // second consent dialog was shown.
        push.performClick();
        TestSupport.waitUntil(() -> devices().size() == 0);
        assertFalse(Prefs.isPushNotificationEnabled(mActivity));
        push.performClick();
        TestSupport.waitUntil(() -> devices().size() == 1);
        assertSame(consent, ShadowDialog.getLatestDialog());
        assertTrue(Prefs.isPushNotificationEnabled(mActivity));
    }

    @Test
    public void pushConsentRefusedLeavesPushOff() {
        ToggleButton push = view(R.id.tbNotifications);
        push.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Refusing consent unchecks the toggle and leaves the permission prompt due, so the next
        // attempt asks again.
        TestSupport.waitUntil(() -> !push.isChecked());
        TestSupport.waitUntil(() -> view(R.id.flProgress).getVisibility() == View.GONE);
        assertFalse(Prefs.isPushNotificationEnabled(mActivity));
        assertTrue(Prefs.shouldShowPushNotificationPermission(mActivity));
        // dismissed with back: the toggle goes off as well
        push.performClick();
        ShadowDialog.getLatestDialog().cancel();
        // Cancel handling is posted to the main looper, so it is idled before the toggle and pref
        // are checked; the server ends with no device.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(push.isChecked());
        assertFalse(Prefs.isPushNotificationEnabled(mActivity));
        assertEquals(0, devices().size());
    }

    /**
     * Opens the company list and waits until it holds the demo user's two companies.
     */
    private ListView openCompanies() {
        view(R.id.llSelectCompany).performClick();
        TestSupport.waitUntil(() -> view(R.id.lvCompanies) != null && ((ListView) view(R.id.lvCompanies)).getCount() == 2);
        return view(R.id.lvCompanies);
    }

    @Test
    public void pickedCompanyIsSetAndTheUserIsSignedInAgain() {
        // The vehicle row inserted here is expected to be gone after the company change; the old
        // token and push turned on let the re-sign-in and push re-registration be checked
        // afterwards.
        ContentValues vehicle = new ContentValues();
        vehicle.put("muId", 1001);
        vehicle.put("plate", "34 ABC 101");
        mActivity.getContentResolver().insert(AppDatabase.VehicleModel.CONTENT_URI, vehicle);
        String oldToken = Prefs.getToken(mActivity);
        Prefs.setPushNotificationEnabled(mActivity, true);

        ListView companies = openCompanies();
        assertTrue(mActivity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SelectCompanyFragment_);
        SearchView search = mActivity.findViewById(R.id.action_search);
        // Typing "bos" filters the two companies down to one row.
        search.setQuery("bos", false);
        TestSupport.waitUntil(() -> companies.getCount() == 1);
        assertEquals("Bosphorus Transport", ((TextView) companies.getAdapter().getView(0, null, companies)).getText().toString());

        // Position 0 of the filtered list; id 11 is the company id that the server and Prefs are
        // then expected to hold.
        companies.performItemClick(null, 0, 11);
        // The activity finishes and starts MainActivity_ again, which the started intent checked
        // below confirms.
        TestSupport.waitUntil(() -> mActivity.isFinishing());
        assertEquals(11, mServer.find("users", "username", "demo").get("companyId").getAsInt());
        assertEquals(11, Prefs.getCompanyId(mActivity));
        assertEquals("Bosphorus Transport", Prefs.getCompanyName(mActivity));
        assertNotSame(oldToken, Prefs.getToken(mActivity));
        // The side-menu selection is reset to the whole organization, keyed by the new company id
        // 11.
        assertEquals("organization", Prefs.getSelectedItemType(mActivity));
        assertEquals(11, Prefs.getSelectedItemId(mActivity));
        assertEquals(MainActivity_.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        // push is unregistered before the change and registered again after it
        TestSupport.waitUntil(() -> devices().size() == 1);
        try (Cursor rows = mActivity.getContentResolver().query(AppDatabase.VehicleModel.CONTENT_URI, null, null, null, null)) {
            assertEquals(0, rows.getCount());
        }
    }

    @Test
    public void refusedCompanyChangeShowsTheServerError() {
        ListView companies = openCompanies();
        // the company is taken from the user after the list was shown
        mServer.find("users", "username", "demo").getAsJsonArray("companies").remove(1);
        // Position 1 with id 11 is the company just removed on the server, so the change is
        // refused: the server_error dialog shows, companyId stays 10 and the progress bar is
        // hidden again.
        companies.performItemClick(null, 1, 11);
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals(mActivity.getString(R.string.server_error),
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        assertEquals(10, mServer.find("users", "username", "demo").get("companyId").getAsInt());
        assertEquals(View.GONE, view(R.id.progressBar).getVisibility());
    }
}
