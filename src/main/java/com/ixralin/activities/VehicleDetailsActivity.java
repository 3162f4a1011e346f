package com.ixralin.activities;

import android.widget.TextView;

import com.ixralin.R;
import com.ixralin.fragments.VehicleDetailsFragment;

/**
 * The details of one vehicle of the fleet list, opened with its id and plate; VehicleDetailsFragment
 * shows them under the plate.
 */
public class VehicleDetailsActivity extends BaseActivity {

    int mVehicleId;

    String mVehiclePlate;

    TextView tvVehiclePlate;

    protected void afterViews() {
        setTitle(mVehiclePlate);
        tvVehiclePlate.setText(mVehiclePlate);
        // Added only on a first start; after a recreation the restored fragment is kept.
        if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            // The direction can be null because the change is not animated.
            changeFragment(VehicleDetailsFragment.newInstance(mVehicleId), false, false, null);
        }
    }
}
