/*
 * Binds one VehicleModel to a fleet list row by writing its text fields, choosing which optional
 * parts show, picking a state icon and toggling four notification icons. The row background
 * alternates between two colours, and a vehicle in emergency mode overrides it with translucent
 * red. Nothing in this class assigns the view fields, so they must be set before bind is called.
 */
package com.ixralin.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixralin.R;
import com.ixralin.data.VehicleModel;
import com.ixralin.utils.DateUtils;

public class FleetTrackingListItemView extends RelativeLayout {

    private static final String TAG = "FTrackListItemView";

    /**
     * Indexed by vehicle state plus one, so state -1 maps to the undefined icon, 0 to stopped and
     * 2 to moving (index 3); index 0 is also the fallback for unknown states.
     */
    private static final int[] STATE_DRAWABLES = new int[]{
            R.drawable.state_undefined,
            R.drawable.state_stopped,
            R.drawable.state_idle,
            R.drawable.state_moving,
            R.drawable.state_with_violation,
            R.drawable.state_gsm_disconnected
    };

    View root;

    TextView tvPlate;

    FlowLayout flDriver;

    TextView tvDriverName;

    ImageView ivGpsNotification;

    ImageView ivGsmNotification;

    ImageView ivMailNotification;

    ImageView ivViolationsNotification;

    TextView tvAddress;

    FlowLayout flLabel;

    TextView tvLabel;

    TextView tvSpeed;

    TextView tvDailyDistance;

    ImageView ivState;

    TextView tvLastSignalTime;

    /**
     * Background colours for even and odd rows, chosen by bind's evenRow flag.
     */
    int colorLightGrey, colorWhite;

    public FleetTrackingListItemView(Context context) {
        super(context);
    }

    public FleetTrackingListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FleetTrackingListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Every optional part is set both visible and hidden on its own branch, so a row bound again
     * for another vehicle never keeps the previous vehicle's visibility. The driver block uses
     * GONE and collapses its space, while address and label use INVISIBLE and keep theirs.
     */
    public void bind(boolean evenRow, VehicleModel vehicleModel) {
        root.setBackgroundColor(evenRow ? colorWhite : colorLightGrey);
        tvPlate.setText(vehicleModel.plate);

        if(TextUtils.isEmpty(vehicleModel.driverName)) {
            flDriver.setVisibility(View.GONE);
        } else {
            flDriver.setVisibility(View.VISIBLE);
            tvDriverName.setText(vehicleModel.driverName);
        }

        if(TextUtils.isEmpty(vehicleModel.addressString)) {
            tvAddress.setVisibility(View.INVISIBLE);
        } else {
            tvAddress.setVisibility(View.VISIBLE);
            tvAddress.setText(vehicleModel.addressString);
        }

        if(TextUtils.isEmpty(vehicleModel.vehicleLabel)) {
            flLabel.setVisibility(View.INVISIBLE);
        } else {
            flLabel.setVisibility(View.VISIBLE);
            tvLabel.setText(vehicleModel.vehicleLabel);
        }

        // The number and the unit string are joined with no separator, so lastSpeed 60 shows 60
        // followed directly by the km_hour text.
        tvSpeed.setText(vehicleModel.lastSpeed + getContext().getString(R.string.km_hour));
        tvDailyDistance.setText(vehicleModel.dailyTotalDistance + getContext().getString(R.string.total_km));

        // A state of 7 gives index 8 and a state of -3 gives index -2; both fail the range check
        // and fall back to index 0.
        int stateDrawableIndex = vehicleModel.state + 1;

        if (stateDrawableIndex < 0 || stateDrawableIndex >= STATE_DRAWABLES.length) {
            stateDrawableIndex = 0;
        }

        ivState.setImageResource(STATE_DRAWABLES[stateDrawableIndex]);
        // A null, empty or literal "null" time shows "-"; any other value is converted by
        // DateUtils to local time.
        String localSignalTime = (TextUtils.isEmpty(vehicleModel.lastSignalTime) || vehicleModel.lastSignalTime == null || vehicleModel.lastSignalTime.equals("null")) ? "-" : DateUtils.getDateStringInLocalTimeZone(vehicleModel.lastSignalTime);
        String rawSignalTime = (TextUtils.isEmpty(vehicleModel.lastSignalTime) || vehicleModel.lastSignalTime == null || vehicleModel.lastSignalTime.equals("null")) ? "-" : vehicleModel.lastSignalTime;
        // Translucent red (alpha 0x33) takes precedence over both the even and odd row
        // backgrounds.
        if(vehicleModel.emergencyModeOn)
            root.setBackgroundColor(Color.parseColor("#33ff0000"));
        // Both logged values come only from the raw and converted forms; neither is shown on
        // screen.
        Log.d(TAG, "lastSignalTime 1: " + localSignalTime);
        Log.d(TAG, "lastSignalTime 2: " + rawSignalTime);
        // This recomputed value, with the same rule as localSignalTime, is the one displayed.
        String lastSignalTime = (TextUtils.isEmpty(vehicleModel.lastSignalTime) || vehicleModel.lastSignalTime == null || vehicleModel.lastSignalTime.equals("null")) ? "-" : DateUtils.getDateStringInLocalTimeZone(vehicleModel.lastSignalTime);

        tvLastSignalTime.setText(lastSignalTime);

        ivMailNotification.setVisibility(vehicleModel.hasTextMessage ? View.VISIBLE : View.GONE);
        // The violations icon appears for any positive count, never for zero or a negative count.
        ivViolationsNotification.setVisibility(vehicleModel.violationCount > 0 ? View.VISIBLE : View.GONE);
        ivGpsNotification.setVisibility(vehicleModel.gpsDisconnected ? View.VISIBLE : View.GONE);
        ivGsmNotification.setVisibility(vehicleModel.gsmDisconnected ? View.VISIBLE : View.GONE);
    }

}
