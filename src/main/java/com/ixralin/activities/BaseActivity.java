package com.ixralin.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixralin.R;
import com.ixralin.common.util.LeftMenuContentsContainer;
import com.ixralin.enums.AnimationDirection;
import com.ixralin.enums.SideMenuSelectionType;
import com.ixralin.network.NetworkManager;
import com.ixralin.pojos.BaseResponse;
import com.ixralin.pojos.LeftMenuItem;
import com.ixralin.utils.Prefs;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The app's activities: a shown fragment in R.id.container, the keyboard, the left menu and the
 * location permission.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private static final String TAG = "BaseActivity";
    /**
     * The code that onRequestPermissionsResult matches; results for other codes only reach super.
     */
    private static final int REQUEST_LOCATION_PERMISSIONS = 1;

    /**
     * Sent when the user picks another left menu entry; the selection itself is in Prefs.
     */
    public static final String ACTION_SELECTED_ITEM_CHANGED = "com.filoturk.action.selected_item_changed";

    /**
     * Holds one pending action. A second request before the answer replaces the first, which then
     * never runs.
     */
    private Runnable mOnLocationPermissionGranted;

    public void hideKeyboard() {
        // Without a focused view there is no window token, so nothing is hidden.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Shows the fragment in place of the current one, sliding in from the given side when animated.
     */
    public void changeFragment(Fragment fragment, boolean addToBackStack, boolean animate, AnimationDirection direction) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (animate) {
            // Any direction other than FROM_RIGHT_TO_LEFT, null included, slides in from the left.
            // The leaving fragment plays animhold.
            int enter = direction == AnimationDirection.FROM_RIGHT_TO_LEFT ? R.anim.righttoleftslide : R.anim.lefttorightslide;
            transaction.setCustomAnimations(enter, R.anim.animhold);
        }
        // Replaces whatever fragment is in R.id.container.
        transaction.replace(R.id.container, fragment);
        if (addToBackStack) {
            // With a null name, one back press undoes just this transaction.
            transaction.addToBackStack(null);
        }
        // The commit runs later on the main thread. Committing after the activity has saved its
        // state throws IllegalStateException.
        transaction.commit();
    }

    /**
     * Loads the left menu's tree for the user's company.
     */
    public void callLeftMenuItems() {
        NetworkManager.get().getLeftMenuItems(Prefs.getToken(this), new Callback<BaseResponse<LeftMenuItem>>() {
            @Override
            public void success(BaseResponse<LeftMenuItem> response, Response raw) {
                // The tree is stored before showing it, because showLeftMenuItems reads it back
                // from LeftMenuContentsContainer.
                LeftMenuContentsContainer.setOrganization(response.getResult());
                showLeftMenuItems();
            }

            @Override
            public void failure(RetrofitError error) {
                // A failure is only logged; the list keeps what it showed before.
                Log.d(TAG, "left menu items could not be loaded: " + error);
            }
        });
    }

    /**
     * Shows the loaded tree in the layout's left menu list (lvLeftMenu), if it has one; a deeper
     * entry is indented more.
     */
    protected void showLeftMenuItems() {
        ListView lvLeftMenu = findViewById(R.id.lvLeftMenu);
        // Layouts without lvLeftMenu skip the menu.
        if (lvLeftMenu == null) {
            return;
        }
        final List<LeftMenuItem> items = LeftMenuContentsContainer.getItems();
        lvLeftMenu.setAdapter(new ArrayAdapter<LeftMenuItem>(this, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                LeftMenuItem item = getItem(position);
                view.setText(item.getName());
                // The types are declared from the top of the tree down, so the order is the depth.
                int depth = 0;
                // A type with no matching value keeps depth 0. If several values match, the last
                // one wins.
                for (SideMenuSelectionType type : SideMenuSelectionType.values()) {
                    if (type.getValue().equals(item.getType())) {
                        depth = type.ordinal();
                    }
                }
                int padding = view.getPaddingRight();
                // The left inset grows with depth. With a right padding of 16 px, depth 2 gives 16
                // × 3 = 48 px on the left.
                view.setPadding(padding * (depth + 1), view.getPaddingTop(), padding, view.getPaddingBottom());
                return view;
            }
        });
        // Uses the same list the adapter shows, so the clicked position indexes it.
        lvLeftMenu.setOnItemClickListener((parent, view, position, id) -> onLeftMenuItemSelected(items.get(position)));
    }

    /**
     * Saves the picked entry as the selection and tells the screens that show the selection.
     */
    protected void onLeftMenuItemSelected(LeftMenuItem item) {
        // Saved before the broadcast so receivers read the new selection from Prefs.
        Prefs.saveSelectedItem(this, item.getType(), item.getId());
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_SELECTED_ITEM_CHANGED));
    }

    /**
     * Runs the action at once when fine and coarse location may be read, else after the user
     * grants both.
     */
    public void requestPermissionsForLocation(Runnable onGranted) {
        // The action needs both permissions; having only one of them still asks.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            onGranted.run();
            return;
        }
        mOnLocationPermissionGranted = onGranted;
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION_PERMISSIONS && mOnLocationPermissionGranted != null) {
            // An empty result, as when the request is cancelled, counts as denied.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                mOnLocationPermissionGranted.run();
            }
            // Cleared whether granted or not, so each action runs at most once.
            mOnLocationPermissionGranted = null;
        }
    }
}
