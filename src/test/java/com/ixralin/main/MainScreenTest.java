/*
 * Tests the main activity for a signed-in user: the options-menu items for general settings and
 * logout, the left menu's company tree with what picking an entry saves and broadcasts, and a
 * messaging service that stores the push token and shows a dialog for notification messages. Each
 * test builds a fresh activity after signing in. Drawer state is read only after settle, which
 * finishes the slide that Robolectric would otherwise leave pending.
 */
package com.ixralin.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.ixralin.R;
import com.ixralin.TestSupport;
import com.ixralin.activities.LoginActivity_;
import com.ixralin.activities.MainActivity_;
import com.ixralin.firebase.AppFirebaseMessagingService;
import com.ixralin.fragments.GeneralSettingsFragment_;
import com.ixralin.pojos.LeftMenuItem;
import com.ixralin.utils.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The main screen, its left menu and push messages reaching it, for the signed-in
 * demo user.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private MainActivity_ mActivity;

    @Before
    public void setUp() {
        TestSupport.signIn("demo", "demo123");
        mActivity = Robolectric.buildActivity(MainActivity_.class).setup().get();
    }

    @Test
    public void menuShowsGeneralSettingsAndLogoutReturnsToLogin() {
        // clickMenuItem routes the id through the activity's options-item handling; the fragment
        // swap happens later and is awaited.
        shadowOf(mActivity).clickMenuItem(R.id.menu_general_settings);
        TestSupport.waitUntil(() -> mActivity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof GeneralSettingsFragment_);

        shadowOf(mActivity).clickMenuItem(R.id.menu_logout);
        Intent next = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(LoginActivity_.class.getName(), next.getComponent().getClassName());
        // the whole task is cleared, so back cannot return to a screen behind the login
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // Logout also clears the stored token.
        assertNull(Prefs.getToken(mActivity));
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void leftMenuPickSavesTheSelectionAndTellsTheScreens() {
        ListView lvLeftMenu = mActivity.findViewById(R.id.lvLeftMenu);
        // The adapter is set only once the tree is loaded.
        TestSupport.waitUntil(() -> lvLeftMenu.getAdapter() != null);
        // the company, its groups, each followed by its vehicles
        StringBuilder tree = new StringBuilder();
        for (int i = 0; i < lvLeftMenu.getCount(); i++) {
            // Each entry's name is followed by '|', so the expected string ends with a separator.
            tree.append(((LeftMenuItem) lvLeftMenu.getItemAtPosition(i)).getName()).append('|');
        }
        // Position 0 is the company, 1 its first group, 2 to 6 that group's vehicles, 7 the second
        // group and 8 its first vehicle.
        assertEquals("Anadolu Logistics|Istanbul Europe|34 KLM 789|34 ABC 123|34 TRK 456|34 DEF 321|34 ZYX 654|"
                + "Istanbul Asia|34 GHJ 987|34 MNO 246|34 PRS 135|", tree.toString());

        // A one-element array lets the anonymous receiver increment a counter that the wait
        // lambdas can read.
        int[] broadcasts = {0};
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts[0]++;
            }
        }, new IntentFilter("com.filoturk.action.selected_item_changed"));
        DrawerLayout drawer = mActivity.findViewById(R.id.drawerLayout);
        // The home item opens the drawer.
        shadowOf(mActivity).clickMenuItem(android.R.id.home);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // Position 7 is the second group, which is saved as type group with id 102 and broadcast
        // once.
        lvLeftMenu.performItemClick(null, 7, 7);
        TestSupport.waitUntil(() -> broadcasts[0] == 1);
        assertEquals("group", Prefs.getSelectedItemType(mActivity));
        assertEquals(102, Prefs.getSelectedItemId(mActivity));
        settle(drawer);
        // Picking an entry closes the drawer again.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Position 8 is 34 GHJ 987, saved as a vehicle with id 1006, and sends the second
        // broadcast.
        lvLeftMenu.performItemClick(null, 8, 8);
        TestSupport.waitUntil(() -> broadcasts[0] == 2);
        assertEquals("vehicle", Prefs.getSelectedItemType(mActivity));
        assertEquals(1006, Prefs.getSelectedItemId(mActivity));
    }

    /** Ends the drawer's slide: Robolectric does not draw, so the slide's steps are not run by drawing. */
    private static void settle(DrawerLayout drawer) {
        // Idling for a second runs the posted steps of the slide, computeScroll lets the drawer
        // finish settling, and the last idle runs any callbacks that posted.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void pushTokenIsSavedAndANotificationIsShownOnTheMainScreen() {
        // The service is created directly and its callbacks are called by hand, with no message
        // delivery involved.
        AppFirebaseMessagingService service = Robolectric.buildService(AppFirebaseMessagingService.class).create().get();
        service.onNewToken("device-token-1");
        assertEquals("device-token-1", Prefs.getFirebaseToken(mActivity));

        // A message with only data and no notification part shows no dialog.
        service.onMessageReceived(new RemoteMessage.Builder("sender").addData("muId", "1001").build());
        shadowOf(getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        // With a notification part, its title and body become the dialog's title and message.
        service.onMessageReceived(new RemoteMessage.Builder("sender").addData("muId", "1001")
                .setNotification("Speed violation", "34 ABC 101 drove at 132 km/h").build());
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Speed violation", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("34 ABC 101 drove at 132 km/h", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
