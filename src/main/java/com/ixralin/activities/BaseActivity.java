package com.ixralin.activities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixralin.R;
import com.ixralin.enums.AnimationDirection;

/**
 * The app's activities: a shown fragment in R.id.container, the keyboard, the left menu and the
 * location permission.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private static final int REQUEST_LOCATION_PERMISSIONS = 1;

    private Runnable mOnLocationPermissionGranted;

    public void hideKeyboard() {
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
            int enter = direction == AnimationDirection.FROM_RIGHT_TO_LEFT ? R.anim.righttoleftslide : R.anim.lefttorightslide;
            transaction.setCustomAnimations(enter, R.anim.animhold);
        }
        transaction.replace(R.id.container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * Loads the left menu's tree for the user's company.
     */
    public void callLeftMenuItems() {
    }

    /**
     * Runs the action at once when location may be read, else after the user grants it.
     */
    public void requestPermissionsForLocation(Runnable onGranted) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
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
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    mOnLocationPermissionGranted.run();
                    break;
                }
            }
            mOnLocationPermissionGranted = null;
        }
    }
}
