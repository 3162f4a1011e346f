package com.ixralin.activities;

import android.widget.TextView;

/**
 * The details of one vehicle of the fleet list, opened with its id and plate.
 */
public class VehicleDetailsActivity extends BaseActivity {

    int mVehicleId;

    String mVehiclePlate;

    TextView tvVehiclePlate;

    protected void afterViews() {
        setTitle(mVehiclePlate);
        tvVehiclePlate.setText(mVehiclePlate);
    }
}
