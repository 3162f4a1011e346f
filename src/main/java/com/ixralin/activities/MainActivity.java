/*
 * Hosts the signed-in screens. One fragment at a time sits in R.id.container and is swapped by the
 * options menu through BaseActivity.changeFragment, while the drawer holds the left menu loaded by
 * callLeftMenuItems. Push messages broadcast locally are shown as dialogs, but only between
 * onResume and onPause. Logout goes through the shown BaseFragment when there is one; otherwise it
 * clears the stored user and restarts at the login screen.
 */
package com.ixralin.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixralin.R;
import com.ixralin.enums.AnimationDirection;
import com.ixralin.fragments.BaseFragment;
import com.ixralin.fragments.FleetTrackingFragment_;
import com.ixralin.fragments.GeneralSettingsFragment_;
import com.ixralin.fragments.MapFragment_;
import com.ixralin.fragments.MapSettingsFragment_;
import com.ixralin.fragments.NotificationsFragment_;
import com.ixralin.pojos.LeftMenuItem;
import com.ixralin.utils.Prefs;

/**
 * The main screen: it shows one of the app's screens at a time in R.id.container, chosen from the
 * options menu; the left menu (the organization's tree) opens from the home button.
 */
public class MainActivity extends BaseActivity {

    /**
     * Sent by AppFirebaseMessagingService with the extras pushTitle and pushContent.
     */
    public static final String ACTION_PUSH_NOTIFICATION_RECEIVED = "PushNotificationReceived";

    /**
     * Bound by MainActivity_ from R.id.drawerLayout before afterViews runs; the home button opens
     * it, and a left menu pick closes it.
     */
    DrawerLayout drawerLayout;

    private final BroadcastReceiver mPushNotificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            new AlertDialog.Builder(MainActivity.this)
                    .setTitle(intent.getStringExtra("pushTitle"))
                    .setMessage(intent.getStringExtra("pushContent"))
                    .setPositiveButton(R.string.ok, null)
                    .show();
        }
    };

    protected void afterViews() {
        // Shows the home button, whose android.R.id.home press opens the drawer in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        callLeftMenuItems();
        // After a recreation, the fragment manager has already restored the shown screen. The
        // fleet list is therefore put in only on a first start, with no animation and no back
        // stack entry.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            changeFragment(FleetTrackingFragment_.builder().build(), false, false, AnimationDirection.FROM_RIGHT_TO_LEFT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Push messages are shown only while this screen is in front.
        LocalBroadcastManager.getInstance(this).registerReceiver(mPushNotificationReceiver,
                new IntentFilter(ACTION_PUSH_NOTIFICATION_RECEIVED));
    }

    @Override
    protected void onPause() {
        // Unregisters before super.onPause, pairing the registration made in onResume, so no
        // dialog is built while the screen is paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPushNotificationReceiver);
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each screen item builds a fresh fragment; anything not handled here goes to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                drawerLayout.openDrawer(GravityCompat.START);
                return true;
            case R.id.menu_map:
                showScreen(MapFragment_.builder().build(), item);
                return true;
            case R.id.menu_fleet_tracking:
                showScreen(FleetTrackingFragment_.builder().build(), item);
                return true;
            case R.id.menu_notifications:
                showScreen(NotificationsFragment_.builder().build(), item);
                return true;
            case R.id.menu_map_settings:
                showScreen(MapSettingsFragment_.builder().build(), item);
                return true;
            case R.id.menu_general_settings:
                showScreen(GeneralSettingsFragment_.builder().build(), item);
                return true;
            case R.id.menu_logout:
                logout();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Shows a screen of the menu under the menu item's title.
     */
    private void showScreen(Fragment fragment, MenuItem item) {
        setTitle(item.getTitle());
        // No back stack entry is added, so Back does not step through earlier menu screens; each
        // screen slides in from the right.
        changeFragment(fragment, false, true, AnimationDirection.FROM_RIGHT_TO_LEFT);
    }

    /**
     * Logs out through the shown screen (BaseFragment.logout); with no screen shown yet, takes the
     * same steps itself.
     */
    private void logout() {
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.container);
        if (shown instanceof BaseFragment) {
            ((BaseFragment) shown).logout();
            return;
        }
        Prefs.clearUserData(this);
        // NEW_TASK together with CLEAR_TASK empties the task, so Back from the login screen cannot
        // reach this signed-in screen again.
        LoginActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
        finish();
    }

    @Override
    protected void onLeftMenuItemSelected(LeftMenuItem item) {
        super.onLeftMenuItemSelected(item);
        // The selection is saved and broadcast first; the drawer then closes to show the current
        // screen.
        drawerLayout.closeDrawer(GravityCompat.START);
    }
}
